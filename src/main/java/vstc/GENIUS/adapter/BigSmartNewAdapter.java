/*
 * Shows each smart-home device as one card in a grid and sends the card's taps to the device or to
 * a settings screen. setData copies the row maps and the parallel OneDev list. getView reads each
 * row's map and picks the icon, background, online text and controls by the row's type byte. For
 * types the device manager tracks (-112, -96, -80), it reads live connection and switch status
 * instead of the row's stored state. setSmartControl and setCurtainControl attach the click
 * handlers that send commands. The shared fields curtainState and mqttLock carry what those
 * handlers change into later redraws.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.OneDev;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.GENIUS.client.R;
import vstc.GENIUS.dialog.BtnDialog;
import vstc.GENIUS.smart.CurtainSelectActivity;
import vstc.GENIUS.smart.LightCloseActivity;
import vstc.GENIUS.smart.PlugSettingActivity;
import vstc.GENIUS.smart.SmartPlugSettingActivity;
import vstc.GENIUS.smart.TakePicDoorBellSettingActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.SmartHomeUtils;
import vstc.GENIUS.utils.StringUtils;

/**
 * Each row is a map keyed by strings such as "devname", "type" and "mac". oneDevs must list the
 * same devices in the same order, because both lists are read by the same position.
 */
public class BigSmartNewAdapter extends BaseAdapter {
	private Context mContext;
	private static final String TAG = "BigSmartAdapter";
	/**
	 * Owned by the adapter and filled by copying in setData, so later changes to the caller's list
	 * only show after setData is called again.
	 */
	private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList();
	/**
	 * One flag for every curtain row. The open and close buttons set it, and getView reads it to
	 * choose the online or outline curtain picture for any curtain with state 1 or 2.
	 */
	private boolean curtainState=true;
	
	private HashMap<String, HashMap<String, String>> smartDeviceLock = new HashMap<String, HashMap<String, String>>();
	/**
	 * Set when a -112 control tap starts a command. While it is true, further -112 taps do nothing
	 * until handlerlOCK clears it or the command's callback reports failure.
	 */
	private boolean mqttLock=false;
	
	private int smartDebugNum=6;
	private boolean[][] debugStatus = new boolean[smartDebugNum][2];
	
