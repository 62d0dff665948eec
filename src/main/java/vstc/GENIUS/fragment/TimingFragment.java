/*
 * Shows three scrolling pickers for hours, minutes and seconds and keeps the text of each latest
 * pick in a string field. setLoad fills the pickers and wires their listeners. It runs from
 * onCreateView once the pickers are looked up, and again on every onResume, so each resume refills
 * the lists and puts all three wheels back on their first entry.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.smartlife.dao.SceneDao;
import com.example.smartlife.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.bean.SceneBean;
import vstc.GENIUS.client.R;

@SuppressLint("ValidFragment")
public class TimingFragment extends Fragment{
	private static final String TAG = "TimingFragment";
	PickerView hour_pv;
	PickerView minute_pv;
	PickerView sec_pv;
	private String name;
	private String hour = "1";
	private String minute = "1";
	private String sec = "1";
	/**
	 * Built once when the fields are initialised from the defaults, so it reads 定时1:1:1; later
	 * picks do not change it.
	 */
	private String oldTime = "定时"+hour+":"+minute+":"+sec;
	private SceneBean sceneBean;
	private SceneDao dao;
	
	/**
	 * The scene arrives through the constructor rather than through arguments, which is what the
	 * ValidFragment suppression covers.
	 */
	public TimingFragment(SceneBean sceneBean) {
		this.sceneBean = sceneBean;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.timing_fragment, container, false);
		hour_pv = (PickerView) view.findViewById(R.id.hour_pv);
		minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
		sec_pv = (PickerView) view.findViewById(R.id.sec_pv);
		// The DAO needs the hosting activity as context, so it is created here, where getActivity
		// is available.
		dao = new SceneDao(getActivity());
		setLoad();
		return view;
	}
	
	private void setLoad() {
		List<String> secs = new ArrayList<String>();
		List<String> hours = new ArrayList<String>();
		List<String> minutes = new ArrayList<String>();
		
		// Counting starts at 1, so hours run from 1 to 24 and minutes and seconds from 1 to 60, as
		// plain numbers with no leading zero, for example "7" rather than "07".
		for (int i = 1; i <= 24; i++) {
			hours.add(i <= 24 ? "" + i : "" + i);
		}
		for (int i = 1; i <= 60; i++) {
			minutes.add(i <= 60 ? "" + i : "" + i);
		}
		for (int i = 1; i <= 60; i++) {
			secs.add(i <= 60 ? "" + i : "" + i);
		}

		hour_pv.setData(hours);
		hour_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// Each listener only records the picked text in its field; nothing is sent or
				// stored here.
				hour = text;
				Log.e(TAG, "---"+text);
			}
		});
		minute_pv.setData(minutes);
		minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				minute = text;
				Log.e(TAG, "---"+text);
			}
		});
		sec_pv.setData(secs);
		sec_pv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				sec = text;
				Log.e(TAG, "---"+text);
			}
		});
		// Index 0 is the entry "1" on every wheel, which matches the field defaults before any
		// pick.
		hour_pv.setSelected(0);
		minute_pv.setSelected(0);
		sec_pv.setSelected(0);
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Because setLoad runs again here, the wheels show their first entry after each resume,
		// whatever was picked before the pause.
		setLoad();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
