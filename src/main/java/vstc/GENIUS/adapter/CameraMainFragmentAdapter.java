/*
 * Drives a camera list view from listItems, which holds one string-keyed map per camera and is
 * keyed by "cameraid". Each row is drawn in a big or a small layout, picked from the "listtype"
 * preference on every getView call; a recycled row built for the other layout is inflated again.
 * Each row's status text comes from pppp_status, or from camera_serverstatus when pppp_status is
 * -1, 0, 1 or 4. The public methods add, find, update and remove entries by id, and some of them
 * lock on the adapter. Taps on a row call goPlayActivity on the IHomeMainActivity passed to the
 * constructor, with the row's position.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.activity.IHomeMainActivity;
import vstc.GENIUS.bean.CameraParamsBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.content.ContentCommon;
import vstc.GENIUS.utilss.DisplayStatusUtil;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

/*
extends BaseAdapter 这个是关键,是ListView适配器基类
*/
public class CameraMainFragmentAdapter extends BaseAdapter
{

    private final static String LOG_TAG = "CameraMainListViewAdapter";

    /**
     * 列表的布局
     */
    private LayoutInflater listContainer = null;
    /**
     * 此处为跳转用得上下文
     */
    private Context context = null;
    /**
     * 窗口LISTVIEW 的数据源
     */
    public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    //图片首次显示时的淡入监听
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Set from the constructor's "en" argument. When true, the big layout's offline image uses the
     * camera_status_notonline_ch drawable instead of camera_status_notonline.
     */
    private boolean isZh = true;

    /**
     * Applied as-is to the big row's snapshot frame in initBigView; it is also the base for the
     * small sizes.
     */
    private int width;

    private int height;

    /**
     * Derived once in the constructor as width / 5, using integer division.
     */
    private int smallWidth;

    /**
     * Derived as smallWidth * 3 / 2. For example, width 1080 gives smallWidth 216 and smallHeight
     * 324.
     */
    private int smallHeight;

    /**
     * One options object is shared by every row. The same drawable stands in while loading, for an
     * empty URI and on failure. Images are cached in memory and on disk, decoded in RGB_565 (2
     * bytes per pixel rather than 4 for ARGB_8888), and subsampled by a whole-number factor.
     */
    DisplayImageOptions options;

    /**
     * Receives play requests from the row click listeners as goPlayActivity(position, 0).
     */
    private IHomeMainActivity camerGridActivity;

    /**
     * Only stores the arguments and derives the small sizes and image options. No rows exist until
     * AddCamera or addOnlineCamera fill listItems.
     */
    public CameraMainFragmentAdapter(Context ct, IHomeMainActivity camerGridActivity, int wh, int height, boolean en)
    {
        this.camerGridActivity = camerGridActivity;

        this.context = ct;

        this.listContainer = LayoutInflater.from(ct);

        this.width = wh;

        this.height = height;

        smallWidth = width / 5;

        smallHeight = smallWidth * 3 / 2;

        this.isZh = en;

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.snapshot_default)
                .showImageForEmptyUri(R.drawable.snapshot_default)
                .showImageOnFail(R.drawable.snapshot_default)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * 获取列表大小
     */
    public int getCount() {
        // Read straight from listItems on every call. Entries added or removed by the methods
        // below change the row count the list view sees the next time it asks.
        return listItems.size();
    }

    /**
     * 不支持
     */
    public Object getItem(int position) {
        return null;
    }

    /**
     * 获取当前索引
     */
    public long getItemId(int position) {
        // The id is just the index. After delCamera or deleteNVSCallBackDifferentCamera removes an
        // entry, every later row gets a new id.
        return position;
    }

    /**
     * Reads key "type" from the private "listtype" preferences and returns "big" when nothing is
     * stored. Any value other than "big" gives the small layout. Since getView calls this for each
     * row, changing the preference switches layouts at the next rebind.
     */
    private String getListType()
    {
        SharedPreferences listtype = context.getSharedPreferences("listtype",context.MODE_PRIVATE);
        String type = listtype.getString("type", "big");
        return type;
    }

