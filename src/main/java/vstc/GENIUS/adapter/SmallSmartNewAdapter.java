/*
 * Adapts a list of smart-home devices into rows. Each row is a map with the keys mac, mac32,
 * remoteip, remoteport, devname, type and an optional state, and oneDevs is read at the same
 * position. getView picks a layout section from the type byte, shows online or offline status, and
 * binds click listeners. Those listeners either open a settings activity or send switch commands
 * through SmartHomeUtils or through the device objects held by SmartDeviceManager. Curtain rows
 * share remoteIpControl. Rows of type -112 share mqttLock and handlerlOCK, which block new toggles
 * while one is in progress.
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

import vstc.GENIUS.client.InfraAirActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.dialog.BtnDialog;
import vstc.GENIUS.smart.CurtainSelectActivity;
import vstc.GENIUS.smart.LightCloseActivity;
import vstc.GENIUS.smart.SmartPlugSettingActivity;
import vstc.GENIUS.smart.TakePicDoorBellSettingActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.SmartHomeUtils;
import vstc.GENIUS.utils.StringUtils;

public class SmallSmartNewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This list belongs to the adapter: setData copies the caller's rows into it, so adding or
     * removing rows in the caller's list later does not change what is shown until setData is
     * called again.
     */
    private ArrayList<HashMap<String, Object>> gridDevItems = new ArrayList<>();
    /**
     * Kept by reference and read by position, in parallel with gridDevItems. getView,
     * gotoBellSetting and the toggle listeners assume that entry i describes the same device as
     * row i.
     */
    private List<OneDev> oneDevs;
    /**
     * Written by setCurtainControl each time a curtain row is bound. It is read only when a
     * curtain button is clicked, so every curtain row uses whatever value the latest bind left
     * here.
     */
    InetAddress remoteIpControl;

    public SmallSmartNewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null gridDevItems keeps the current rows, but oneDevs is replaced in every case, even with
     * null. After a null oneDevs, the toggle, settings and isOpen code skips its oneDevs work, and
     * the bell settings page cannot be opened.
     */
    public void setData(ArrayList<HashMap<String, Object>> gridDevItems, List<OneDev> oneDevs) {
        if (gridDevItems != null) {
            this.gridDevItems.clear();
            this.gridDevItems.addAll(gridDevItems);
        }
        this.oneDevs = oneDevs;
        // Makes the list call getView again for the visible rows, so the new maps and oneDevs are
        // read there.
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
        // The position doubles as the id, so an id names a slot and not a device and can refer to
        // another device after setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // A ViewHolder is made only when a new view is inflated. It caches every findViewById
        // result on the view's tag, so recycled rows skip the lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.item_smart_new_small, parent, false);
            holder = new ViewHolder();
            holder.iss_curtain_relative = (RelativeLayout) convertView.findViewById(R.id.iss_curtain_relative);
            holder.iss_icon_iv = (ImageView) convertView.findViewById(R.id.iss_icon_iv);
            holder.iss_type_tv = (TextView) convertView.findViewById(R.id.iss_type_tv);
            holder.iss_name_tv = (TextView) convertView.findViewById(R.id.iss_name_tv);
            holder.iss_more_iv = (ImageView) convertView.findViewById(R.id.iss_more_iv);
            holder.iss_status_tv = (TextView) convertView.findViewById(R.id.iss_status_tv);
            holder.iss_power_relative = (RelativeLayout) convertView.findViewById(R.id.iss_power_relative);
            holder.iss_power_iv = (ImageView) convertView.findViewById(R.id.iss_power_iv);
            holder.iss_pause_iv = (ImageView) convertView.findViewById(R.id.iss_pause_iv);
            holder.iss_stop_iv = (ImageView) convertView.findViewById(R.id.iss_stop_iv);
            holder.iss_start_iv = (ImageView) convertView.findViewById(R.id.iss_start_iv);
            holder.iss_outline_iv = (ImageView) convertView.findViewById(R.id.iss_outline_iv);
            holder.iss_bell_frame = (FrameLayout) convertView.findViewById(R.id.iss_bell_frame);
            holder.iss_bell_linear = (LinearLayout) convertView.findViewById(R.id.iss_bell_linear);
            holder.iss_bell_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_relative);
            holder.iss_bg_bell = (ImageView) convertView.findViewById(R.id.iss_bg_bell);
            holder.iss_typename_tv = (TextView) convertView.findViewById(R.id.iss_typename_tv);
            holder.iss_bell_more_relative = (RelativeLayout) convertView.findViewById(R.id.iss_bell_more_relative);
            holder.iss_bellname_tv = (TextView) convertView.findViewById(R.id.iss_bellname_tv);
            holder.on_bottom_iv = (ImageView) convertView.findViewById(R.id.on_bottom_iv);
            holder.iss_status_bell_tv = (TextView) convertView.findViewById(R.id.iss_status_bell_tv);
            holder.iss_outline_bell_iv = (ImageView) convertView.findViewById(R.id.iss_outline_bell_iv);
            convertView.setTag(holder);
        }
        // Read from the tag in both cases, so a fresh view and a recycled view follow the same
        // path from here on.
        holder = (ViewHolder) convertView.getTag();

        // The casts unbox Object values. A missing mac, remoteport or type key throws
        // NullPointerException, and a value stored as another boxed type, such as an Integer under
        // "type", throws ClassCastException.
        long mac = (long) gridDevItems.get(position).get("mac");
        String mac32=(String)gridDevItems.get(position).get("mac32");
        InetAddress remoteip = (InetAddress) gridDevItems.get(position).get("remoteip");
        int remoteport = (int) gridDevItems.get(position).get("remoteport");
        final String name = (String) gridDevItems.get(position).get("devname");
        final byte type = (byte) gridDevItems.get(position).get("type");

        // A missing state counts as 2. Both 1 and 2 are treated as online and any other value as
        // offline, so a row without the key is shown as online. For example, state 0 takes the
        // device_not_on_line branch.
        int state = 2;
        if (gridDevItems.get(position).containsKey("state")) {
            state = (int) gridDevItems.get(position).get("state");
        }
        // A recycled view may still have a picture loading, or listeners, left over from the row
        // it showed before. Cancelling the load and clearing the image keeps another device's
        // photo off this row. Clearing the two listeners stops rows that never reach
        // setSmartControl, such as offline rows, from sending commands for the previous device.
        ImageLoader.getInstance().cancelDisplayTask(holder.iss_bg_bell);
        holder.iss_bg_bell.setImageDrawable(null);
        holder.iss_bell_relative.setOnClickListener(null);
        holder.on_bottom_iv.setOnClickListener(null);
        holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
        //门铃
        if (type == 67) {
            holder.iss_bell_frame.setVisibility(View.VISIBLE);
            holder.iss_bell_linear.setVisibility(View.VISIBLE);
            holder.iss_bell_relative.setVisibility(View.VISIBLE);
            holder.iss_bg_bell.setVisibility(View.VISIBLE);
            holder.iss_typename_tv.setVisibility(View.VISIBLE);
            holder.iss_bellname_tv.setVisibility(View.VISIBLE);
            holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
            holder.on_bottom_iv.setVisibility(View.GONE);
            holder.iss_outline_bell_iv.setVisibility(View.GONE);
            holder.iss_status_bell_tv.setVisibility(View.GONE);
            holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
            holder.iss_typename_tv.setText(name);

            holder.iss_curtain_relative.setVisibility(View.GONE);
            holder.iss_outline_iv.setVisibility(View.GONE);

            // The picture URL is stored under "pic:" plus the decimal mac, so mac 255 gives the
            // key "pic:255". When mac is 0, the key uses the mac32 string instead. An empty result
            // keeps the fixed background.
            String imgUrl1 = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
            if (mac == 0) {
                imgUrl1 = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
            }
            if (!StringUtils.isEmpty(imgUrl1)){
                try {
                    // The downloaded picture is set as the image drawable on top of the background
                    // resource. The earlier setImageDrawable(null) makes sure an empty URL shows
                    // only the background.
                    ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                    ImageLoader.getInstance().displayImage(imgUrl1, imageAware);
                } catch (Exception e) {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
                }
            }else {
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_takepic_small);
            }

            state = 1;
            if (state != 1 && state != 2) {
                holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
            } else {
                holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
            }
        } else {
            //窗帘
            if (type == 80) {
                // Curtain rows show the curtain section with its three control buttons and hide
                // the bell frame. Their status text goes into iss_name_tv, not iss_bellname_tv.
                holder.iss_curtain_relative.setVisibility(View.VISIBLE);
                holder.iss_name_tv.setVisibility(View.VISIBLE);
                holder.iss_pause_iv.setVisibility(View.VISIBLE);
                holder.iss_start_iv.setVisibility(View.VISIBLE);
                holder.iss_stop_iv.setVisibility(View.VISIBLE);
                holder.iss_icon_iv.setVisibility(View.VISIBLE);
                holder.iss_more_iv.setVisibility(View.VISIBLE);
                holder.iss_power_iv.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);
                holder.iss_icon_iv.setImageResource(R.drawable.ic_ssmart_curtain);
                holder.iss_bell_frame.setVisibility(View.GONE);

                if (state != 1 && state != 2) {
                    holder.iss_name_tv.setText(R.string.device_not_on_line);
                    holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.iss_name_tv.setText(R.string.pppp_status_online);
                    holder.iss_name_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_iv.setVisibility(View.GONE);
                }
                // Binds start, stop and pause. Unlike the other device rows, these buttons are
                // bound whether the row shows as online or offline.
                setCurtainControl(holder, mac, position);
            } else if (type == 32 || type == -96) {
                //灯泡
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.VISIBLE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.ic_ssmart_light_lan);
                holder.iss_typename_tv.setText(name);
                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);

                if (type == -96) {
                    // SmartDeviceManager keys devices by the upper-case hex form of mac, with no
                    // leading zeros. For example, mac 6699 becomes "1A2B". A negative mac gives
                    // sixteen hex digits, because toHexString treats the value as unsigned.
                    String did = Long.toHexString(mac).toUpperCase();
                    // The cast requires that whatever is registered under this id is a
                    // ColorLightDevice, or a ClassCastException is thrown. A device that is not
                    // registered comes back null and is shown as offline.
                    ColorLightDevice device = (ColorLightDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
                    // Only device_online counts for this type; the state key is ignored.
                    // setSmartControl runs only in the online case, so an offline row keeps the
                    // listeners cleared at the top of getView and does not respond to taps.
                    if (device != null && device.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                        holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                        holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                        holder.iss_outline_bell_iv.setVisibility(View.GONE);
                        if (device.getSwitchStatus().isSwitchOn()) {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        } else {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        }
                        setSmartControl(holder, mac, type, name, remoteip, remoteport, true, position);
                    } else {
                        holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                        holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                        holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                    }
                } else if (state != 1 && state != 2) {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                    // The icon follows the cached isOpen flag of the oneDevs entry at this
                    // position. The size check only rules out an empty list, so oneDevs must be at
                    // least as long as gridDevItems, or get throws IndexOutOfBoundsException.
                    if (oneDevs != null && oneDevs.size() > 0) {
                        if (oneDevs.get(position).isOpen) {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        } else {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        }
                    }
                    setSmartControl(holder, mac, type, name, remoteip, remoteport, true, position);
                }
            } else if (type == -80) {
                //吸顶灯
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.VISIBLE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.celing_light_icon);
                holder.iss_typename_tv.setText(name);
                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);

                // Ceiling lights are looked up as SocketDevice, not ColorLightDevice, and use
                // their own celing_on and celing_off icons.
                String did = Long.toHexString(mac).toUpperCase();
                SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
                if (device != null && device.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                    if (device.getSwitchStatus().isSwitchOn()) {
                        holder.on_bottom_iv.setImageResource(R.drawable.celing_on);
                    } else {
                        holder.on_bottom_iv.setImageResource(R.drawable.celing_off);
                    }
                    setSmartControl(holder, mac, type, name, remoteip, remoteport, true, position);
                } else {
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                    holder.on_bottom_iv.setImageResource(R.drawable.celing_off);
                    // Offline rows show one of two texts. A device that is registered but not
                    // connected, or still connecting, gets smart_off_line_status. A null device,
                    // or any other status, gets device_not_on_line.
                    if (device != null && (device.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect || device.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
                        holder.iss_bellname_tv.setText(R.string.smart_off_line_status);
                    } else {
                        holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    }
                }
            } else if (type == 68) {//烟雾传感器
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.GONE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                holder.iss_typename_tv.setText(name);
                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);
                // The picture lookup works as in the doorbell branch, with mac32 used when mac is
                // 0, but falls back to the smoke-sensor background.
                String imgUrl2 = MySharedPreferenceUtil.getString(mContext, "pic:" + mac, "");
                if (mac == 0) {
                    imgUrl2 = MySharedPreferenceUtil.getString(mContext, "pic:" + mac32, "");
                }
                if (!StringUtils.isEmpty(imgUrl2)){
                    try {
                        ImageAware imageAware = new ImageViewAware(holder.iss_bg_bell, false);
                        ImageLoader.getInstance().displayImage(imgUrl2, imageAware);
                    } catch (Exception e) {
                        holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                    }
                }else {
                    holder.iss_bg_bell.setBackgroundResource(R.drawable.bg_picsmoke_small);
                }

                state = 1;
                if (state != 1 && state != 2) {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                }
            } else if (type == 16 || type == -112) {
                //插座
                holder.iss_bell_frame.setVisibility(View.VISIBLE);
                holder.iss_bell_linear.setVisibility(View.VISIBLE);
                holder.iss_bell_relative.setVisibility(View.VISIBLE);
                holder.iss_bg_bell.setVisibility(View.VISIBLE);
                holder.iss_typename_tv.setVisibility(View.VISIBLE);
                holder.iss_bellname_tv.setVisibility(View.VISIBLE);
                holder.iss_bell_more_relative.setVisibility(View.VISIBLE);
                holder.on_bottom_iv.setVisibility(View.VISIBLE);
                holder.iss_outline_bell_iv.setVisibility(View.GONE);
                holder.iss_status_bell_tv.setVisibility(View.GONE);
                holder.iss_bg_bell.setBackgroundResource(R.drawable.ic_ssmart_plug1);
                holder.iss_typename_tv.setText(name);
                holder.iss_curtain_relative.setVisibility(View.GONE);
                holder.iss_outline_iv.setVisibility(View.GONE);

                // Type -112 plugs take their status from SmartDeviceManager, the same way as type
                // -96 lights. Type 16 plugs use the state key and the oneDevs isOpen flag, the
                // same way as type 32 bulbs.
                if (type == -112) {
                    String did = Long.toHexString(mac).toUpperCase();
                    SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
                    if (device != null && device.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
                        holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                        holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                        holder.iss_outline_bell_iv.setVisibility(View.GONE);
                        if (device.getSwitchStatus().isSwitchOn()) {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        } else {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        }
                        setSmartControl(holder, mac, type, name, remoteip, remoteport, true, position);
                    } else {
                        holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                        holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                        if (device != null && (device.getConnectStatus() == SmartDevice.OnlineStatus.device_none_connect || device.getConnectStatus() == SmartDevice.OnlineStatus.device_connecting)) {
                            holder.iss_bellname_tv.setText(R.string.smart_off_line_status);
                        } else {
                            holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                        }
                    }
                } else if (state != 1 && state != 2) {
                    holder.iss_bellname_tv.setText(R.string.device_not_on_line);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.tc_8a));
                    holder.iss_outline_bell_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.iss_bellname_tv.setText(R.string.pppp_status_online);
                    holder.iss_bellname_tv.setTextColor(mContext.getResources().getColor(R.color.bg_2ec6f6));
                    holder.iss_outline_bell_iv.setVisibility(View.GONE);
                    if (oneDevs != null && oneDevs.size() > 0) {
                        if (oneDevs.get(position).isOpen) {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        } else {
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        }
                    }
                    setSmartControl(holder, mac, type, name, remoteip, remoteport, true, position);
                }
            }
        }

        // Doorbell and smoke-sensor rows open the bell settings by position. Curtain rows put the
        // listener on iss_more_iv. All other rows put it on iss_bell_more_relative. These
        // listeners are replaced on every bind, so they need no reset at the top.
        if (type == 67 || type == 68) {
            //门铃、烟雾传感器
            holder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoBellSetting(position);
                }
            });
        } else {
            if (type == 80) {
                //窗帘
                holder.iss_more_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type, mac and name are captured when the row is bound. A click therefore
                        // opens settings for the device that was in this row at bind time.
                        gotoSmartSetting(type, mac, name);
                    }
                });
            } else {
                holder.iss_bell_more_relative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        gotoSmartSetting(type, mac, name);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Maps type to a settings screen: 32, -96 and -80 to the light screen, 16 and -112 to the plug
     * screen, 80 to curtains, 49 to the air-conditioner screen.
     */
    private void gotoSmartSetting(byte type, long mac, String name) {
        // 跳转到小微智能界面
        Intent intent = new Intent();
        // Only the activity class depends on type. A type outside these four groups leaves the
        // intent with no target class.
        if (32 == type || -96 == type || -80 == type) {
            // 灯泡
            intent.setClass(mContext, LightCloseActivity.class);
        } else if (16 == type || -112 == type) {
            // 插座
            intent.setClass(mContext, SmartPlugSettingActivity.class);
        } else if (80 == type) {
            // 窗帘
            intent.setClass(mContext, CurtainSelectActivity.class);
        } else if (49 == type) {
            // 红外空调
            intent.setClass(mContext, InfraAirActivity.class);
        }
        // The receiver gets mac as a long and type as a byte extra, so it has to read them with
        // the matching getter types. The back value is always 2 from this adapter.
        intent.putExtra("mac", mac);
        intent.putExtra("devname", name);
        intent.putExtra("back", 2);
        intent.putExtra("type", type);

        mContext.startActivity(intent);
    }

    /**
     * Device details come from the oneDevs entry at this position, not from the grid map. The
     * state extra comes from the map and is added only when the map holds it, so the settings
     * screen has to handle its absence.
     */
    private void gotoBellSetting(int position) {
        Intent setIntent = new Intent(mContext, TakePicDoorBellSettingActivity.class);
        setIntent.putExtra("name", oneDevs.get(position).devname);
        setIntent.putExtra("mac", oneDevs.get(position).mac);
        setIntent.putExtra("type", oneDevs.get(position).type);
        setIntent.putExtra("ver", oneDevs.get(position).ver);
        setIntent.putExtra("ismac32", oneDevs.get(position).ismac32);
        setIntent.putExtra("mac32", oneDevs.get(position).mac32);
        // gridDevItems is never null, because the field is initialized and setData only refills
        // it. The state check is what keeps the int unboxing from throwing on a row without the
        // key.
        if (gridDevItems != null && gridDevItems.get(position) != null && gridDevItems.get(position).get("state") != null) {
            setIntent.putExtra("state", (int) gridDevItems.get(position).get("state"));
        }
        mContext.startActivity(setIntent);
    }

    /**
     * Resolves a fixed IP literal. For a literal, InetAddress.getByName only checks the format and
     * does no name lookup. If it threw, remoteIpControl would keep its earlier value, which is
     * null before the first success.
     */
    private void setCurtainControl(ViewHolder holder, long mac, int position) {
        try {
            remoteIpControl = InetAddress.getByName("203.0.113.10");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        holder.iss_start_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each button sends its own command code (1 for start, 2 for stop, 3 for pause) to
                // the fixed address on port 30002 with the remote flag set. The row's remoteip and
                // remoteport are not used for curtains.
                SmartHomeUtils.getInstance().toggleCurtainSwitch(1, remoteIpControl, 30002, true, mac);
            }
        });

        holder.iss_stop_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(2, remoteIpControl, 30002, true, mac);
            }
        });

        holder.iss_pause_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SmartHomeUtils.getInstance().toggleCurtainSwitch(3, remoteIpControl, 30002, true, mac);
            }
        });
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the adapter. UNLOCK
     * messages are therefore handled there, and they only clear mqttLock. Other message codes are
     * ignored.
     */
    private Handler handlerlOCK = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UNLOCK:
                    mqttLock = false;
                    break;
                default:
                    break;
            }
        }
    };
    private static final int LOCK = 1;
    private static final int UNLOCK = 2;
    /**
     * One flag covers the whole adapter. While any type -112 plug toggle is pending, taps on every
     * type -112 row are ignored, not just on the row that was tapped.
     */
    private boolean mqttLock = false;

    /**
     * Binds the tap on the row body, which opens settings, and the tap on the bottom icon, which
     * switches the device. getView calls this only for rows it shows as online. Both listeners do
     * nothing while oneDevs is null or empty.
     */
    private void setSmartControl(ViewHolder holder, long mac, byte type, String name,
                                 InetAddress remoteip, int remoteport, boolean isRemote, int position) {
        holder.iss_bell_relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (oneDevs != null && oneDevs.size() > 0) {
                    if (32 == type) {
                        gotoSmartSetting(type, mac, name);
                    } else if (-96 == type) {
                        gotoSmartSetting(type, mac, name);
                    } else if (16 == type) {
                        gotoSmartSetting(type, mac, name);
                    } else if (-112 == type) {
                        gotoSmartSetting(type, mac, name);
                    } else if (type == 67) {
                        //门铃
                        gotoBellSetting(position);
                    } else if (type == -80) {
                        //吸顶灯
                        gotoSmartSetting(type, mac, name);
                    }
                }

            }
        });
        holder.on_bottom_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneDevs != null && oneDevs.size() > 0) {
                    if (32 == type) {
                        // Type 32 bulbs update optimistically. The command sends the inverse of
                        // the cached flag, the icon changes at once and the cached flag is flipped
                        // without waiting for a reply. For example, isOpen true sends false, shows
                        // smart_off and leaves the entry false.
                        boolean isOpen = oneDevs.get(position).isOpen;
                        if (isOpen) {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        } else {
                            SmartHomeUtils.getInstance().toggleBulbSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        }
                        oneDevs.get(position).toggleStatus();
                    } else if (-96 == type) {
                        // The icon is not changed here. On success, notifyDataSetChanged makes
                        // getView read the new switch status from the device object. A failure or
                        // a missing device leaves the row as it was.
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
                    } else if (16 == type) {
                        // Type 16 plugs use the same optimistic flip as type 32 bulbs, but send it
                        // with togglePlugSwitch.
                        boolean isOpen = oneDevs.get(position).isOpen;
                        if (isOpen) {
                            SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_off);
                        } else {
                            SmartHomeUtils.getInstance().togglePlugSwitch(!isOpen, remoteip, remoteport, isRemote, mac);
                            holder.on_bottom_iv.setImageResource(R.drawable.smart_on);
                        }
                        oneDevs.get(position).toggleStatus();
                    } else if (-112 == type) {
                        // locked until the switch answers, or 10 s at most
                        if (!mqttLock) {
                            // The lock is taken before the device lookup, and a 10-second UNLOCK
                            // is queued after removing any earlier one, so only one release is
                            // pending. If the device is null, nothing is sent and the lock lasts
                            // until that timeout.
                            mqttLock = true;
                            handlerlOCK.removeMessages(UNLOCK);
                            handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);
                            String did = Long.toHexString(mac).toUpperCase();
                            SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
                            if (device != null) {
                                device.switchTrigger(new SmartDevice.Callback<Void>() {
                                    @Override
                                    public void callback(boolean success, Void value) {
                                        if (success) {
                                            // On success, the pending release is replaced by a
                                            // 2-second one. A tap answered after 1 s is therefore
                                            // unlocked at about 3 s. On failure, the lock is
                                            // released at once, but the queued 10-second UNLOCK
                                            // still fires later.
                                            handlerlOCK.removeMessages(UNLOCK);
                                            handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 2000);
                                            notifyDataSetChanged();
                                        } else {
                                            mqttLock = false;
                                        }
                                    }
                                });
                            }
                        }
                    } else if (type == -80) {
                        //吸顶灯
                        String did = Long.toHexString(mac).toUpperCase();
                        SocketDevice device = (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
                        // The current switch status decides the direction: a switched-on light
                        // gets switchOff, and anything else gets switchOn. The progress dialog is
                        // shown only when the call returns true. The callback hides it whether or
                        // not the switch succeeded, and the icon is not changed here.
                        if (device != null && device.getConnectStatus() != null && device.getSwitchStatus().isSwitchOn()) {
                            boolean b = device.switchOff(new SmartDevice.Callback<Void>() {
                                @Override
                                public void callback(boolean success, Void value) {
                                    BtnDialog.getDialog().hide();
                                }
                            });
                            if (b) {
                                BtnDialog.getDialog().show(mContext);
                            }
                        } else if (device != null) {
                            boolean b = device.switchOn(new SmartDevice.Callback<Void>() {
                                @Override
                                public void callback(boolean success, Void value) {
                                    BtnDialog.getDialog().hide();
                                }
                            });
                            if (b) {
                                BtnDialog.getDialog().show(mContext);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * One instance per inflated row, kept on the view's tag. getView shows or hides these views
     * and rebinds their listeners every time, because the same instance serves whatever device the
     * recycled row shows next.
     */
    class ViewHolder {
        public RelativeLayout iss_curtain_relative;
        public ImageView iss_icon_iv;
        public TextView iss_type_tv;
        public TextView iss_name_tv;
        public ImageView iss_more_iv;
        public TextView iss_status_tv;
        public RelativeLayout iss_power_relative;
        public ImageView iss_power_iv;
        public ImageView iss_pause_iv;
        public ImageView iss_stop_iv;
        public ImageView iss_start_iv;
        public ImageView iss_outline_iv;
        public FrameLayout iss_bell_frame;
        public LinearLayout iss_bell_linear;
        public RelativeLayout iss_bell_relative;
        public ImageView iss_bg_bell;
        public TextView iss_typename_tv;
        public RelativeLayout iss_bell_more_relative;
        public TextView iss_bellname_tv;
        public ImageView on_bottom_iv;
        public TextView iss_status_bell_tv;
        public ImageView iss_outline_bell_iv;
    }
}
