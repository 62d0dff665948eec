/*
 * Shows and edits the timed on/off tasks of one smart plug, chosen by the mac and type extras. At
 * create and at each resume a CHECK_DB message runs checkListDb. For type -112, checkListDb asks
 * the SocketDevice for its task list, turns each DeviceTimeTask into a TimeData in currentList and
 * passes the list to TimeListViewAdapter. Row checkboxes and swipe-delete buttons post CHECK_OPEN
 * and DELETE_DB messages with the row position. So checkOpen and deleteListDb use that same
 * position in both currentList and the device's task list. One progress dialog is shown while
 * device requests run and is dismissed in their callbacks.
 */
package vstc.GENIUS.smart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.smartlife.dao.TimeDao;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Status.SwitchStatus;

import elle.home.protocol.TimeData;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.bean.PulgTimeBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.SwipeListLayout;

public class SmartPulgSettingTimingActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener{
    private RelativeLayout back;
    private RelativeLayout add;
    private ListView time_list;
    private LinearLayout data_no;
    private Context mContext;

    public InetAddress conip;
    public int conport;

    /**
     * Plug MAC read from the "mac" extra; its upper-case hex form becomes did, the key used to
     * look the device up in SmartDeviceManager.
     */
    private  long devmac;
    /**
     * Device type from the "type" extra; device calls are made only when it equals -112.
     */
    private  byte type;
    private String devname;
    private String did;

    private ArrayList<PulgTimeBean> list;
    private TimeListViewAdapter timeListViewAdapter;
    /**
     * Rows as last loaded from the device; adapter row positions index into this list and into the
     * device's task list.
     */
    private ArrayList<TimeData> currentList;

    /**
     * Message codes handled by handler; DELETE_DB and CHECK_OPEN carry the row position in a
     * Bundle under "position".
     */
    private final static int DELETE_DB=1;
    private final static int CHECK_DB=2;
    private final static int NO_DATA=3;
    private final static int HAS_DATA=4;
    private final static int CHECK_OPEN=5;
    /**
     * Runs list, view and device work posted from rows and lifecycle methods, on the Looper of the
     * thread that constructs the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what){
                case DELETE_DB:
                    Bundle bDe = msg.getData();
                    // Falls back to row 0 if the bundle has no position.
                    int positionDe = bDe.getInt("position",0);
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---handler---"+"DELETE_DB"+"---"+"positionDe"+positionDe);
                    deleteListDb(positionDe);
                    break;
                case CHECK_DB:
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---handler---"+"CHECK_DB");
                    checkListDb();
                    break;
                case NO_DATA:
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---handler---"+"NO_DATA");
                    time_list.setVisibility(View.GONE);
                    data_no.setVisibility(View.VISIBLE);
                    break;
                case HAS_DATA:
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---handler---"+"HAS_DATA");
                    time_list.setVisibility(View.VISIBLE);
                    data_no.setVisibility(View.GONE);
                    break;
                case CHECK_OPEN:
                    Bundle bd = msg.getData();
                    // status is the checkbox's new checked state, defaulting to true if absent.
                    boolean status = bd.getBoolean("status",true);
                    int positionOPEN = bd.getInt("position",0);
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---handler---"+"CHECK_OPEN"+"---"+"status"+status);
                    checkOpen(positionOPEN,status);
                default:
                    break;
            }
        }
    };
    /**
     * Created lazily by startProgressDialog and set back to null once dismissed.
     */
    private CustomProgressDialog cProgressDialog;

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

    @Override
    public void onResume() {
        super.onResume();
        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---onResume");
        // Reloads the task list each time the screen comes back, such as after returning from
        // SmartPulgTimingSetActivity.
        handler.sendEmptyMessage(CHECK_DB);
    }

