/*
 * Shows one text row per IPCBean with its SSID, using the platform's one-line list item. The list
 * is held by reference, so the owner's changes appear after a data-set refresh.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.bean.IPCBean;

/** 摄像机热点列表：每行一个 SSID */
public class IpcListAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The wildcard lets lists of IPCBean subtypes, such as the Wi-Fi beans, be passed in.
	 */
	private final ArrayList<? extends IPCBean> list;

	public IpcListAdapter(Context context, ArrayList<? extends IPCBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			// The root of simple_list_item_1 is a TextView, which is why the row view itself is
			// cast when the SSID is set.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).SSID);
		return convertView;
	}
}