	private List<OneDev> oneDevs;
	
	
	/**
	 * Created with no Looper argument, so UNLOCK messages are handled on the looper of the thread
	 * that builds the adapter. Only the UNLOCK case has any effect.
	 */
	private Handler handlerlOCK=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case UNLOCK:
				mqttLock=false;
				break;
			}
		}
	};
	private static final int LOCK=1;
	private static final int UNLOCK=2;
	
	
	/**
	 * Resolved in setCurtainControl and read by the curtain button listeners when they send a
	 * command.
	 */
	InetAddress remoteIpControl;

	
	public BigSmartNewAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * A null ls keeps the current rows, but oneDevs is still replaced, and the grid is redrawn in
	 * both cases.
	 */
	public void setData(ArrayList<HashMap<String, Object>> ls, List<OneDev> oneDevs) {
		if (ls != null) {
			this.gridDevItems.clear();
			this.gridDevItems.addAll(ls);
		}
		this.oneDevs=oneDevs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return gridDevItems.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return gridDevItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow a device when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A layout is inflated and its views looked up only for a new row; a recycled view reuses
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			// 根据布局 Item 创建一个新的并对其中控件进行查找
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.item_smart_new_big, parent, false);// attachToRoot
			// 初始化 ViewHolder，将与布局绑定
			ViewHolder holder = new ViewHolder();
			holder.itemName = (TextView) convertView.findViewById(R.id.smartlife_scene_item_text);
			holder.itemIcon = (ImageView) convertView.findViewById(R.id.smartlife_scene_item_iv);
			holder.more = (RelativeLayout) convertView.findViewById(R.id.smartlife_scene_more_relative);
			holder.layout = (FrameLayout) convertView.findViewById(R.id.smartlife_scene_layout);
			holder.img_out = (ImageView) convertView.findViewById(R.id.smartlife_scene_item_out);
			holder.img_in = (ImageView) convertView.findViewById(R.id.smartlife_scene_item_in);
			holder.isb_curtain_linear=(LinearLayout) convertView.findViewById(R.id.isb_curtain_linear);
			holder.isb_curtain_open=(ImageView) convertView.findViewById(R.id.isb_curtain_open);
			holder.isb_curtain_pause=(ImageView) convertView.findViewById(R.id.isb_curtain_pause);
			holder.isb_curtain_close=(ImageView) convertView.findViewById(R.id.isb_curtain_close);
			holder.slsi_outline_linear=(LinearLayout) convertView.findViewById(R.id.slsi_outline_linear);
			holder.slsi_outline_linear_text=(TextView) convertView.findViewById(R.id.slsi_outline_linear_text);
			holder.smartlife_online=(TextView) convertView.findViewById(R.id.smartlife_online);
			holder.smartlife_ctl_layout=(RelativeLayout) convertView.findViewById(R.id.smartlife_ctl_layout);
			holder.smartlife_ctl=(ImageView) convertView.findViewById(R.id.smartlife_ctl);
			holder.isb_upper_linear=(LinearLayout) convertView.findViewById(R.id.isb_upper_linear);
			holder.isb_message_liner=(LinearLayout) convertView.findViewById(R.id.isb_message_liner);
			holder.isb_setting_liner=(LinearLayout) convertView.findViewById(R.id.isb_setting_liner);
			// 与 ID 绑定并存储在 View 中，构造已经绑定了所有的控件的View，已供下次可以直接拿来使用。
			convertView.setTag(holder);
		}
		// 获取存储的 View
		final ViewHolder holder = (ViewHolder) convertView.getTag();

		String name;
		// Rows without a "state" key default to 2, and both 1 and 2 count as online below, so a
		// missing state shows the device as online.
		int state = 2;			//连接状态
		String mac32;
		final long mac;
		final byte type;
		InetAddress remoteip;
		int remoteport;
		boolean isRemote;

		// Each row map must hold "type" as a Byte, "mac" as a Long, "remoteport" as an Integer and
		// "isRemote" as a Boolean, because unboxing a missing value throws. "devname", "mac32" and
		// "remoteip" may be null.
		name = (String) gridDevItems.get(position).get("devname");
		if (gridDevItems.get(position).containsKey("state")) {
			state = (Integer) gridDevItems.get(position).get("state");
		}
		type = (Byte) gridDevItems.get(position).get("type");
		mac = (Long) gridDevItems.get(position).get("mac");
		mac32 = (String) gridDevItems.get(position).get("mac32");
		remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
		remoteport = (Integer) gridDevItems.get(position).get("remoteport");
		isRemote = (Boolean) gridDevItems.get(position).get("isRemote");
		
		
		// 设置名称
		holder.itemName.setText(name);
		// A recycled view may still carry listeners, a hidden control and a picture from another
		// device type. They are cleared here so that only the branch below for this row's type
		// sets them again.
		holder.layout.setOnLongClickListener(null);
		holder.smartlife_ctl_layout.setOnClickListener(null);
		holder.smartlife_ctl_layout.setVisibility(View.VISIBLE);
		// Cancels a picture still loading for the row this view showed before, so it cannot land
		// on this row. The drawable is then cleared, while background resources are set per type
		// below.
		ImageLoader.getInstance().cancelDisplayTask(holder.img_out);
		holder.img_out.setImageDrawable(null);

		// 判断设备类型
		if (type == 16 || type == -112) {
			// 插座：设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_plug_icon_new);

			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			// For -112 the card shows the live status from the device manager. That status is
			// looked up by the mac in upper-case hex without padding, e.g. mac 0x0A1B gives "A1B".
			if(type==-112){
				String did = Long.toHexString(mac).toUpperCase();
				SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
				
				// Only device_online shows the switch state and wires the control. In every other
				// case the control keeps the null listener set during the reset above.
				if(device!=null && device.getConnectStatus()==SmartDevice.OnlineStatus.device_online) {
					holder.smartlife_online.setText(R.string.pppp_status_online);
					if(device.getSwitchStatus().isSwitchOn()){
						holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_online9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					}else{
						holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					}
					setSmartControl(holder, mac, type, name, remoteip, remoteport,true,position);
				}else{
					holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
					holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					// none_connect and connecting show the off-line status text. A device the
					// manager does not know, or any other status, shows the not-online text.
					if(device!=null&& (device.getConnectStatus()== SmartDevice.OnlineStatus.device_none_connect
									  || device.getConnectStatus()==SmartDevice.OnlineStatus.device_connecting)){
						
						holder.smartlife_online.setText(R.string.smart_off_line_status);
					}else{
						holder.smartlife_online.setText(R.string.device_not_on_line);
					}
				}
			}else{
				// Plugs of type 16 use the row's stored state together with OneDev.isOpen at the
				// same position. When oneDevs is null or empty, the switch images are not updated
				// here, but the control is still wired.
				if (state == 1 || state == 2) {
					holder.smartlife_online.setText(R.string.pppp_status_online);
					if(oneDevs!=null&&oneDevs.size()>0){
						if(oneDevs.get(position).isOpen){
							holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_online9);
							holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
						}else{
							holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
							holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
						}
					}
					setSmartControl(holder, mac, type, name, remoteip, remoteport,true,position);
					
				} else {
					holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
					holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					holder.smartlife_online.setText(R.string.device_not_on_line);
				}
			}
			
		} else if (type == 32 || type == -96) {
			// 灯：设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_light_icon);

			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			
			// Same live-status path as the -112 plug, with the light's drawables. Every status
			// other than device_online gets the not-online text.
			if (type == -96) {
				// 获取SmartDevice
				String did = Long.toHexString(mac).toUpperCase();
				SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
				
				
				if(device!=null && device.getConnectStatus()==SmartDevice.OnlineStatus.device_online) {
					holder.smartlife_online.setText(R.string.pppp_status_online);
					if(device.getSwitchStatus().isSwitchOn()){
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bjlan_online9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					}else{
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					}
					setSmartControl(holder, mac, type, name, remoteip, remoteport,true,position);
				}else{
					holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
					holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					holder.smartlife_online.setText(R.string.device_not_on_line);
				}
			} else{
				
			// Lights of type 32 follow the same stored-state logic as plugs of type 16, with the
			// light drawables.
			if (state == 1 || state == 2) {
				holder.smartlife_online.setText(R.string.pppp_status_online);

				if(oneDevs!=null&&oneDevs.size()>0){
					if(oneDevs.get(position).isOpen){
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bjlan_online9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					}else{
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					}
				}
				setSmartControl(holder, mac, type, name, remoteip, remoteport,true,position);
				
			} else {
				holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
				holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				holder.smartlife_online.setText(R.string.device_not_on_line);
			}
			}
		} else if (type == 80) {
			
			// 窗帘：设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_curtain_icon);
			
			// Curtain cards swap the single on/off control for the three-button open/pause/close
			// bar.
			holder.isb_curtain_linear.setVisibility(View.VISIBLE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			holder.smartlife_ctl_layout.setVisibility(View.GONE);
			if (state == 1 || state == 2) {
				holder.smartlife_online.setText(R.string.pppp_status_online);
				// Because curtainState is shared, the last open or close tap on any curtain
				// decides the picture for every online curtain.
				if(curtainState){
					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_online);
				}else{
					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
				}
			} else {
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
				holder.smartlife_online.setText(R.string.device_not_on_line);
			}
			
			// The curtain buttons are rebound on every bind, whether the curtain is online or not.
			setCurtainControl(holder, mac, position);
			
		} else if (type == 68) {
			// 烟感始终显示为在线
			state = 1;
			
			// 设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_picsmoke_icon);
			
			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			holder.smartlife_ctl_layout.setVisibility(View.GONE);
			
			// 设置背景图片
			holder.img_out.setBackgroundResource(R.drawable.smartlife_main_picsmoke_big_new);
			// A stored picture address is looked up by the key "pic:" plus the numeric mac, e.g.
			// mac 1234 gives "pic:1234". A mac of 0 switches to the key built from mac32.
			String uuid = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
			if (mac==0) {
				uuid = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
			}
			// ImageViewAware puts the loaded picture on the view's drawable, so the default
			// background set just above stays underneath until the picture arrives. If starting
			// the load throws, that default is set again.
			if (!StringUtils.isEmpty(uuid)) {
				try {
					ImageAware imageAware = new ImageViewAware(holder.img_out, false);
					ImageLoader.getInstance().displayImage(uuid, imageAware);
				} catch (Exception e) {

					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_picsmoke_big_new);
				}
			} else {
				// 还原默认图片
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_picsmoke_big_new);
			}
			
			// State was forced to 1 at the top of this branch, so only the online text is reached
			// here.
			if (state == 1 || state == 2) {
				holder.smartlife_online.setText(R.string.pppp_status_online);
			
			} else {
				holder.smartlife_online.setText(R.string.device_not_on_line);
			}
		} else if(type == 67){
			// 门铃始终显示为在线
			state = 1;
			
			// 设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_takepic_icon);
			
			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			holder.smartlife_ctl_layout.setVisibility(View.GONE);

			//门铃类型
			// 设置背景图片
			holder.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
			// Doorbell cards use the same picture lookup as the smoke card: the "pic:" plus mac
			// key first, and the mac32 key when mac is 0.
			String uuid = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
			if (mac==0) {
				uuid = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
			}
			if (!StringUtils.isEmpty(uuid)) {
				try {
					ImageAware imageAware = new ImageViewAware(holder.img_out, false);
					ImageLoader.getInstance().displayImage(uuid, imageAware);
				} catch (Exception e) {
					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
				}
			} else {
				// 还原默认图片
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_bell_big);
			}

			if (state == 1 || state == 2) {
				holder.smartlife_online.setText(R.string.pppp_status_online);

			} else {
				holder.smartlife_online.setText(R.string.device_not_on_line);
			}
		}else if (type == -80) {
			// 设置图标,图标颜色
			holder.itemIcon.setImageResource(R.drawable.smartlife_main_seling_light);
			
			holder.isb_curtain_linear.setVisibility(View.GONE);
			holder.slsi_outline_linear.setVisibility(View.GONE);
			// 获取SmartDevice
			String did = Long.toHexString(mac).toUpperCase();
			SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
			
			
			if(device!=null && device.getConnectStatus()==SmartDevice.OnlineStatus.device_online) {
				holder.smartlife_online.setText(R.string.pppp_status_online);
				if(device.getSwitchStatus().isSwitchOn()){
					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_online);
					holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
				}else{
					holder.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_outline);
					holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				}
				setSmartControl(holder, mac, type, name, remoteip, remoteport,true,position);
			}else{
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_seling_outline);
				holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
				
				if(device!=null&& (device.getConnectStatus()== SmartDevice.OnlineStatus.device_none_connect
								  || device.getConnectStatus()==SmartDevice.OnlineStatus.device_connecting)){
					
					holder.smartlife_online.setText(R.string.smart_off_line_status);
				}else{
					holder.smartlife_online.setText(R.string.device_not_on_line);
				}
			} 
		}

		

		// Types 67 and 68 open the bell settings for this position. All other types open the
		// settings chosen by type in gotoSmartSetting.
		if(type == 67 || type == 68 ){
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoBellSetting(position);
				}
			});
		}else{
			holder.more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					gotoSmartSetting(type, mac, name,true);
				}
			});
		}
		return convertView;
	}
	
	
