/*
 * Builds the home device page. It has a camera list bound directly to the shared
 * LocalCameraData.listItems, plus a grid of locally stored smart devices, each row carrying an
 * online state. onCreateView inflates the views, loads the grid and registers this fragment with
 * IHomeMainActivity, so the activity's refreshStatus calls come back here. refreshStatus and
 * updateListStatusView move to the UI thread and end in updateListViewMode, which redraws the
 * camera list, rebuilds the grid and recomputes the tip text. Listeners are kept in static fields
 * and shared by all instances.
 */
package vstc.GENIUS.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import vstc.GENIUS.adapter.SmallSmartNewAdapter;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

import vstc.GENIUS.activity.IHomeMainActivity;
import vstc.GENIUS.adapter.CameraMainFragmentAdapter;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.ContentCommon;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.service.AutoService;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.utilss.LanguageUtil;
import vstc.GENIUS.widgets.recordsliderview.common.Constants;

/**
 * 首页设备页：摄像机列表（CameraMainFragmentAdapter）和单品宫格；IHomeMainActivity 通过 refreshStatus 通知刷新；
 * 红外、Zigbee 设备的在线状态通过 statusInterface 通知设备宫格
 */
@SuppressLint("ValidFragment")
public class MenuIndexFragment extends Fragment implements IHomeMainActivity.RefreshDeviceInterface,
		IHomeMainActivity.RegisPushInterface {

	public interface statusInterface {
		void status(int mode);
	}

	/**
	 * Static, so one listener is shared by every instance of this page and outlives any single
	 * view.
	 */
	private static statusInterface statusInterface;

	/** 设备页是否正在显示 */
	public static boolean ishowing = false;

	/** 删除摄像机后刷新列表 */
	public interface UpgradeListUpInterface {
		void upgradedata();
	}

	public static UpgradeListUpInterface upgradeListUpInterface;
	/**
	 * Called only from the force-update dialog's button. When it is null, that button only closes
	 * the dialog.
	 */
	private static UpdateInterface updateInterface;

	private AutoService.AutoBinder dpBinder;
	private IHomeMainActivity homeActivity;
	private ListView cameraLv;
	private CameraMainFragmentAdapter cameraAdapter;
	private TextView tipTv;
	private GridView smartGv;
	private SmallSmartNewAdapter smartAdapter;

	public MenuIndexFragment() {
	}

	/**
	 * Without these (the no-argument constructor), loadSmartDevices has no binder, so every device
	 * not backed by a SmartDevice shows as offline.
	 */
	public MenuIndexFragment(AutoService.AutoBinder dpBinder, IHomeMainActivity homeActivity) {
		this.dpBinder = dpBinder;
		this.homeActivity = homeActivity;
	}

	public static void setstatusInterface(statusInterface face) {
		statusInterface = face;
	}

	public static void setupdateInterface(UpdateInterface face) {
		updateInterface = face;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_index, container, false);
		cameraLv = (ListView) view.findViewById(R.id.fmi_camera_lv);
		cameraAdapter = new CameraMainFragmentAdapter(getActivity(), homeActivity, Constants.SCREENWIDTH,
				Constants.SCREENHIGHT, LanguageUtil.isLunarSetting());
		// 列表行就是 LocalCameraData 的摄像机，与 goPlayActivity 的位置一致
		cameraAdapter.listItems = LocalCameraData.listItems;
		cameraLv.setAdapter(cameraAdapter);
		tipTv = (TextView) view.findViewById(R.id.fmi_tip_tv);
		smartGv = (GridView) view.findViewById(R.id.fmi_smart_gv);
		smartAdapter = new SmallSmartNewAdapter(getActivity());
		smartGv.setAdapter(smartAdapter);
		loadSmartDevices();
		showTip();
		// Registration happens after the views are built, because refreshStatus writes to tipTv
		// without a null check.
		IHomeMainActivity.setRefreshDeviceInterface(this);
		IHomeMainActivity.setRegisPushInterface(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Only the refresh callback is cleared, so the activity stops calling refreshStatus on a
		// fragment whose views are gone.
		IHomeMainActivity.setRefreshDeviceInterface(null);
		super.onDestroyView();
	}

	/** 首页状态：0 没有网络，4 必须升级，其余刷新列表 */
	@Override
	public void refreshStatus(final int status) {
		// getActivity is checked again inside the runnable, because the fragment can detach
		// between posting and running.
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// Status 4 shows the force-update dialog and still refreshes. For status 0 the
				// refresh runs first, and only then is the tip set. This order matters:
				// updateListViewMode calls showTip, which would otherwise replace or hide the
				// no-network text.
				if (status == 4) {
					showForceUpdate();
				}
				updateListViewMode();
				if (status == 0) {
					tipTv.setText(R.string.home_no_network);
					tipTv.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/** 登录成功后首页随即自己 commitPush 登记推送，此处无需再提交 */
	@Override
	public void regisPush() {
	}

	// 没有摄像机时提示添加
	private void showTip() {
		// Visibility follows the shared camera list. An empty list shows the first-add hint; any
		// camera hides the tip.
		if (LocalCameraData.listItems.size() == 0) {
			tipTv.setText(R.string.main_camera_fristadd);
			tipTv.setVisibility(View.VISIBLE);
		} else {
			tipTv.setVisibility(View.GONE);
		}
	}

	// 强制升级：只能升级
	private void showForceUpdate() {
		// Not cancelable and with only a positive button, so the user can leave it only through
		// the update button.
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.update_result)
				.setMessage(R.string.home_force_update)
				.setCancelable(false)
				.setPositiveButton(R.string.str_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (updateInterface != null) {
							updateInterface.ation();
						}
					}
				}).create().show();
	}

	/**
	 * 本地保存的单品显示在宫格里；Wi-Fi 插座交给 SmartDeviceManager 连接，上下线时刷新宫格；
	 * 在线状态：Wi-Fi 单品看它的 SmartDevice，局域网单品看局域网服务上一轮搜索是否找到它
	 */
	private void loadSmartDevices() {
		// The binder from the live activity is preferred. The one passed to the constructor is a
		// fallback and may also be null.
		List<OneDev> devs = DevLocationInfo.getAllDev(getActivity());
		AutoService.AutoBinder binder = homeActivity != null ? homeActivity.getAutoBinder() : dpBinder;
		ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		List<SmartDevice> wifiDevs = new ArrayList<SmartDevice>();
		// Each stored device becomes one row, in database order. rows and devs are handed to the
		// adapter together, so row i describes devs element i.
		for (OneDev dev : devs) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("devname", dev.devname);
			row.put("type", dev.type);
			row.put("mac", dev.mac);
			row.put("remoteip", dev.remoteip);
			row.put("remoteport", dev.remoteport);
			row.put("isRemote", dev.isRemote);
			rows.add(row);
			String did = dev.getDeviceID();
			SmartDevice smart = SmartDeviceManager.getInstance().getSmartDevice(did);
			// Only type 0x90 devices not already held by SmartDeviceManager get a new SmartDevice.
			// Repeated reloads reuse the existing object and do not attach a second listener.
			if (dev.type == (byte) 0x90 && smart == null) {
				// A stored per-device password wins. A null or empty one falls back to the
				// device's camera password.
				String pwd = MySharedPreferenceUtil.getDevNewPwd(getActivity(), did);
				SmartDevice device = SmartDeviceManager.getInstance().newSmartDevice(did, "WS01", dev.devname,
						pwd == null || pwd.length() == 0 ? dev.getCameraPassWord() : pwd);
				// Any online change of this Wi-Fi device redraws the whole grid.
				device.setOnlineChangedListener(new SmartDevice.DeviceOnlineChangedListener() {
					@Override
					public void onlineChanged(SmartDevice device, SmartDevice.OnlineStatus onlineStatus) {
						smartAdapter.notifyDataSetChanged();
					}
				});
				wifiDevs.add(device);
				smart = device;
			}
			// Example: a plug whose SmartDevice reports device_online gets state 2. A LAN device
			// whose MAC the last UDP search did not find, or any device when there is no binder,
			// gets 0.
			boolean online = smart != null ? smart.getConnectStatus() == SmartDevice.OnlineStatus.device_online
					: binder != null && binder.getUdpCheckNew().isFound(dev.mac);
			row.put("state", online ? 2 : 0);
		}
		// Newly created Wi-Fi devices are added in one batch after the loop; the list may be
		// empty.
		SmartDeviceManager.getInstance().addSmartDevice(wifiDevs);
		smartAdapter.setData(rows, devs);
	}

	/** 设备列表数据变化后刷新 */
	public void updateListViewMode() {
		// Each step is null-guarded, so a call before onCreateView does nothing.
		if (cameraLv != null && cameraLv.getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) cameraLv.getAdapter()).notifyDataSetChanged();
		}
		if (smartAdapter != null) {
			// Every refresh rebuilds all grid rows from the database and re-reads online states.
			loadSmartDevices();
		}
		if (tipTv != null) {
			showTip();
		}
	}

	/** 摄像机状态变化后刷新（可在子线程调用） */
	public void updateListStatusView(int mode) {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					updateListViewMode();
				}
			}
		});
	}

	/** 删除摄像机时清除它在本地的抓图和录像 */
	public static class clearFile implements Runnable {
		private final String uid;

		public clearFile(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			new File(ContentCommon.BASE_SDCARD_IMAGES + uid + ".jpg").delete();
			new File(ContentCommon.BASE_SDCARD_TEMP + uid + ".jpg").delete();
		}
	}
}
