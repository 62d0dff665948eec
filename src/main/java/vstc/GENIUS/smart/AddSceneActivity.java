/*
 * Lists the stored devices in a gallery and shows, below it, a fragment for the selected device,
 * used to set that device's action in the scene named by the "scenename" extra. Device types 48
 * and 49 are dropped first. Types 16, 32 and 80 get socket, bulb and curtain fragments. mList is
 * rebuilt from OneDevs in the same order on each selection, so gallery position i and OneDevs
 * index i always refer to the same device, and openFragment relies on that. Touch events go to an
 * optional OnMoveCallback. The add button calls an optional OnAddClickCallback and then finishes
 * with RESULT_OK, and the back key also sets RESULT_OK with the scene name.
 */
package vstc.GENIUS.smart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.smartlife.dao.SceneDao;
import com.example.smartlife.dao.SceneNameDao;
import com.example.smartlife.util.SharedPreference;
import com.example.smartlife.view.GalleryView;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.utils.ShowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vstc.GENIUS.GlobalFragmentActivity;
import vstc.GENIUS.adapter.GalleryAdapter;
import vstc.GENIUS.bean.AddSceneBean;
import vstc.GENIUS.bean.SceneNameBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.fragment.BuibFragment;
import vstc.GENIUS.fragment.CurtainFragment;
import vstc.GENIUS.fragment.SocketFragment;

/**
 *	为场景添加设备动作，以Fragment的方式展示不同类型的插件。
 */
public class AddSceneActivity extends GlobalFragmentActivity {

    private static final String TAG = "AddSceneActivity";

    private Fragment mFragment;
    private GalleryView galleryFlow;
    private ImageButton btnAdd;
    private GalleryAdapter mAdapter;

    /**
     * One AddSceneBean per entry of OneDevs, in the same order, holding the gallery picture, name
     * and mac.
     */
    private ArrayList<AddSceneBean> mList = new ArrayList<AddSceneBean>();
    private ArrayList<AddSceneBean> backups = new ArrayList<AddSceneBean>();
    private int mSelectPos;
    private List<OneDev> OneDevs;
    private SharedPreference shared;
    private String SceneName;
    private SceneDao dao;
    private TextView titleText;

    private String itemName;
    /**
     * Nothing in this class assigns selection, so it stays 0 and loadData starts on the first
     * gallery item.
     */
    private int selection;
    private OnMoveCallback listener;
    private OnAddClickCallback callback;
    private String dev;

    /**
     * Once a listener is set, dispatchTouchEvent hands it every touch event on the screen before
     * normal dispatch.
     */
    public void setOnMoveCallback(OnMoveCallback listener) {
        this.listener = listener;
    }

    public void setOnAddClickCallback(OnAddClickCallback callback) {
        this.callback = callback;
    }


    public String getDev() {
        return dev;
    }

    public interface OnMoveCallback {
        public void OnMoveClick(MotionEvent ev);
    }

    public interface OnAddClickCallback {
        public void OnClick();
    }