    /**
     * 重写这个方法返回Itemview
     * <p/>
     * 这里是布局和数据赋值地方
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        CameraListItem cameraListContainer;

        CameraListItemSmall cameraListContainerSmall;

        // Fresh view: inflate the chosen layout, find its children into a holder, bind the row,
        // then keep the holder as the tag so recycling can find it.
        if (convertView == null)
        {

            if (getListType().equals("big"))
            {

                cameraListContainer = new CameraListItem();

                convertView = listContainer.inflate(R.layout.item_menuindex_big, parent, false);

                // Finds the big row's children and resizes its snapshot frame to width by height.
                initBigView(cameraListContainer, convertView, position);

                setBigItem(cameraListContainer, convertView, position);

                convertView.setTag(cameraListContainer);
            }
            else
            {
                cameraListContainerSmall = new CameraListItemSmall();

                convertView = listContainer.inflate(R.layout.item_menuindex_small, parent, false);

                initSmallView(cameraListContainerSmall, convertView);

                setSmallItem(cameraListContainerSmall, convertView, position);

                convertView.setTag(cameraListContainerSmall);
            }


        }
        else
        {
            // Recycled view: its tag shows which layout it was built from, and that may no longer
            // match the current preference.
            if (getListType().equals("big"))
            {
                // Both sides go through Class.toString, so equal classes give equal strings. For
                // example, a small holder tag while the type is "big" makes the code inflate a new
                // big view rather than reuse this one.
                String tagClass = convertView.getTag().getClass() + "";

                if (tagClass.equals(String.valueOf(CameraListItemSmall.class)))
                {
                    cameraListContainer = new CameraListItem();

                    convertView = listContainer.inflate(R.layout.item_menuindex_big, parent, false);

                    initBigView(cameraListContainer, convertView, position);

                    convertView.setTag(cameraListContainer);
                }

                // At this point the tag is either the original big holder or the one just set
                // above, so the cast matches the view.
                cameraListContainer = (CameraListItem)convertView.getTag();

                // Binding runs on every call, because a reused holder still shows the previous
                // row's name, image and listeners.
                setBigItem(cameraListContainer, convertView, position);
            }
            else
            {
                String tagClass = convertView.getTag().getClass() + "";

                if (tagClass.equals(String.valueOf(CameraListItem.class)))
                {
                    cameraListContainerSmall = new CameraListItemSmall();

                    convertView = listContainer.inflate(R.layout.item_menuindex_small, parent, false);

                    initSmallView(cameraListContainerSmall, convertView);

                    convertView.setTag(cameraListContainerSmall);
                }

                // Same as the big branch: after the swap check, the tag always matches the small
                // layout.
                cameraListContainerSmall = (CameraListItemSmall)convertView.getTag();

                setSmallItem(cameraListContainerSmall, convertView, position);
            }

        }

        return convertView;
    }

    /**
     * Holder for the small layout: the views initSmallView finds, so binding skips findViewById.
     */
    private class CameraListItemSmall
    {
        public TextView devUid;//唯一码

        public ImageView imgSnapShot;

        public TextView camera_info_name;

        public TextView camera_info_status;

    }