/**
 * Wires a long press on the card to the settings screen and a tap on the control to a command for
 * this row's type. getView calls it only for rows it shows as online. For types 32 and 16,
 * position must also be valid in oneDevs.
 */
private void setSmartControl(final ViewHolder holder, final long mac,final byte type, final String name, final InetAddress remoteip,final int remoteport,final boolean isRemote,final int position){
		
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(type == 67){
					gotoBellSetting(position);
				}else{
					gotoSmartSetting(type, mac, name,true);
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	
	holder.smartlife_ctl_layout.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				// Sends the opposite of the stored isOpen, changes the images at once without
				// waiting for a reply, then flips the stored state. Example: isOpen true sends
				// false, shows the off images and leaves isOpen false.
				if (32 == type) {
					boolean isOpen = oneDevs.get(position).isOpen;
					if (isOpen) {
						SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bj_offline9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					} else {
						SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
						holder.img_out.setBackgroundResource(R.drawable.smart_big_light_out_bjlan_online9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					}
					oneDevs.get(position).toggleStatus();
				} else if (-96==type) {
					String did = Long.toHexString(mac).toUpperCase();
					ColorLightDevice device = (ColorLightDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
					if (device != null) {
						device.switchTrigger(new SmartDevice.Callback<Void>() {
							@Override
							public void callback(boolean success, Void value) {
								if (success) {
									notifyDataSetChanged();
								}
							}
						});
					}
				} else if (16==type) {
					boolean isOpen = oneDevs.get(position).isOpen;
					if (isOpen) {
						SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
						holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_offline9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_off);
					} else {
						SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
						holder.img_out.setBackgroundResource(R.drawable.smart_big_plug_out_bj_online9);
						holder.smartlife_ctl.setImageResource(R.drawable.smart_new_ctl_on);
					}
					oneDevs.get(position).toggleStatus();
				} else if(-112==type){
					// 操作加锁，防止重复触发；超时自动解锁
					if(!mqttLock){
						mqttLock=true;
						handlerlOCK.removeMessages(UNLOCK);
						handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);
						
						String did = Long.toHexString(mac).toUpperCase();
						SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
						if (device != null) {
							device.switchTrigger(new SmartDevice.Callback<Void>() {
								@Override
								public void callback(boolean success, Void value) {
									// On success the unlock is moved up to 2 s after the callback
									// and the grid is redrawn from live status. On failure the
									// lock is cleared at once.
									if (success) {
										handlerlOCK.removeMessages(UNLOCK);
										handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 2000);
										notifyDataSetChanged();
									}else{
										mqttLock=false;
									}
								}
							});
						}
					}
				} else if(-80==type){
					String did = Long.toHexString(mac).toUpperCase();
					SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
					
					// A device with a non-null connect status and its switch on is turned off. Any
					// other known device is turned on.
					if(device!=null&&device.getConnectStatus()!=null&&device.getSwitchStatus().isSwitchOn()){
						boolean b=device.switchOff(new SmartDevice.Callback<Void>() {
							@Override
							public void callback(boolean success, Void value) {
										BtnDialog.getDialog().hide();
							}
						});
						// The wait dialog is shown only if the switch call returned true, and the
						// callback hides it whether or not the command succeeded.
						if(b){
							BtnDialog.getDialog().show(mContext);
						}
					}else if(device!=null){
						boolean b=device.switchOn(new SmartDevice.Callback<Void>() {
							@Override
							public void callback(boolean success, Void value) {
										BtnDialog.getDialog().hide();
							}
						});
						if(b){
							BtnDialog.getDialog().show(mContext);
						}
					}
				}
			}
		});
	}