    /**
     * Looks up the platform status_bar_height dimension by name and returns 0 when the resource id
     * is not found.
     */
    public int getStatusBarHeight(Context c){
        int result = 0;
        int resourceId = c.getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0){
            result = c.getResources().
                    getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        mContext = this;
        setContentView(R.layout.activity_dev_plug_timingnew);
        // From API 21 the window can color the status bar directly.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.color_main_buttom_yellow));
        }
        // On API 19 and 20 a plain view of the status bar's height, in the same color, is added to
        // the content root instead.
        if (Build.VERSION.SDK_INT >= 19&&Build.VERSION.SDK_INT < 21) {
            ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
            View statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            statusBarView.setBackgroundColor(getResources().getColor(R.color.color_main_buttom_yellow));
            contentView.addView(statusBarView, lp);
        }
        initValue();
        initView();
    }

    private void initValue() {
        Intent intent = getIntent();
        devmac = intent.getLongExtra("mac",0);
        type = intent.getByteExtra("type",(byte)0);
        // For example mac 255 gives did "FF"; a missing extra gives "0".
        did=Long.toHexString(devmac).toUpperCase();
        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---initValue---devmac="+devmac);
        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---initValue---type="+type);
    }

    private void initView() {
        back = (RelativeLayout)findViewById(R.id.back);
        add = (RelativeLayout)findViewById(R.id.add);
        time_list = (ListView)findViewById(R.id.time_list);
        data_no = (LinearLayout)findViewById(R.id.data_no);
        currentList=new ArrayList<>();
        timeListViewAdapter = new TimeListViewAdapter();
        time_list.setAdapter(timeListViewAdapter);

        // Together with onResume, the first display of the screen queues CHECK_DB twice.
        handler.sendEmptyMessage(CHECK_DB);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartPulgSettingTimingActivity.this.finish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the same mac and type on, so the add screen targets the same plug.
                Intent intent = new Intent(SmartPulgSettingTimingActivity.this,SmartPulgTimingSetActivity.class);
                intent.putExtra("mac",devmac);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }

    /**
     * 适配器
     */
    class TimeListViewAdapter extends BaseAdapter {

        /**
         * Holds its own list of the shown rows; setData replaces its contents, so changes to
         * currentList appear only after another setData.
         */
        private ArrayList<TimeData> beans = new ArrayList<>();

        public TimeListViewAdapter(){

        }

        /**
         * A null argument keeps the old rows but still notifies the list view.
         */
        public void setData(ArrayList<TimeData> data){
            if (data != null) {
                beans.clear();
                beans.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans == null ? 0 : beans.size();
        }

        @Override
        public TimeData getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SmartPulgSettingTimingActivity.this.mContext).inflate(R.layout.item_plug_time, null);
                holder.sll_main = (SwipeListLayout) convertView.findViewById(R.id.sll_main);
                holder.time_delete_layout = (RelativeLayout) convertView.findViewById(R.id.time_delete_layout);
                holder.tv_delete_view = (TextView) convertView.findViewById(R.id.time_delete_view);
                holder.itp_display = (LinearLayout) convertView.findViewById(R.id.time_display);
                holder.time_text_layout = (LinearLayout) convertView.findViewById(R.id.time_text_layout);
                holder.time_text_time = (TextView) convertView.findViewById(R.id.time_text_time);
                holder.time_text_status = (TextView) convertView.findViewById(R.id.time_text_status);
                holder.time_text_weak = (TextView) convertView.findViewById(R.id.time_text_weak);
                holder.time_checkbox = (CheckBox) convertView.findViewById(R.id.time_checkbox);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // getHM() index 1 is shown as the hour and index 0 as the minute; single digits get a
            // leading zero, so 7 and 5 render as "07:05".
            String hour, min;
            hour = "" + beans.get(position).getHM()[1];
            if ((int) beans.get(position).getHM()[1] <= 9 && (int) beans.get(position).getHM()[1] >= 0) {
                hour = "0" + beans.get(position).getHM()[1];
            }

            min = "" + beans.get(position).getHM()[0];
            if ((int) beans.get(position).getHM()[0] <= 9 && (int) beans.get(position).getHM()[0] >= 0) {
                min = "0" + beans.get(position).getHM()[0];
            }

            holder.time_text_time.setText(hour + ":" + min);
            if(beans.get(position).getStatus()){
                holder.time_text_status.setText(getResources().getString(R.string.on));
            }else{
                holder.time_text_status.setText(getResources().getString(R.string.smartlife_plug_timing_close));
            }
            // A week string of at most one character shows the everyday-plan text; otherwise its
            // first character is dropped before display.
            if (beans.get(position).getWeakStr().isEmpty()||beans.get(position).getWeakStr().length()<=1 ) {
                String weakStr = SmartPulgSettingTimingActivity.this.getResources().getString(R.string.everyday_plan);
                holder.time_text_weak.setText(weakStr);
            }else {
                holder.time_text_weak.setText(beans.get(position).getWeakStr().substring(1));
            }
            // The listener is removed before setChecked so that binding a recycled row does not
            // post a CHECK_OPEN.
            holder.time_checkbox.setOnCheckedChangeListener(null);
            if(beans.get(position).getOpenStatus()){
                holder.time_checkbox.setChecked(true);
            }else{
                holder.time_checkbox.setChecked(false);
            }

            // User toggles post CHECK_OPEN with the new state and this row's position.
            holder.time_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Message msgCheck = new Message();
                    msgCheck.what = CHECK_OPEN;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("status",isChecked);
                    bundle.putInt("position",position);
                    msgCheck.setData(bundle);
                    handler.sendMessage(msgCheck);
                }
            });

            // Each row reports its open or close state to the shared sets.
            holder.sll_main.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sll_main));
             // Final copy of holder for use inside the click listener.
             ViewHolder holder1 = holder;
            holder.time_delete_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogTools.saveLog("smart_add", "SmartPulgSettingTimingActivity"+"---getView---"+"holder.time_delete_layout"+"---"+"onClick");
                    Message msgCheck = new Message();
                    msgCheck.what = DELETE_DB;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position",position);
                    msgCheck.setData(bundle);
                    handler.sendMessage(msgCheck);

                    // Closes the swiped row and drops it from sets right after queuing the delete,
                    // so the recycled view does not stay open.
                    holder1.sll_main.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(holder1.sll_main);
                }
            });

            return convertView;
        }

        class ViewHolder{
            SwipeListLayout sll_main;
            RelativeLayout time_delete_layout;
            LinearLayout itp_display;
            TextView tv_delete_view;
            LinearLayout time_text_layout;
            TextView time_text_time;
            TextView time_text_status;
            TextView time_text_weak;
            CheckBox time_checkbox;
        }
    }

    /**
     * Updates sets as a row opens or closes, so opening one row closes the others that were open.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // On open, each row already in sets is closed and removed before this row is added.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {
        }

        @Override
        public void onStartOpenAnimation() {
        }
    }

    /**
     * Rows currently swiped open; shared by all row listeners and the delete buttons.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();

    /**
     * The progress dialog's timeout only logs and leaves the list as it is.
     */
    @Override
    public void onTimeOut(Dialog dialog) {
        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---onTimeOut");
    }

    private void checkListDb() {
        // Only type -112 devices are queried; for any other type the list is left unchanged.
        if (type==-112){
            startProgressDialog();
            // The device is found by did; if it is not registered, the method returns before any
            // request is made.
            final SocketDevice device=(SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
            if (device==null){
                return;
            }
            device.requestDeviceTask(new SmartDevice.Callback<Void>() {
                @Override
                public void callback(boolean success, Void value) {
                    if (success){
                        // The list is rebuilt from scratch on each successful response.
                        currentList.clear();
                        List<DeviceTimeTask> timeTasks=device.getTimeTaskList();
                        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---checkListDb---requestDeviceTask---"+"success"+"---timeTasks.size="+timeTasks.size());
                          for (DeviceTimeTask timeTask:timeTasks){
                              // The task's SwitchStatus decides whether its hour and minute go to
                              // the start strings (switch on) or the end strings (switch off); the
                              // other pair stays empty.
                              SwitchStatus switchStatus= (SwitchStatus) timeTask.deviceStatus;
                              String  startHour=switchStatus.isSwitchOn()?timeTask.getHour():"";
                              String startmin=switchStatus.isSwitchOn()?timeTask.getMinute():"";
                              String endHour=!switchStatus.isSwitchOn()? timeTask.getHour():"";
                              String endMin= !switchStatus.isSwitchOn()? timeTask.getMinute():"";
                              String day=timeTask.getDay();
                              boolean openStatus=timeTask.isEnable;
                              LogTools.saveLog("smart_add", "get smart device time startHour=" + startHour);
                              LogTools.saveLog("smart_add", "get smart device time startmin=" + startmin);
                              LogTools.saveLog("smart_add", "get smart device time endHour=" + endHour);
                              LogTools.saveLog("smart_add", "get smart device time endMin=" + endMin);
                              LogTools.saveLog("smart_add", "get smart device time day=" + day);
                              LogTools.saveLog("smart_add", "get smart device time openStatus=" + openStatus);
                              // Rotates the day flags by one: dayOfWeeks[0..5] become
                              // weakArray[1..6] and dayOfWeeks[6] becomes weakArray[0].
                              boolean[] weakArray = new boolean[7];
                              for (int i = 0; i < 6; i++) {
                                  weakArray[i + 1] = timeTask.dayOfWeeks[i];
                              }
                              weakArray[0] = timeTask.dayOfWeeks[6];
                              boolean status;
                              byte hour,min;
                              // Non-empty start strings mark an on task; a switch-on task at "08"
                              // and "30" becomes hour 8, min 30, status true.
                              if (startHour.length()!=0&&startmin.length()!=0){
                                   status=true;
                                   hour= (byte) Integer.parseInt(startHour);
                                   min= (byte) Integer.parseInt(startmin);
                              }else {
                                  status=false;
                                  hour= (byte) Integer.parseInt(endHour);
                                  min= (byte) Integer.parseInt(endMin);
                              }

                              // The rotated day flags and the task's enable flag are set after
                              // construction.
                              TimeData mTimeData = new TimeData(hour, min, status,(byte)0);
                              mTimeData.setDayArray(weakArray);
                              mTimeData.setOpenStatus(openStatus);
                              currentList.add(mTimeData);
                          }
                        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---checkListDb---requestDeviceTask---currentList.size="+currentList.size());
                        // An empty result only switches to the no-data view; the adapter keeps its
                        // previous rows.
                        if (currentList!=null) {
                            if (currentList.size() > 0) {
                                timeListViewAdapter.setData(currentList);
                                handler.sendEmptyMessage(HAS_DATA);
                            } else {
                                handler.sendEmptyMessage(NO_DATA);
                            }
                        }
                    }else {
                        LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---checkListDb---requestDeviceTask---error!!!!!!");
                    }
                    // The dialog is dismissed through runOnUiThread whether or not the request
                    // succeeded.
                    SmartPulgSettingTimingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopProgressDialog();
                        }
                    });
                }
            });

        }
    }

    /**
     * Writes the new enable flag into the device's task at position, then sends it with
     * editDeviceTask; position must be valid in both the device's list and currentList.
     */
    private void checkOpen(final int position, final boolean status) {
        if (type==-112){
            final SocketDevice device=(SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
            List<DeviceTimeTask> timeTasks=device.getTimeTaskList();
           timeTasks.get(position).isEnable=status;
            // When editDeviceTask returns true, the progress dialog is shown and the callback
            // later dismisses it; the callback copies the new state into currentList whatever
            // success reports.
            boolean iserro=device.editDeviceTask(new SmartDevice.Callback<Void>() {
                @Override
                public void callback(boolean success, Void value) {
                    LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---checkOpen---"+"success="+success);
                    currentList.get(position).setOpenStatus(status);
                    stopProgressDialog();
                }
            });
            if (iserro){
                LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---checkOpen---"+"error!!!");
                startProgressDialog();
            }
        }

    }

    /**
     * Creates the dialog once with a 10 s timeout (10 * 1000 ms) that reports to onTimeOut; both
     * steps are skipped while the activity is finishing.
     */
    private void startProgressDialog() {
        if (cProgressDialog == null&&!isFinishing())
            cProgressDialog = CustomProgressDialog.createDialog(mContext, 10 * 1000, this);
        if (!isFinishing())
            cProgressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so the next start creates a new dialog.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null && cProgressDialog.isShowing()&&!isFinishing()) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /**
     * Removes the task at position from the local TimeDao and, for type -112, from the device;
     * currentList is trimmed only after that.
     */
    private  void deleteListDb(final int position){
        final TimeDao dao = new TimeDao(this);
        TimeData mTimeData = currentList.get(position);
        // The unused side stays "0": an on task at 8:30 gives start "8" and "30" and end "0" and
        // "0".
        String start_hour = "0";
        String start_min = "0";
        String end_hour = "0";
        String end_min = "0";
        if (mTimeData.getStatus()) {
            start_hour = mTimeData.getHM()[1] + "";
            start_min  = mTimeData.getHM()[0] + "";
        } else {
            end_hour = mTimeData.getHM()[1] + "";
            end_min  = mTimeData.getHM()[0] + "";
        }

        // The local record is matched by the decimal mac, the four time strings and getDay().
        PulgTimeBean mPulgTimeBean = new PulgTimeBean("" + devmac, start_hour, start_min, end_hour, end_min, mTimeData.getDay() + "");
        dao.delete(mPulgTimeBean);


        if (type==-112){
                    startProgressDialog();
             SocketDevice device=(SocketDevice) SmartDeviceManager.getInstance().getSmartDevice(did);
              // The device task is deleted by the same position as the row, so both lists must
              // keep the same order.
              device.deleteDeviceTask(position, new SmartDevice.Callback<Void>() {
                  @Override
                  public void callback(boolean success, Void value) {
                      // On failure the row stays in currentList and only the dialog is dismissed.
                      if (success){
                          LogTools.saveLog("smart_add","SmartPulgSettingTimingActivity"+"---deleteListDb---deleteDeviceTask---"+"success");
                          currentList.remove(position);
                          timeListViewAdapter.setData(currentList);
                          if (currentList.size()==0)
                              handler.sendEmptyMessage(NO_DATA);
                      }
                      SmartPulgSettingTimingActivity.this.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              stopProgressDialog();
                          }
                      });
                  }
              });
        }else {
                   // Other device types drop the row at once, with no device call.
                   currentList.remove(position);
                    timeListViewAdapter.setData(currentList);
                    if (currentList.size()==0)
                        handler.sendEmptyMessage(NO_DATA);
            }

    }

}
