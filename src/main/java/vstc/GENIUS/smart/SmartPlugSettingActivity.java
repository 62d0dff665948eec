/*
 * Shows one smart plug, lets the user switch it with a tap, and keeps the screen's colours and
 * icons in step with the plug's reported state. A type of -112 drives the plug through
 * SmartDeviceManager: a tap toggles the SocketDevice and a MQTT_CHECK message then reads its state
 * back. Any other type binds SmartHomeService, and from onStart to onStop a Timer sends a status
 * query packet every two seconds. Replies reach recvListener, which sets plugStatus and posts
 * PLUG_CHECK to the main handler. After more than ten missing replies in a row, LOCK closes the
 * screen. The handler, both tap paths and changeColor share plugStatus and backupplugStatus.
 */
package vstc.GENIUS.smart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vstarcam.listview.SwipeMenuListView;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;
import elle.home.protocol.OnRecvListener;
import elle.home.protocol.PacketCheck;
import elle.home.protocol.PlugControlPacket;
import elle.home.protocol.TaskFun;
import elle.home.publicfun.DataExchange;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.PulgTimeBean;
import vstc.GENIUS.client.R;

/**插座的设置界面
 */
public class SmartPlugSettingActivity extends BaseActivity {
	
	/**
	 * Only handlerlOCK reads this code, so sharing the value 2 with TOAST_INVIBI causes no clash
	 * in the main handler.
	 */
	private static final int UNLOCK = 2;
	private String UID;
	

	/** 设备名称 */
	private String devname;
	/** 设备did，由mac转换的十六进制大写字符串 */
	private String did;
	/** 设备mac */
	private long mac;
	private Context mContext;

	/** LOG标签 */
	public String TAG = "PlugActivity";
	/** 类型，为-112时通过SmartDeviceManager控制 */
	private byte type;
	
	/** 重连接次数 */
	private int reCount = 0;
	/** 震动休眠时间 */
	private int vibarator_time = 200;
	private Vibrator vibrator;

	/** 设备 */
	private OneDev dev = new OneDev();
	
	/** 操作信息 */
	private List<TaskFun> lists = new ArrayList<TaskFun>(5);
	/** 位置 */
	private int mEmptyIndex = -1;
	/** 获取数据 */
	private int mItemClickIndex = -1;

	private ArrayList<PulgTimeBean> list;
	private SwipeMenuListView mListView;
	private View view;

	
	/** 服务的binder */
	private SmartHomeService.AutoBinder autoBinder;
	/**
	 * 连接的IP
	 */
	public InetAddress conip;

	/**
	 * 当前插座的状态
	 */
	boolean plugStatus ;
	/**
	 * 备份插座之前的状态，确定后再启动界面的显示
	 */
	private boolean backupplugStatus;
	/**
	 * 端口号
	 */
	public int conport;
	boolean isSetClose;
	boolean isSetOpen;
	boolean setOpenOrClose;
	/**
	 * 设备sn
	 */
	public String dev_did;
	/**
	 * 设备name
	 */
	public String dev_name;
	public String dev_type;
	/**
	 * 设备version
	 */
	public String dev_ver;
	public String rf_type;
	/**
	 * 设备连接状态
	 */
	public int connectStatus;
	
	/**
	 * 是否还是刷新状态
	 */
	private boolean isFresh;
	/**
	 * 计数 ，连续三次保持一致，执行相关的操作
	 */
	private int countNumPlugCheck;
	
	/**
	 * 背景布局
	 */
	private RelativeLayout backgroundLayout;
	
	/**
	 * 顶部标题
	 */
	private TextView tvtitle;
	/**
	 * 顶部状态条
	 */
	private TextView statustitle;
	/**
	 * 提示文字
	 */
	private TextView toast_text;
	
	/**
	 * 返回
	 */
	private ImageView backtitle;
	
	
	private ImageView view_smart;
	/**
	 * 设置按钮
	 */
	private ImageView setting_iv;
	/**
	 * 时间设置
	 */
	private ImageView smart_time;
	/**
	 * 设置按钮
	 */
	
	private ImageView smart_set;
	
	private ImageView plugBtn;
	
	/**
	 * plug 打开时的drawable
	 */
	Drawable plugOndraw ;
	/**
	 * plug 关闭时的drawable
	 */
	Drawable plugOffdraw ;
	Drawable plugOnPressdraw;
		