    /**
     * Order matters here: OneDevs must be loaded and filtered before setData iterates it. setData
     * must run before loadData because it sets the SceneName that the fragments receive.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene_gallery);
        galleryFlow = (GalleryView) findViewById(R.id.Gallery01);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);
        titleText = (TextView) findViewById(R.id.tvtitle);
        titleText = (TextView) findViewById(R.id.tvtitle);
        findViewById(R.id.home);
        titleText.setText(R.string.smartlife_scene_add);


        // 从数据库中寻找到对应的设备
        OneDevs = DevLocationInfo.getAllDev(this);
        // 去除不支持的设备
        for (Iterator<OneDev> it = OneDevs.iterator(); it.hasNext(); ) {
            OneDev dev = it.next();
            if (dev.type == 48 || dev.type == 49) {
                // Removing through the iterator avoids a ConcurrentModificationException during
                // the loop.
                it.remove();
            }
        }
        // 读取数据库中内容
        dao = new SceneDao(this);
        mAdapter = new GalleryAdapter(this);
        setData();
        mAdapter.setData(mList);

        galleryFlow.setAdapter(mAdapter);
        loadData(SceneName);

        galleryFlow.setOnItemSelectedListener(new OnSeleted());
        btnAdd.setOnClickListener(new OnClick());


    }

    /**
     * 设置默认选中项并打开对应的Fragment
     */
    public void loadData(String name) {
        // The fragment is opened directly here because the initial selection is not relied on to
        // trigger onItemSelected.
        galleryFlow.setSelection(selection);
        openFragment(selection);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The callback only observes the event; the return value still comes from the normal
        // dispatch.
        if (listener != null) listener.OnMoveClick(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据数据库中的设备类型打开不同的Fragment，完成设置数据信息
     */
    public void openFragment(int position) {
        // With no supported devices the screen cannot show anything, so it shows a toast and
        // closes.
        if (OneDevs.size() == 0) {
            ShowToast.show(this, R.string.smartlife_wifi_nodev_error);
            finish();
            return;
        }
        // Only index position acts. For types [16, 80] and position 1, the curtain fragment is
        // built for device 1. A position at or beyond the size matches nothing and keeps the
        // current mFragment.
        for (int i = 0; i < OneDevs.size(); i++) {
            // Matches the device at the selected position. The fragment is built from OneDevs at
            // the same position, and an unhandled type returns without replacing the fragment.
            if (i == position) {
                switch (OneDevs.get(i).type) {
                    case 16:
                        itemName = "socket";
                        mFragment = new SocketFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;
                    case 32:
                        itemName = "bulb";
                        mFragment = new BuibFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;
                    case 80:
                        itemName = "curtain";
                        mFragment = new CurtainFragment(SceneName, OneDevs.get(position).mac + "", OneDevs.get(position).devname);
                        break;
                    default:
                        return;
                }
            }
        }


        // mFragment is still null if no index matched on the first call, and then no transaction
        // is made.
        if (mFragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mFragment).commit();
        }
    }

    /**
     * 设置Image的内容
     */
    class OnSeleted implements AdapterView.OnItemSelectedListener {

        private static final String TAG = "OnSeleted";

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The list is cleared and refilled so every item goes back to its normal picture. Only
            // the selected item then gets its "_select" picture; for three devices and position 2,
            // items 0 and 1 keep their plain images.
            mSelectPos = position;
            mList.clear();
            setData();
            Log.e(TAG, "-----" + mList.size());
            for (int i = 0; i < OneDevs.size(); i++) {
                // The selected bean is matched to devices by mac string. If several devices share
                // that mac, the last one's type decides the picture.
                if (mList.get(position).mac.equals(OneDevs.get(i).mac + "")) {
                    switch (OneDevs.get(i).type) {
                        case 16:
                            mList.get(position).pic = R.drawable.socket_select;
                            break;
                        case 32:
                            mList.get(position).pic = R.drawable.bulb_select;
                            break;
                        case 80:
                            mList.get(position).pic = R.drawable.curtain_select;
                            break;
                    }
                }
            }
            // The adapter gets the same list instance again after it has been changed in place.
            mAdapter.setData(mList);

            openFragment(position);
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Returns "demo" when SceneName is null or when SceneNameDao has no scene with that name;
     * otherwise it keeps the name. The result is also stored in the field.
     */
    public String getSceneName() {
        SceneNameDao daoName = new SceneNameDao(this);
        if (SceneName != null) {
            SceneNameBean bean = daoName.getScene(SceneName);
            if (bean == null) {
                SceneName = "demo";
            }
        } else {
            SceneName = "demo";
        }
        return SceneName;
    }

    /**
     * Appends to mList without clearing it, so callers must clear it first, as onItemSelected
     * does. SceneName is re-read from the intent on each call, and a type other than 16, 32 or 80
     * gets picture 0.
     */
    public void setData() {
        SceneName = getIntent().getStringExtra("scenename");
        for (int i = 0; i < OneDevs.size(); i++) {
            int pic = 0;
            switch (OneDevs.get(i).type) {
                case 16:
                    pic = R.drawable.plug_scene_add_action;
                    break;
                case 32:
                    pic = R.drawable.bulb_scene_add_action;
                    break;
                case 80:
                    pic = R.drawable.curtain_scene_add_action;
                    break;
            }
            String mac = OneDevs.get(i).mac + "";
            String name = OneDevs.get(i).devname;
            mList.add(new AddSceneBean(pic, name, mac));
        }
    }

    class OnClick implements View.OnClickListener {

        private static final String TAG = "OnClick";
        String time;
        int delay, state;

        @SuppressLint("NewApi")
        @Override
        public void onClick(View arg0) {
            // callback is only called when setOnAddClickCallback has been called before the add
            // button is pressed.
            if (callback != null) callback.OnClick();
            Intent it = new Intent();
            // This result carries no extras, unlike the back-key result, which includes the scene
            // name.
            setResult(RESULT_OK, it);
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking getRepeatCount() == 0 sets the result only on the first key-down. It is set
        // before super runs, which handles back and finishes the activity, so the caller receives
        // the scene name.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent it = new Intent();
            it.putExtra("sceneName", SceneName);
            setResult(RESULT_OK, it);
        }
        return super.onKeyDown(keyCode, event);
    }

}
