/*
 * Builds the timer editor from intent extras ("mac", "type", optional "timeData") and keeps every
 * edit in one TimeData object, dev. The two pickers write its hour and minute, the on/off row
 * flips its status, and the day row sends its day array through SmartPulgTimingDayActivity and
 * back (request 1014, result 1015). On save, the hour and minute go into either the open pair or
 * the close pair of a PulgTimeBean, depending on status. For the device path, a progress dialog
 * created with a timeout of 10000 covers the wait. Either the device callback or onTimeOut closes
 * that dialog, and a timeout also closes the screen.
 */
package vstc.GENIUS.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.TimeDao;
import com.example.smartlife.view.PickerView;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Status.SwitchStatus;

import elle.home.protocol.TimeData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.bean.PulgTimeBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.utils.ToastUtils;
import vstc.GENIUS.utilss.LogTools;

/**
 * Edits one plug timer (hour, minute, on/off, weekdays). Save stores it through TimeDao. For
 * device type -112 with a time set, it first pushes a timer task to the device and stores the row
 * only once the device accepts it.
 */
public class SmartPulgTimingSetActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {

	private RelativeLayout back;
	private RelativeLayout save;
	
	private TextView day_choice;
	private TextView open_choice;
	private RelativeLayout day_layout;
	private RelativeLayout open_layout;
	
	private TextView day_text;
	private PickerView hours, mins;
	private Context mContext;

	/**
	 * Picker entries "0".."59" and "0".."23", unpadded, so each value's list index equals the
	 * value itself.
	 */
	List<String> min = new ArrayList<String>();
	List<String> hour = new ArrayList<String>();
	private final int weakDay = 7;
	/**
	 * Read from the "mac" extra, 0 when absent; stored in the bean as decimal text and converted
	 * to upper-case hex to find the device.
	 */
	private long devmac;
	/**
	 * The timer being edited; getHM()[1] is read as the hour and getHM()[0] as the minute
	 * throughout.
	 */
	private TimeData dev;
	/**
	 * Read from the "type" extra, 0 when absent; decides whether save pushes a task to a device.
	 */
	private byte type;
	/**
	 * Created lazily and set back to null when dismissed, so each wait after a dismissal gets a
	 * fresh dialog.
	 */
	private CustomProgressDialog cProgressDialog;
	