	/**
	 * 定时查询插座状态
	 */
	Timer timer ;
	

	
	/**
	 * Until the service connects, autoBinder stays null and every packet built meanwhile is
	 * dropped. On connection, dev is registered with the service's UDP check line.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (SmartHomeService.AutoBinder) service;
			autoBinder.getUdpCheckLine().addOneDev(dev);
			
		}

		public void onServiceDisconnected(ComponentName name) {
		}
	};
	/**
	 * 读取设备状态
	 */
	private static final int MQTT_CHECK = 0;
	/**
	 * 连接超时
	 */
	private static final int LOCK = 1;
	/**
	 * 吐司不见
	 */
	private static final int TOAST_INVIBI = 2;
	/**
	 * 切换界面显示
	 */
	private static final int TRANS_VIEW = 3;
	/**
	 * 插座状态查询结果
	 */
	private static final int PLUG_CHECK = 4;
	
	/** 返回键退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the screen; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * 操作锁，避免重复操作
	 */
	private boolean mqttLock = false;
	private boolean mqttStatus = true;
	/**
	 * Clears mqttLock when UNLOCK fires, so at most one toggle is in flight between a tap and this
	 * delayed release.
	 */
	private Handler handlerlOCK = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UNLOCK://解锁状态
				mqttLock = false;
				break;

