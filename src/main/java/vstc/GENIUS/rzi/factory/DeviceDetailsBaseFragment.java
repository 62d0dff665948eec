/*
 * Template for device control fragments: onCreateView asks the subclass for its root view, then
 * calls initView, initData and initListener in that order.
 */
package vstc.GENIUS.rzi.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 红外、Zigbee 设备控制页的基类：子类给出根布局，再依次初始化控件、数据和监听
 */
public abstract class DeviceDetailsBaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs first because initView receives no view, so the subclass must keep whatever
		// getRootView inflated.
		View view = getRootView(inflater);
		initView();
		initData();
		initListener();
		return view;
	}

	public abstract View getRootView(LayoutInflater inflater);

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();
}