/**
 * The control address is resolved each time a curtain row is bound. If resolving fails, the stack
 * trace is printed and remoteIpControl keeps its previous value.
 */
private void setCurtainControl(final ViewHolder holder, final long mac, final int position){
	try {
		remoteIpControl = InetAddress.getByName("203.0.113.10");
	} catch (UnknownHostException e) {
		e.printStackTrace();
	}
	
	holder.isb_curtain_open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The three buttons send commands 1, 2 and 3 to the same address and port. Open
				// and close also update the shared picture flag.
				SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_online);
				curtainState=true;
			}
		});
		
	holder.isb_curtain_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);
				holder.img_out.setBackgroundResource(R.drawable.smartlife_main_curtain_outline);
				curtainState=false;
			}
		});
	// Pause leaves curtainState and the picture as they are.
	holder.isb_curtain_pause.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);
			}
		});
	
	}

	/**
	 * Builds the extras from oneDevs at this position, so that list must line up with the grid
	 * rows. remoteip there must be non-null because toString is called on it.
	 */
	private void gotoBellSetting(int position) {
		Intent setIntent = new Intent(mContext, TakePicDoorBellSettingActivity.class);

		setIntent.putExtra("name", oneDevs.get(position).devname);
		setIntent.putExtra("mac", oneDevs.get(position).mac);
		setIntent.putExtra("type", oneDevs.get(position).type);
		setIntent.putExtra("ver", oneDevs.get(position).ver);
		setIntent.putExtra("ip", oneDevs.get(position).remoteip.toString());
		setIntent.putExtra("port", oneDevs.get(position).getPort());
		setIntent.putExtra("isRemote", oneDevs.get(position).isRemote);
		setIntent.putExtra("mac32", oneDevs.get(position).mac32);
		// The state extra is always 1 when the row has any state value, whatever that value is.
		// Without a state value the extra is left out.
		if(gridDevItems!=null && gridDevItems.get(position)!=null && gridDevItems.get(position).get("state")!=null){
			setIntent.putExtra("state", 1);
		}

		mContext.startActivity(setIntent);
	}

	 /**
	  * 
	  * @param type 设备类型
	  * @param mac mac地址  
	  * @param name 设备名称
	  * @param whereFrom  插座设备：true 跳转 SmartPlugSettingActivity，false 跳转 PlugSettingActivity
	  */
	private void gotoSmartSetting(byte type, long mac, String name,boolean whereFrom) {
		// Types 32, -96 and -80 open the light screen, 16 and -112 open a plug screen chosen by
		// whereFrom, and 80 opens the curtain screen. Any other type sets no target class.
		Intent intent = new Intent();
		if (type == 32 || type == -96 || type == -80) {
			intent.setClass(mContext, LightCloseActivity.class);
		} else if (type == 16 || type== -112) {
			if(whereFrom){
				intent.setClass(mContext, SmartPlugSettingActivity.class);
			}else{
				intent.setClass(mContext, PlugSettingActivity.class);
			}
		} else if (type == 80) {
			intent.setClass(mContext, CurtainSelectActivity.class);
		}
		// The same four extras are sent whichever screen is chosen, with a fixed value of 2 for
		// "back".
		intent.putExtra("mac", mac);
		intent.putExtra("devname", name);
		intent.putExtra("back", 2);
		intent.putExtra("type", type);

		mContext.startActivity(intent);
	}

	/**
	 * Holds the views found once per inflated row so getView can skip findViewById on recycled
	 * views.
	 */
	class ViewHolder {
		public TextView itemName;
		public ImageView itemIcon;
		public RelativeLayout more;
		public FrameLayout layout;
		public ImageView img_out;
		public ImageView img_in;
		
		public LinearLayout isb_curtain_linear;
		public ImageView isb_curtain_open;
		public ImageView isb_curtain_pause;
		public ImageView isb_curtain_close;
		public LinearLayout slsi_outline_linear;
		public TextView slsi_outline_linear_text;
		
		public TextView smartlife_online;
		public RelativeLayout smartlife_ctl_layout;
		public ImageView smartlife_ctl;
		
		public LinearLayout isb_upper_linear;
		public LinearLayout isb_message_liner;
		public LinearLayout isb_setting_liner;
	}
}
