/*
 * Feeds a gallery with one item per AddSceneBean, showing its picture resource and its name.
 * setData replaces all items and refreshes the attached view.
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

import vstc.GENIUS.bean.AddSceneBean;
import vstc.GENIUS.client.R;

/** 场景画廊：每个设备一张图片和名称 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 until setData is first called.
	 */
	private ArrayList<AddSceneBean> list = new ArrayList<AddSceneBean>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<AddSceneBean> data) {
		// Copies the caller's list, so later changes to that list do not reach the adapter until
		// setData runs again; a null argument throws.
		list = new ArrayList<AddSceneBean>(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; both the picture and the name are set on every
		// call, so nothing stale remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scene_gallery, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.scene_gallery_pic)).setImageResource(list.get(position).pic);
		((TextView) convertView.findViewById(R.id.scene_gallery_name)).setText(list.get(position).name);
		return convertView;
	}
}