	/**
	 * The dialog's timeout routes to onTimeOut on this activity; the dialog is not shown once the
	 * activity is finishing.
	 */
	private void startProgressDialog() {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 10000, this);
		}
		if (!this.isFinishing()) {
			cProgressDialog.show();
		}
	}

	/**
	 * Acts only on a showing dialog in a live activity; in any other case the field keeps its
	 * dialog, and the next start reuses it.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null && cProgressDialog.isShowing() && !this.isFinishing()) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Returns the platform status bar height in pixels, or 0 if the dimension is not found.
	 */
	public int getStatusBarHeight(Context context) {
		int result = 0;

		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_dev_plug_timingsetnew);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
		}
		// On API 19 and 20 a colored view sized to the status bar stands in for the status bar
		// color call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 21) {
			ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
			View statusBarView = new View(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
			statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
			contentView.addView(statusBarView,lp);
		}
		initView();
	}

	private void initView() {
		Intent intent1 = getIntent();
		devmac = intent1.getLongExtra("mac", 0);
		type = intent1.getByteExtra("type", (byte) 0);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---get---devmac="+devmac);
		// When no timer is passed in, editing starts from a fresh TimeData built from zero bytes
		// and false.
		TimeData time = (TimeData) getIntent().getSerializableExtra("timeData");
		if(time!=null){
			dev = (TimeData) getIntent().getSerializableExtra("timeData");
			LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---get---time="+dev.getHM()[1] + dev.getHM()[0]);
		}else{
			dev = new TimeData((byte) 0,(byte) 0,false,(byte)0);
			LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---new---time="+dev.getHM()[1]+ dev.getHM()[0]);
		}	
		back = (RelativeLayout) findViewById(R.id.back);
		save = (RelativeLayout) findViewById(R.id.save);
		
		hours = (PickerView) findViewById(R.id.hour_pv);
		mins = (PickerView) findViewById(R.id.minute_pv);
		
		day_text = (TextView) findViewById(R.id.day_text);
		day_choice = (TextView) findViewById(R.id.day_choice);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---new---weakStr="+dev.getWeakStr());
		// The label starts as the everyday-plan text whatever days dev holds; only
		// onActivityResult replaces it.
		day_choice.setText(" "+getResources().getString(R.string.everyday_plan));
		day_layout = (RelativeLayout) findViewById(R.id.day_layout);
		open_choice = (TextView) findViewById(R.id.open_choice);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---new---status="+dev.getStatus());
		if(dev.getStatus()){
			open_choice.setText(R.string.smart_plug_open_on);
		}else{
			open_choice.setText(R.string.smart_plug_open_off);
		}
		open_layout = (RelativeLayout) findViewById(R.id.open_layout);
		
		
		for (int i = 0; i <= 23; i++) {
			hour.add((i<=23?"":"")+i+"");
		}
		for (int i = 0; i <= 59; i++) {
			min.add((i<=59?"":"")+i+"");
		}
		
		hours.setData(hour);
		mins.setData(min);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---initView---time="+dev.getHM()[1]+ dev.getHM()[0]);
		// Because index equals value in these lists, the stored hour and minute select their own
		// entries.
		hours.setSelected((int)dev.getHM()[1]);
		mins.setSelected((int)dev.getHM()[0]);
		
		hours.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// A single digit is padded, so "7" becomes "07", which still parses to 7 before
				// being stored as a byte.
				if(text.length()!=2){
					text = "0"+text;
				}
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---hours---onSelect---text="+text);
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---hours---onSelect---int value ="+(byte)Integer.parseInt(text));
				dev.setH((byte)Integer.parseInt(text));
			}
		});
		mins.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if(text.length()!=2){
					text = "0"+text;
				}
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---mins---onSelect---text="+text);
				dev.setM((byte)Integer.parseInt(text));
			}
		});

		day_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---day_layout---onClick---start SmartPulgTimingDayActivity");
				Intent intent = new Intent(SmartPulgTimingSetActivity.this, SmartPulgTimingDayActivity.class);
				// The day screen must return code 1015 for this request code 1014, or
				// onActivityResult ignores the result.
				intent.putExtra("day", dev.getDayArray());
				startActivityForResult(intent, 1014); 
			}
		});
		
		open_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---open_layout---onClick");
				if(dev.getStatus()){
					dev.setStatus(false);
					open_choice.setText(R.string.smart_plug_open_off);
				}else{
					dev.setStatus(true);
					open_choice.setText(R.string.smart_plug_open_on);
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Leaves without saving, so any edits in dev are discarded.
				finish();
			}
		});
		
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declared final so the device callback can store the row after a successful push.
				final TimeDao dao = new TimeDao(SmartPulgTimingSetActivity.this);
				String openHour = "0";
				String openMin = "0";
				String closeHour = "0";
				String closeMin = "0";
				boolean isDaySet = true;
				// Status chooses which pair gets the time, and the other pair stays "0": status on
				// at 7:30 gives open 7/30 and close 0/0. A time of 00:00 clears isDaySet.
				if(dev.getStatus()){			
					openHour = ""+dev.getHM()[1];
					openMin = ""+dev.getHM()[0];
					if("0".equals(openHour) && "0".equals(openMin)){
						isDaySet = false;
					}
				}else{
					closeHour = ""+dev.getHM()[1];
					closeMin = ""+dev.getHM()[0];
					if("0".equals(closeHour) && "0".equals(closeMin)){
						isDaySet = false;
					}
				}
				// The device key is the mac as decimal text, and the day field is dev.getDay() as
				// text.
				final PulgTimeBean bean = new PulgTimeBean(devmac+"", openHour, openMin, closeHour, closeMin, dev.getDay()+"");
				// The row is stored at once unless a device push follows. For type -112 with a
				// non-zero time, it is written only in the success callback, so a failed push
				// stores nothing.
				if(type != -112 || !isDaySet){
					dao.insertData(bean);
				}
				LogTools.saveLog("smart_add","smart set time : startHour="+openHour+", startMin="+openMin+", endHour="+closeHour+", endMin="+closeMin);
				
				// -112 is the smart outlet device type
				if(type == -112){
					
					if(isDaySet){
						startProgressDialog();
						// Device ids are the mac in upper-case hex; for example, mac 0x1a2b gives
						// "1A2B".
						String did = Long.toHexString(devmac).toUpperCase();
						SocketDevice device = (SocketDevice)SmartDeviceManager.getInstance().getSmartDevice(did);
						// The new task is appended to the device's existing list, and
						// editDeviceTask below sends the whole list.
						List<DeviceTimeTask> timeTasks = device.getTimeTaskList();
						if(dev.getStatus()){//开
							DeviceTimeTask timeTask = new DeviceTimeTask();
							// Switch status 1 for the on branch; the off branch below matches this
							// one except that it uses 0.
							timeTask.deviceStatus = new SwitchStatus((byte) 1);
							
							timeTask.isEnable = true;
							timeTask.cycle = false;
							
							// dev keeps days Sunday-first, while the task keeps them Monday-first:
							// task indexes 0..5 take dev indexes 1..6, and task index 6 takes dev
							// index 0. Any chosen day sets cycle; with none, cycle stays false.
							// For example, if only Sunday is chosen, dayOfWeeks[6] and cycle are
							// both true.
							for(int i=0;i<6;i++){
								timeTask.dayOfWeeks[i] = dev.getDayArray()[i+1];
								if(timeTask.dayOfWeeks[i]){
									timeTask.cycle = true;
								}
							}
							timeTask.dayOfWeeks[6] = dev.getDayArray()[0];
							if(timeTask.dayOfWeeks[6]){
								timeTask.cycle = true;
							}
							
							// Uses today's date with the hour and minute replaced; seconds and
							// milliseconds keep the current clock values.
							Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
							calendar.setTime(new Date());
							calendar.set(Calendar.HOUR_OF_DAY, dev.getHM()[1]);
							calendar.set(Calendar.MINUTE, dev.getHM()[0]);
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
							LogTools.saveLog("smart_add","set date is: " + sdf.format(calendar.getTime()));
							timeTask.taskTime = calendar.getTime();
							
							timeTasks.add(timeTask);
							
						}else{
							DeviceTimeTask timeTask = new DeviceTimeTask();
							timeTask.deviceStatus = new SwitchStatus((byte) 0);
							
							 timeTask.cycle = false;
							 timeTask.isEnable = true;
							 
							 for(int i=0;i<6;i++){
								timeTask.dayOfWeeks[i] = dev.getDayArray()[i+1];
								if(timeTask.dayOfWeeks[i]){
									timeTask.cycle = true;
								}
							 }
							 timeTask.dayOfWeeks[6] = dev.getDayArray()[0];
							 if(timeTask.dayOfWeeks[6]){
									timeTask.cycle = true;
							 }
							 
							 Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
							 calendar.setTime(new Date());
							 calendar.set(Calendar.HOUR_OF_DAY, dev.getHM()[1]);
							 calendar.set(Calendar.MINUTE, dev.getHM()[0]);
							 
							 SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
							 LogTools.saveLog("smart_add","set date is: " + sdf.format(calendar.getTime()));
							 timeTask.taskTime = calendar.getTime();
							 
							 timeTasks.add(timeTask);
						}
							// The callback closes the dialog. Only on success does it store the
							// bean and leave; on failure the screen stays open, so the user can
							// save again.
							device.editDeviceTask(timeTasks, new SmartDevice.Callback<Void>() {
							
							@Override
							public void callback(boolean success, Void value) {
								stopProgressDialog();
								if (success) {
									dao.insertData(bean);
									ToastUtils.showToast(mContext, getString(R.string.smart_plug_add_time));
									SmartPulgTimingSetActivity.this.finish();
								}else{
									ToastUtils.showToast(mContext, getString(R.string.smart_plug_offline));
								}
							}
						});
					}else{
						// Type -112 with a time of 00:00: the row was already stored above, and
						// nothing is sent to the device.
						SmartPulgTimingSetActivity.this.finish();
					}
				}else{
					SmartPulgTimingSetActivity.this.finish();
				}
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---onActivityResult---requestCode="+requestCode);
		LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---onActivityResult---resultCode="+resultCode);
		// Both codes must match; the day screen sets 1015 on both of its back exits.
		if(requestCode == 1014&&resultCode == 1015){
			boolean[] dataArray = data.getExtras().getBooleanArray("day");
			for(int i=0;i<7;i++){
				LogTools.saveLog("smart_add","SmartPulgTimingSetActivity---onActivityResult---dataArray[i]="+dataArray[i]);
			}
			dev.setDayArray(dataArray);
			
			// A weekday string of at most one character is shown as the everyday-plan text; a
			// longer string is shown as it is.
			if(dev.getWeakStr().isEmpty()||dev.getWeakStr().length()<=1){
				String weakStr = " "+getResources().getString(R.string.everyday_plan);
				day_choice.setText(weakStr);
			}else{
				day_choice.setText(dev.getWeakStr());
			}
		}
	}

    @Override
    public void onTimeOut(Dialog dialog) {
        stopProgressDialog();
        ToastUtils.showToast(mContext, getString(R.string.smart_add_time_out));
        SmartPulgTimingSetActivity.this.finish();
    }
}