    /**
     * Binds one small row: id text, snapshot, name, tap-to-play, touch handling and a coarse
     * status text.
     */
    private void setSmallItem(CameraListItemSmall smallListItem, View convertView, final int position)
    {
        // The entry must hold a String under "cameraid". It is shown as-is and also names the
        // snapshot file.
        String did = (String)listItems.get(position).get("cameraid");

        smallListItem.devUid.setText(did);

        // Snapshot path is the base images directory plus the id plus ".jpg", the same scheme
        // setBigItem uses.
        String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";

        try
        {
            // ImageLoader fills the view asynchronously. A missing file falls back to the
            // placeholder drawable in options, so the catch only logs.
            ImageLoader.getInstance().displayImage(imagefilepath, smallListItem.imgSnapShot, options, animateFirstListener);

        } catch (Exception e)
        {
            LogTools.LogWe("snapshot null");
        }

        Map<String, Object> mapItem = listItems.get(position);

        smallListItem.camera_info_name.setText((String)mapItem.get("camera_name"));

        // Unboxing needs an Integer under "camera_type"; a missing key throws
        // NullPointerException. Both add methods store -1.
        int cameratype = (Integer)mapItem.get("camera_type");

        // Only a default branch exists, so every camera type is handled the same way.
        switch (cameratype)
        {
            default:
                //播放事件
                smallListItem.imgSnapShot.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        camerGridActivity.goPlayActivity(position, 0);
                    }
                });

                new CameraListItemSmallOntouchListener(position, smallListItem);

                //手势监听
                MyOnTouchLister myLister = new MyOnTouchLister(position);

                // The listener returns false, so the row's normal touch and click handling still
                // runs after it.
                convertView.setOnTouchListener(myLister);

                // Fallback rule: for example, pppp_status 0 with camera_serverstatus 6 shows
                // device_not_on_line, while pppp_status 2 is used directly and reads as online.
                int status = (Integer)mapItem.get("pppp_status");

                if (status == -1 || status == 0 || status == 1 || status == 4)
                {
                    status = (Integer)mapItem.get("camera_serverstatus");
                }

                int resid;

                // This mapping is coarser than the big layout's. Only 5, 3, 6 or 7 and 8 to 10 get
                // their own text; every other value reads as online.
                if(status == 5)
                {
                    resid = R.string.pppp_status_invalid_id;
                }
                else if(status == 3)
                {
                    resid = R.string.pppp_status_connect_failed;
                }
                else if (status == 6 || status == 7)
                {
                    resid = R.string.device_not_on_line;
                }
                else if (status == 8 || status == 9 || status == 10)
                {
                    resid = R.string.pppp_status_wrongpwd;
                }
                else
                {
                    resid = R.string.pppp_status_online;
                }

                // setText(int) resolves the string resource in the current locale.
                smallListItem.camera_info_status.setText(resid);

                break;
        }
    }


    /**
     * Looks up the small row's four children once per inflated view; setSmallItem relies on all of
     * them being found.
     */
    private void initSmallView(CameraListItemSmall smallListItem, View convertView)
    {
        smallListItem.devUid = (TextView)convertView.findViewById(R.id.imis_uid_tv);

        smallListItem.imgSnapShot = (ImageView)convertView.findViewById(R.id.imagecamer);

        smallListItem.camera_info_name = (TextView)convertView.findViewById(R.id.imis_cname_tv);

        smallListItem.camera_info_status = (TextView)convertView.findViewById(R.id.imis_status_tv);

        // FrameLayout.LayoutParams takes width then height, so with width 1080 the snapshot is 324
        // wide and 216 tall.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(smallHeight, smallWidth);

        smallListItem.imgSnapShot.setLayoutParams(lp);
    }

    /**
     * Holder for the big layout, filled by initBigView and read by setBigItem.
     */
    private class CameraListItem
    {
        /**camera*/
        private FrameLayout cameraSnapshot;

        /**快照图*/
        private ImageView snapshot;

        /**设备名字*/
        private TextView devName;

        /**摄像头状态图标*/
        private ImageView statusImg;

        /**正常状态摄像头layout*/
        private RelativeLayout normalCamera;

        /**跳转过去的按钮*/
        private ImageView goPlayButton;

        /**设备不在线layout*/
        private RelativeLayout camerastatus;

        /**状态文字*/
        private TextView statusText;
    }

    /**
     * Binds one big row: play button, snapshot, name, status text, and which of the two panels is
     * visible.
     */
    private void setBigItem(CameraListItem cameraListItem, View convertView, int position)
    {
        String did = (String)listItems.get(position).get("cameraid");

        // A new listener per bind holds the current position, so a recycled button plays the row
        // it now shows.
        ImgOntouchListener imglistener = new ImgOntouchListener(position, cameraListItem);

        cameraListItem.goPlayButton.setOnClickListener(imglistener);

        String imagefilepath = ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg";

        // Exceptions here are logged and binding continues so the rest of the row still binds.
        try
        {
            ImageLoader.getInstance().displayImage(imagefilepath, cameraListItem.snapshot, options, animateFirstListener);
        } catch (Exception e)
        {
            Log.e(LOG_TAG, "snapshot display failed: " + imagefilepath, e);
        }

        Map<String, Object> mapItem = listItems.get(position);

        cameraListItem.devName.setText((String)mapItem.get("camera_name"));

        // Same fallback as the small layout: -1, 0, 1 and 4 defer to camera_serverstatus. The
        // server value is used even when it is one of those four.
        int status = (Integer)mapItem.get("pppp_status");

        if (status == -1 || status == 0 || status == 1 || status == 4)
        {
            status = (Integer) mapItem.get("camera_serverstatus");
        }

        int resid;

        // Unlike the small layout, every value from -1 to 10 gets its own text, and 8, 9 and 10
        // share the wrong-password text. Values outside that range read as unknown.
        switch (status)
        {
            case -1:
                resid = R.string.pppp_status_unknown;
                break;

            case 0:
                resid = R.string.pppp_status_connecting;
                break;

            case 1:
                resid = R.string.pppp_status_initialing;
                break;

            case 2:
                resid = R.string.pppp_status_online;
                break;

            case 3:
                resid =  R.string.pppp_status_connect_failed;
                break;

            case 4:
                resid =  R.string.pppp_status_disconnect;
                break;

            case 5:
                resid =  R.string.pppp_status_invalid_id;
                break;

            case 6:
                resid =  R.string.device_not_on_line;
                break;

            case 7:
                resid =  R.string.pppp_status_connect_timeout;
                break;

            case 8:
                resid =  R.string.pppp_status_wrongpwd;
                break;

            case 9:
                resid =  R.string.pppp_status_wrongpwd;
                break;

            case 10:
                resid =  R.string.pppp_status_wrongpwd;
                break;

            default:
                resid =  R.string.pppp_status_unknown;
                break;
        }

        cameraListItem.statusText.setText(resid);

        // Only these four results show the offline panel. Status 7 (timeout) hides the normal
        // panel, but status 8 (wrong password) or 4 (disconnect) keeps it.
        if (resid == R.string.device_not_on_line || resid == R.string.pppp_status_connect_failed
                || resid == R.string.pppp_status_connect_timeout || resid == R.string.pppp_status_invalid_id)
        {
            // Both panels are set in each branch, because a recycled view may still carry the
            // other row's visibility.
            cameraListItem.camerastatus.setVisibility(View.VISIBLE);
            cameraListItem.normalCamera.setVisibility(View.GONE);

            if(isZh)
            {
                cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_status_notonline_ch);
            }
            else
            {
                cameraListItem.statusImg.setBackgroundResource(R.drawable.camera_status_notonline);
            }
        }
        else
        {
            cameraListItem.normalCamera.setVisibility(View.VISIBLE);
            cameraListItem.camerastatus.setVisibility(View.GONE);
        }
    }

    private void initBigView(CameraListItem cameraListItem, View convertView, int position)
    {
        cameraListItem.cameraSnapshot = (FrameLayout)convertView.findViewById(R.id.camera);

        cameraListItem.snapshot = (ImageView)convertView.findViewById(R.id.snapshot);

        cameraListItem.devName = (TextView)convertView.findViewById(R.id.cameraname);

        cameraListItem.statusImg = (ImageView)convertView.findViewById(R.id.camera_status_image);

        cameraListItem.normalCamera = (RelativeLayout)convertView.findViewById(R.id.normal_camera);

        cameraListItem.goPlayButton = (ImageView)convertView.findViewById(R.id.start_play);

        cameraListItem.camerastatus = (RelativeLayout)convertView.findViewById(R.id.camerastatus);

        cameraListItem.statusText = (TextView)convertView.findViewById(R.id.camera_status_tv);

        // The cast needs the frame's layout params to be RelativeLayout.LayoutParams, meaning its
        // parent in item_menuindex_big is a RelativeLayout; anything else throws
        // ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraListItem.cameraSnapshot.getLayoutParams();
        lp.width = width;
        lp.height = height;
        cameraListItem.cameraSnapshot.setLayoutParams(lp);
    }

    /**
     * 根据位置获取摄像机
     */
    public Map<String, Object> getItemCamera(int position)//相机
    {
        // Returns the live entry, not a copy, so the caller's changes show up in the list. An
        // index out of range throws.
        return listItems.get(position);
    }


    /**
     * Returns false and adds nothing when the id is already present. New entries start with
     * camera_type -1 and pppp_status -1, so status shows the server value until UpdataCameraStatus
     * changes it.
     */
    public boolean AddCamera(String CameraName, String CameraDID, String CameraUser, String CameraPassword, String cameratype, int cameraservertype, String cameraSource, int typezoom)
    {


        if (CheckCameraInfo(CameraDID) == false)
        {
            return false;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("camera_name", CameraName);

        map.put("cameraid", CameraDID);

        map.put("camera_user", CameraUser);

        map.put("camera_pwd", CameraPassword);

        map.put("camera_type", -1);

        map.put("pppp_status", -1);

        map.put("camera_serverstatus", cameraservertype);

        map.put("camera_type_link", cameratype);

        map.put("camera_type_zoom", typezoom);

        map.put("camera_source", cameraSource);

        listItems.add(map);

        return true;
    }

    /**
     * Same de-duplication as AddCamera, but a duplicate is silently ignored. The server value
     * seeds both status keys, and zoom is fixed at -1.
     */
    public void addOnlineCamera(String CameraName, String CameraDID, String CameraUser, String CameraPassword, String cameratype, int cameraservertype, String cameraSource)
    {

        if (CheckCameraInfo(CameraDID) == false)
        {
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("camera_name", CameraName);

        map.put("cameraid", CameraDID);

        map.put("camera_user", CameraUser);

        map.put("camera_pwd", CameraPassword);

        map.put("camera_type", -1);

        map.put("pppp_status", cameraservertype);

        map.put("camera_serverstatus", cameraservertype);

        map.put("camera_type_link", cameratype);

        map.put("camera_type_zoom", -1);

        map.put("camera_source", cameraSource);

        listItems.add(map);
    }

    /**
     * Looks up the first entry with this id. If found, it overwrites the name and password and
     * sets source to "1", then returns 0 when the stored password differed and 1 when it matched.
     * Returns 2 when no entry has the id.
     */
    public int sourceIsFromNVS(String did, String camName, String camPwd)
    {
        int size = listItems.size();

        for (int i = 0; i < size; i++)
        {
            Map<String, Object> map = listItems.get(i);

            String strDID = (String)map.get("cameraid");

            String strPwd = (String)map.get("camera_pwd");

            if (did.equals(strDID))
            {
                map.put("camera_name", camName);

                map.put("camera_pwd", camPwd);

                map.put("camera_source", "1");

                // strPwd was read before the overwrite, so this compares the old password with the
                // new one. The stored password must be non-null here.
                if (!strPwd.equals(camPwd))
                {
                    return 0;
                }

                return 1;
            }
        }

        return 2;
    }

    /**
     * Resets source to "0" on the first entry with this id. Nothing changes when the id is absent.
     */
    public void changeCameraSource(String did)
    {
        int size = listItems.size();

        for (int i = 0; i < size; i++)
        {
            Map<String, Object> mapItem = listItems.get(i);

            String strDID = (String)mapItem.get("cameraid");

            if (strDID.equals(did))
            {
                mapItem.put("camera_source", "0");

                return;
            }
        }
    }

    /**
     * Removes only the first entry with this id. It returns right after removal, so the loop never
     * reaches an index past the shortened list.
     */
    public void deleteNVSCallBackDifferentCamera(String did)
    {
        int size = listItems.size();

        for (int i = 0; i < size; i++)
        {
            Map<String, Object> map = listItems.get(i);

            String strDID = (String)map.get("cameraid");

            if (strDID.equals(did))
            {
                listItems.remove(i);

                return;
            }
        }
    }

    /**
     * Calls StopPPPP for every stored id before emptying the list, so each id reaches the native
     * side exactly once.
     */
    public void DeleteAllCamera()
    {
        int size = listItems.size();
        for (int i = 0; i < size; i++)
        {
            String strDID = (String)listItems.get(i).get("cameraid");

            NativeCaller.StopPPPP(strDID);
        }

        listItems.clear();
    }

    private boolean CheckSensorDoorInfo(String did, String doortag)
    {
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                String strdid = (String)listItems.get(i).get("cameraid");
                Log.e(LOG_TAG, "CheckSensorDoorInfo:" + strdid);
                if (strdid.equals(did))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 更新摄像机 PPPP 状态值
     */
    public boolean UpdataCameraStatus(String did, int pppp_status)
    {
        // Locks on the adapter, as the other update, check and delete methods do. Returns true
        // only when the value actually changed, and false for the same value or an unknown id.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (did.equals(strDID))
                {
                    int _status = (Integer)mapItem.get("pppp_status");

                    if (_status == pppp_status)
                    {
                        return false;
                    }

                    mapItem.put("pppp_status", pppp_status);

                    return true;
                }
            }

            return false;
        }
    }


    /**
     * 更新摄像机 服务器返回状态值
     */
    public boolean UpdataCameraServiceStatus(String did, int cameraservertype)
    {
        // Unlike UpdataCameraStatus, this writes and returns true for any matching id, even when
        // the value is unchanged.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (did.equals(strDID))
                {
                    mapItem.put("camera_serverstatus", cameraservertype);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 更新摄像机 设备类型和缩放类型
     */
    public boolean UpdataCameraDeviceType(String did, String cameratype, int cameraTypeZoom)
    {
        // Replaces the link type and zoom on the first matching entry. Returns false only when the
        // id is absent.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (did.equals(strDID))
                {
                    mapItem.put("camera_type_link", cameratype);

                    mapItem.put("camera_type_zoom", cameraTypeZoom);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 更新摄像机类型
     */
    public boolean UpdataCameraType(String did, int camera_type)
    {
        // Same change detection as UpdataCameraStatus: false for the same type or an unknown id,
        // and true after storing a new one.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (did.equals(strDID))
                {
                    int _type = (Integer)mapItem.get("camera_type");

                    if (_type == camera_type)
                    {
                        return false;
                    }

                    mapItem.put("camera_type", camera_type);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The loop has no break, so if more than one entry had this id, the last one's values would
     * win. An unknown id returns a bean on which no setter was called.
     */
    public CameraParamsBean getCameraParams(String did)
    {
        CameraParamsBean cameraParamsBean = new CameraParamsBean();

        for (int i = 0; i < listItems.size(); i++)
        {
            Map<String, Object> mapItem = listItems.get(i);

            String strdid = (String)mapItem.get("cameraid");

            if (strdid.equals(did))
            {
                String name = (String)mapItem.get("camera_name");

                String user = (String)mapItem.get("camera_user");

                String pwd = (String)mapItem.get("camera_pwd");

                int status = (Integer)mapItem.get("pppp_status");

                cameraParamsBean.setDid(did);
                cameraParamsBean.setName(name);
                cameraParamsBean.setUser(user);
                cameraParamsBean.setPwd(pwd);
                cameraParamsBean.setStatus(status);
            }
        }

        return cameraParamsBean;
    }

    /**
     * 验证相机信息是否重复
     */
    private boolean CheckCameraInfo(String did)
    {
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                String strdid = (String)listItems.get(i).get("cameraid");

                if (strdid.equals(did))
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 获取指定相机的信息
     */
    public Map<String, Object> getItemContent(int pos)
    {
        // Returns a fresh map copied from nine of the entry's keys. camera_serverstatus is not
        // copied, and changes to the copy do not reach the list. Positions at or past the end
        // return null.
        synchronized (this)
        {
            if (pos >= listItems.size())
            {
                return null;
            }

            Map<String, Object> mapItem = listItems.get(pos);

            String name = (String)mapItem.get("camera_name");

            String did = (String)mapItem.get("cameraid");

            String user = (String)mapItem.get("camera_user");

            String pwd = (String)mapItem.get("camera_pwd");

            int type = (Integer)mapItem.get("camera_type");

            int status = (Integer)mapItem.get("pppp_status");

            String deviceType = (String)mapItem.get("camera_type_link");

            int type_zoom = (Integer)mapItem.get("camera_type_zoom");

            String source = (String)mapItem.get("camera_source");

            Map<String, Object> map = new HashMap<String, Object>();

            map.put("camera_name", name);

            map.put("cameraid", did);

            map.put("camera_user", user);

            map.put("camera_pwd", pwd);

            map.put("camera_type", type);

            map.put("pppp_status", status);

            map.put("camera_type_link", deviceType);

            map.put("camera_type_zoom", type_zoom);

            map.put("camera_source", source);

            return map;
        }
    }

    /**
     * 根据查找相机did所在的position
     */
    public int getCameraListPosition(String did)
    {
        // Returns the index of the first entry with this id, or -1 when there is none.
        int size = listItems.size();

        for (int i = 0; i < size; i++)
        {
            String strDID = (String)listItems.get(i).get("cameraid");

            if (did.equals(strDID))
            {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<CameraParamsBean> getListItems()
    {
        // Builds a new bean per entry with id, name, user, password and pppp_status. Changing the
        // beans does not alter the adapter's entries.
        ArrayList<CameraParamsBean> list = new ArrayList<CameraParamsBean>();

        for (int i = 0; i < listItems.size(); i++)
        {
            CameraParamsBean bean = new CameraParamsBean();

            Map<String, Object> map = listItems.get(i);

            String name = (String)map.get("camera_name");

            String did = (String)map.get("cameraid");

            String user = (String)map.get("camera_user");

            String pwd = (String)map.get("camera_pwd");

            int status = (Integer)map.get("pppp_status");

            bean.setDid(did);

            bean.setName(name);

            bean.setPwd(pwd);

            bean.setStatus(status);

            bean.setUser(user);

            list.add(bean);
        }

        return list;
    }

    /**
     * 删除摄像机
     */
    public boolean delCamera(String did)
    {
        // Clears the map before removing it, so anyone still holding it from getItemCamera sees an
        // empty map afterwards.
        Log.d(LOG_TAG, "Call delCamera");
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                String strDID = (String)listItems.get(i).get("cameraid");

                if (did.equals(strDID))
                {
                    listItems.get(i).clear();

                    listItems.remove(i);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 更换摄像机信息
     */
    public boolean UpdateCamera(String olddid, String CameraName, String CameraDID, String CameraUser, String CameraPassword)
    {
        // Can also replace the id itself. Status, type and source keys stay as they were.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (olddid.equals(strDID))
                {
                    mapItem.put("camera_name", CameraName);

                    mapItem.put("cameraid", CameraDID);

                    mapItem.put("camera_user", CameraUser);

                    mapItem.put("camera_pwd", CameraPassword);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * @Description: 修改摄像机名、密码
     */

    public boolean UpdateCameraInfoFromNet(String CameraDID, String CameraName, String CameraPassword)
    {
        Log.i(LOG_TAG, "adapter UpdateCameraInfoFromNet" + CameraDID);
        // Changes only name and password on the first entry whose id matches. Returns false when
        // none does.
        synchronized (this)
        {
            for (int i = 0; i < listItems.size(); i++)
            {
                Map<String, Object> mapItem = listItems.get(i);

                String strDID = (String)mapItem.get("cameraid");

                if (CameraDID.equals(strDID))
                {
                    mapItem.put("camera_name", CameraName);

                    mapItem.put("camera_pwd", CameraPassword);

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Attached to each small row. It checks the current entry on every touch event, not only on a
     * tap.
     */
    private class MyOnTouchLister implements View.OnTouchListener
    {

        private int position;

        public MyOnTouchLister(int position)
        {
            this.position = position;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Map<String, Object> mapItem = listItems.get(this.position);

            int camera_status = (Integer)mapItem.get("pppp_status");

            // Only the raw pppp_status counts here; unlike the status text, camera_serverstatus is
            // not consulted. Each touch event while the value is 6 calls connectByService again.
            if (camera_status == 6)//设备不在线
            {
                String did = (String)mapItem.get("cameraid");

                String pwd = (String)mapItem.get("camera_pwd");

                DisplayStatusUtil.connectByService(did, pwd, context);
            }


            // Returning false leaves the event unconsumed, so clicks and scrolling still work.
            return false;
        }
    }

    /**
     * Fades an image in over 500 ms the first time each URI finishes loading. The URI set is
     * static, so it is shared by every instance for the life of the process and only grows.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
        {
            if (loadedImage != null)
            {
                ImageView imageView = (ImageView)view;

                // contains and add are separate synchronized calls, so two loads of the same URI
                // finishing together could both fade.
                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay)
                {
                    FadeInBitmapDisplayer.animate(imageView, 500);

                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Runs goPlayActivity only when the clicked view's id is layout_left; clicks from any other
     * view do nothing.
     */
    public class CameraListItemSmallOntouchListener implements View.OnClickListener
    {
        private int position;

        private CameraListItemSmall list;

        public CameraListItemSmallOntouchListener(int pos, CameraListItemSmall list)
        {
            this.position = pos;

            this.list = list;
        }

        @Override
        public void onClick(View v)
        {

            switch (v.getId())
            {
                case R.id.layout_left:

                    //播放事件
                    camerGridActivity.goPlayActivity(position, 0);

                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Set on the big row's play button in setBigItem. Both the start_play and layout_left ids open
     * playback for the held position.
     */
    public class ImgOntouchListener implements View.OnClickListener
    {
        private int position;

        private CameraListItem list;

        public ImgOntouchListener(int pos, CameraListItem list)
        {
            this.position = pos;

            this.list = list;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_left:

                    //播放事件
                    camerGridActivity.goPlayActivity(position, 0);

                    break;
                case R.id.start_play:
                    //播放事件
                    camerGridActivity.goPlayActivity(position, 0);

                    break;

                default:
                    break;
            }

        }

    }

    public class SensorLayoutOnclickListener implements View.OnClickListener
    {
        private int position;

        private ImageView img;

        private TextView tv;

        public SensorLayoutOnclickListener(int pos, ImageView img, TextView tv)
        {
            this.position = pos;

            this.img = img;

            this.tv = tv;
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.layout_left:

                    break;
                default:
                    break;
            }

        }
    }


}