			default:
				break;
			}
		}
	};
	
	/** 创建handler */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MQTT_CHECK:
				// did is the uppercase hex of the mac, so the manager lookup uses the same key as
				// the tap handler. An absent or offline device counts as switched off.
				SocketDevice device = (SocketDevice)SmartDeviceManager.getInstance().getSmartDevice(did);
				if (device != null
						&& device.getConnectStatus() == SmartDevice.OnlineStatus.device_online) {
					if (device.getSwitchStatus().isSwitchOn()) {
						plugStatus = true;
					} else {
						plugStatus = false;
					}
				}else{
					plugStatus = false;
				}
				
				// Each read replaces any pending UNLOCK with a new one, cutting the tap's
				// ten-second lock short. It releases after 1.5 s if the state changed since the
				// last read and after 2 s otherwise; mqttStatus keeps that last read.
				handlerlOCK.removeMessages(UNLOCK);
				if (mqttStatus != plugStatus) {
					mqttStatus = plugStatus;
					handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 1500);
				} else {
					handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 2000);
				}

				/***
				 * 提示两秒后消失
				 */
				if(isFresh){
					isFresh = false;
					if(!plugStatus){
						toast_text.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(TOAST_INVIBI, 2000);
					}
				}else{
					toast_text.setVisibility(View.GONE);
				}
				
				// The background is redrawn only when the state differs from the one last drawn,
				// so repeated equal reads cause no animation.
				if(backupplugStatus != plugStatus){
					backupplugStatus = plugStatus;
					changeColor(false,plugStatus);
				}
				
				break;
			case LOCK:
				// The timeout only comes from missed UDP replies, so plugs driven by
				// SmartDeviceManager ignore it.
				if (type != -112) {
					Toast.makeText(SmartPlugSettingActivity.this,R.string.login_time_timeout, Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			case TOAST_INVIBI:
				toast_text.setVisibility(View.GONE);
				break;
			case TRANS_VIEW:
				// Sent by changeColor one second after its fade starts, so the icons swap as the
				// background transition ends.
				boolean status = msg.getData().getBoolean("status");
				if(status){
					statustitle.setVisibility(View.GONE);
					smart_time.setBackgroundResource(R.drawable.smart_plug_setting_time_on);
					smart_set.setBackgroundResource(R.drawable.smart_plug_setting_set_onf);
					view_smart.setImageResource(R.drawable.smart_plug_setting_view_on);
				}else{
					statustitle.setVisibility(View.VISIBLE);
					smart_time.setBackgroundResource(R.drawable.smart_plug_setting_time_off);
					smart_set.setBackgroundResource(R.drawable.smart_plug_setting_set_off);
					view_smart.setImageResource(R.drawable.smart_plug_setting_view_off);
				}
				break;
			case PLUG_CHECK:
				if (!plugStatus && isFresh) {
					isFresh = false;
					toast_text.setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(TOAST_INVIBI, 2000);
				}
				
				// One differing reply is not enough to redraw. It takes three in a row: with
				// backupplugStatus false and replies true, true, true, the count goes 1, 2, 3 and
				// the third redraws and resets the count. Any agreeing reply in between resets it
				// to 0.
				if (backupplugStatus != plugStatus) {
					countNumPlugCheck++;
					if (countNumPlugCheck >= 3) {
						countNumPlugCheck = 0;
						backupplugStatus = plugStatus;
						changeColor(false, plugStatus);
					}
				} else {
					countNumPlugCheck = 0;
				}
				
			default:
				break;
			}
		}
	};
	/**
	 * 还原背景颜色
	 */
	private Drawable oldBackground = null;

	protected void onStart() {
		// A new Timer is made on every start because onStop cancels the old one, and a cancelled
		// Timer cannot take new tasks. The first query goes out 2 s after start and then every 2
		// s.
		if (-112 != type) {
		timer = new Timer();
        TimerTask timetask = new TimerTask() {
			public void run() {
			// conip stays null when the plug has no database record, and then no query is sent.
			if (conip == null) {
				return;
			}
			PlugControlPacket plugpacket = new PlugControlPacket(conip,conport);
			// InetAddress.toString gives "host/address", so this catches the broadcast address
			// with no host name. Any other address marks the packet as remote.
			if (!conip.toString().equals("/255.255.255.255")) {
				plugpacket.setPacketRemote(true);
			}
			plugpacket.plugCheck(DataExchange.longToEightByte(dev.mac),recvListener);
			// Status queries get importance 1, below the importance 2 used for on and off
			// commands.
			plugpacket.setImportance(1);
			if (autoBinder != null) {
				autoBinder.addPacketToSend(plugpacket);
			}
			}
        };
        timer.schedule(timetask, 2000, 2000);
		}
		super.onStart();
	}

	protected void onStop() {
		if (-112 != type && timer != null) {
			timer.cancel();
		}
		super.onStop();
	}

	protected void onDestroy() {
		// Unbinds under the same type test that onCreate used to bind, so the unbind always
		// matches a bind.
		if (-112 != type) {
		userUnbindService();
		}
		
		super.onDestroy();
	}

	public void onResume() {
		super.onResume();
	}
	/** 确定返回  */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean isResultOk = (resultCode == RESULT_OK ? true : false);
		// 1007 is the request code used when opening the detail screen. If that screen returns
		// RESULT_OK, this screen closes too.
		if(requestCode == 1007 ){//设置界面返回
			if(isResultOk){
				finish();//finish当前界面            
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 界面设置
			setContentView(R.layout.activity_dev_plugnew);
			mContext = this;
			// The type field is not set until further down, so the extra is read directly here to
			// decide whether to bind the service.
			if (-112 != getIntent().getByteExtra("type", (byte) 0)) {
			userBindService();
			}
			
			
			plugStatus = false;
			backupplugStatus = false;
			
			isFresh = true;
			
			backgroundLayout = (RelativeLayout) findViewById(R.id.bj);
			backtitle = (ImageView) findViewById(R.id.backtitle);
			tvtitle = (TextView) findViewById(R.id.tvtitle); 
			statustitle = (TextView) findViewById(R.id.statustitle);
			view_smart = (ImageView) findViewById(R.id.view_smart);
			toast_text  = (TextView) findViewById(R.id.toast_text);
			smart_time = (ImageView) findViewById(R.id.smart_time);
			smart_set = (ImageView) findViewById(R.id.smart_set);
			
			 // 初始化
			Intent intent = getIntent();
			reCount = 0;
			// A mac of 0 means no device was passed. In that case no database lookup runs, no
			// click handlers for the time and settings buttons are attached, and the first
			// changeColor is skipped.
			dev.mac = intent.getLongExtra("mac", 0);
			mac = intent.getLongExtra("mac", 0);
			type = intent.getByteExtra("type", (byte) 0);
			devname = intent.getStringExtra("devname");
			
			// For example, mac 0x1A2BL gives "1A2B"; a negative mac gives 16 hex digits from its
			// two's complement form.
			did = Long.toHexString(mac).toUpperCase();
			if (dev.mac != 0L) {
				OneDev dbDev = dev.getFromDatabase(dev.mac, this);
				connectStatus = intent.getIntExtra("connect", 0);
				if (dbDev != null) {
					// The database record replaces the empty OneDev, and its remote address and
					// port become the target for every packet.
					dev = dbDev;
					conip = dev.remoteip;
					conport = dev.remoteport;
				}
				smart_time.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(SmartPlugSettingActivity.this, SmartPulgSettingTimingActivity.class);
						intent.putExtra("mac", dev.mac);
						intent.putExtra("ip", conip);
						intent.putExtra("type", type);
						intent.putExtra("port", conport);
							startActivity(intent);
					}
				});
				
				smart_set.setOnClickListener(new View.OnClickListener() {//设置点击事件

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext, SmartWifiSingleGoodsDetailActivity.class);
						// A new OneDev holding only the mac, type and name is sent, not the
						// database record.
						OneDev dev = new OneDev();
						dev.mac = mac;
						dev.type = type;
						dev.devname = devname;
						intent.putExtra("dev",dev);
					    startActivityForResult(intent, 1007);
					}
				});
				
				// plugStatus is still false here, so the screen always starts in the off look
				// until a reply or read says otherwise.
				changeColor(true,plugStatus);
			}
			
			// Touch events are all consumed, and the screen closes when the finger lifts or the
			// gesture is cancelled.
			backtitle.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						finish();
					}
					return true;
				}
			});
			view_smart.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){}
					else if(event.getAction() == MotionEvent.ACTION_UP){
						   // The packet path sends plugOff or plugOn from the last known state.
						   // The -112 path calls switchTrigger in both branches and lets the later
						   // MQTT_CHECK read find the new state.
						   if(plugStatus){//当前状态是处于打开状态
							if(-112 == type){
	        					 if (!mqttLock) {
	     							// The lock blocks further taps until the MQTT_CHECK read
	     							// reschedules UNLOCK, a failed callback clears it, or ten
	     							// seconds pass.
	     							mqttLock = true;
	     							handlerlOCK.removeMessages(UNLOCK);
	     							handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);
	    							String did = Long.toHexString(mac).toUpperCase();
	    							SocketDevice device= (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
	    							if(device != null){
	    								device.switchTrigger(new SmartDevice.Callback<Void>() {
	    									@Override
	    									public void callback(boolean success, Void t) {
	    										if(success){
	    											Message msg = new Message();
													msg.what = MQTT_CHECK;
													handler.sendMessage(msg);
	    										}else{
	    											mqttLock = false;
	    										}
	    									}
	    								});
	    							}
	        					 }
								}else{
									PlugControlPacket plugpacket = new PlugControlPacket(conip,conport);
									if (!conip.toString().equals("/255.255.255.255")) {
										Log.d(TAG, "插座场景执行为远程");
										plugpacket.setPacketRemote(true);
									}
									plugpacket.plugOff(DataExchange.longToEightByte(dev.mac),recvListener);
									// Commands get importance 2, above the status queries. The
									// state shown changes only when replies come back through
									// recvListener.
									plugpacket.setImportance(2);
									if (autoBinder != null) {
										autoBinder.addPacketToSend(plugpacket);
									}
								}
						   }else{//当前处于关闭状态
							if(-112 == type){
								if (!mqttLock) {
									mqttLock = true;
									handlerlOCK.removeMessages(UNLOCK);
									handlerlOCK.sendEmptyMessageDelayed(UNLOCK, 10000);
	    							String did = Long.toHexString(mac).toUpperCase();
	    							SocketDevice device= (SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
	    							if(device != null){
	    								device.switchTrigger(new SmartDevice.Callback<Void>() {
	    									@Override
	    									public void callback(boolean success, Void t) {
	    										if(success){
	    											Message msg = new Message();
													msg.what = MQTT_CHECK;
													handler.sendMessage(msg);
	    										}else{
	    											mqttLock = false;
	    										}
	    									}
	    								});
	    							}
								}
							}else{
								PlugControlPacket plugpacket = new PlugControlPacket(conip,conport);
								if (!conip.toString().equals("/255.255.255.255")) {
									Log.d(TAG, "插座场景执行为远程");
									plugpacket.setPacketRemote(true);
								}
								plugpacket.plugOn(DataExchange.longToEightByte(dev.mac),recvListener);
								plugpacket.setImportance(2);
								if (autoBinder != null) {
									autoBinder.addPacketToSend(plugpacket);
								}
							}
						   }
						
					}
					return true;
				}
			});
	}
	
	
	/**
	 * With initStatus true the background is set at once; the off case also sets the icons and,
	 * for -112, asks for a first MQTT_CHECK read. Otherwise the old background fades into the new
	 * one over 1000 ms, and TRANS_VIEW swaps the icons after the same delay.
	 */
	private void changeColor(boolean initStatus ,boolean mPlugStatus){
		if(initStatus){
			if(mPlugStatus){
				backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.smart_plug_setting_bj_on));
			}else{
				backgroundLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.smart_plug_setting_bj_off));
				statustitle.setVisibility(View.VISIBLE);
				smart_time.setBackgroundResource(R.drawable.smart_plug_setting_time_off);
				smart_set.setBackgroundResource(R.drawable.smart_plug_setting_set_off);
				view_smart.setImageResource(R.drawable.smart_plug_setting_view_off);
				
				if(-112 == type){
					handler.sendEmptyMessage(MQTT_CHECK);
				}
			}
		}else{
		if(mPlugStatus){
			Drawable mDrawable = getResources().getDrawable(R.drawable.smart_plug_setting_bj_off);
			Drawable mDrawableNew = getResources().getDrawable(R.drawable.smart_plug_setting_bj_on);
			// The second layer stacks the new image over the old one, and TransitionDrawable
			// cross-fades from the old image alone to that stack.
			LayerDrawable ld = new LayerDrawable(new Drawable[] {mDrawable , mDrawableNew});
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{ mDrawable, ld });
			backgroundLayout.setBackgroundDrawable(td);
			td.startTransition(1000);
			
			
			
			Message msgCheck = new Message();
			msgCheck.what = TRANS_VIEW;
			Bundle bundle = new Bundle();
			bundle.putBoolean("status", true);
			msgCheck.setData(bundle);
			handler.sendMessageDelayed(msgCheck, 1000);
			
		}else{
			Drawable mDrawable = getResources().getDrawable(R.drawable.smart_plug_setting_bj_on);
			Drawable mDrawableNew = getResources().getDrawable(R.drawable.smart_plug_setting_bj_off);
			LayerDrawable ld = new LayerDrawable(new Drawable[] {mDrawable , mDrawableNew});
			TransitionDrawable td = new TransitionDrawable(new Drawable[]{ mDrawable, ld });
			backgroundLayout.setBackgroundDrawable(td);
			td.startTransition(1000);
			
			Message msgCheck = new Message();
			msgCheck.what = TRANS_VIEW;
			Bundle bundle = new Bundle();
			bundle.putBoolean("status", false);
			msgCheck.setData(bundle);
			handler.sendMessageDelayed(msgCheck, 1000);
			}
	   }
	}
	/**
	 * 连接服务
	 */
	private void userBindService() {
		Intent bindIntent = new Intent(this, SmartHomeService.class);
		Boolean.valueOf(bindService(bindIntent, connection,
				Context.BIND_AUTO_CREATE));
	}
	/**
	 * 断开服务
	 */
	private void userUnbindService() {
		unbindService(connection);
	}
	
	
	/**
	 * Any reply resets the miss counter. The first data byte gives the state: 0 means off and any
	 * other value means on. The result goes to the main handler, where PLUG_CHECK applies it.
	 */
	OnRecvListener recvListener = new OnRecvListener() {
		public void OnRecvData(PacketCheck packetcheck) {
			if (packetcheck != null) {
				reCount = 0;
				if (packetcheck.xdata[0] == 0) {
					plugStatus = false;
				}else{
					plugStatus = true;
				}
				/**
				 * 接收到指令 执行
				 */
				Message msg = new Message();
				// 4 is PLUG_CHECK.
				msg.what = 4;
				handler.sendMessage(msg);
			
			} else {
				// A null packet means no reply. The count is checked before it is raised, so the
				// eleventh null in a row and every null after it posts LOCK.
				if (reCount >= 10) {
					Message msg = new Message();
					msg.what = LOCK;
					handler.sendMessage(msg);
				}
				reCount++;
			}
		}
	};
}
