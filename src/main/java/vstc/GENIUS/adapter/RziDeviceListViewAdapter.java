/*
 * Lists RemoteControlBean devices as rows, each with an icon and a converted display name. Each
 * row caches its ImageView and TextView in a ViewHolder stored as the view's tag. The name goes
 * through MyStringUtils, and the icon is chosen by device type, with unknown types falling back to
 * the air icon.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.bean.RemoteControlBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.MyStringUtils;

public class RziDeviceListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * The empty list created here is replaced by the constructor argument, which is kept by
	 * reference rather than copied.
	 */
	private ArrayList<RemoteControlBean>remoteLists= new ArrayList<RemoteControlBean>();
	private Context mContext;
	class ViewHolder {
		public ImageView picIcon;
		public TextView title;
	}
	public RziDeviceListViewAdapter (Context context,ArrayList<RemoteControlBean>remoteLists) {
		this.remoteLists=remoteLists;
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}
	@Override
	public int getCount() {
		return remoteLists.size();
	}
	@Override
	public Object getItem(int i) {
		return null;
	}
	@Override
	public long getItemId(int i) {
		// Ids are plain positions, so they shift when the list changes.
		return i;
	}
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			// Inflated with no parent, so the layout params on the row's root element are not
			// applied at inflation.
			view = mInflater.inflate(R.layout.rzi_settime_device_item, null);
			viewHolder = new ViewHolder();
			viewHolder.picIcon = (ImageView) view.findViewById(R.id.iconImage);
			viewHolder.title = (TextView) view.findViewById(R.id.itemText);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Names starting with "stu" are converted with infraredStuNameChange plus the localized
		// the_custom label; all other names use infraredNameChange with name and type.
		if (remoteLists.get(position).getName().startsWith("stu")) {
			viewHolder.title.setText(MyStringUtils.infraredStuNameChange(mContext, remoteLists.get(position).getName(), remoteLists.get(position).getType(), mContext.getString(R.string.the_custom)));
		} else {
			viewHolder.title.setText(MyStringUtils.infraredNameChange(mContext, remoteLists.get(position).getName(), remoteLists.get(position).getType()));
		}
		// The type picks the icon, and any type not listed gets the air icon. A null type throws
		// here because a String switch calls hashCode.
		switch (remoteLists.get(position).getType()){
		case "Tv":
			viewHolder.picIcon.setImageResource(R.drawable.tv_time_icon);
			break;
		case "Air":
			viewHolder.picIcon.setImageResource(R.drawable.air_time_icon);
			break;
		case "Projector":
			viewHolder.picIcon.setImageResource(R.drawable.ic_time_projector_blue);
			break;
		case "Switch":
			viewHolder.picIcon.setImageResource(R.drawable.ic_time_switch_blue);
			break;
		case "Box":
			viewHolder.picIcon.setImageResource(R.drawable.ic_time_box_blue);
			break;
		case "Fan":
			viewHolder.picIcon.setImageResource(R.drawable.fan_time_icon);
			break;
		case "STB":
			viewHolder.picIcon.setImageResource(R.drawable.stb_time_icon);
			break;
		default:
			viewHolder.picIcon.setImageResource(R.drawable.air_time_icon);
			break;
		}
		return view;
	}
}
