/*
 * Single-choice list screen. It fills a ListView from a string array and marks one row with a
 * check icon. Taps on rows, the back button and the submit button are forwarded to the registered
 * callback. The checked index lives in two places: selectPosition in the view and a snapshot
 * inside each adapter. setSelectData builds the adapter from the current selectPosition, so
 * setSelectId has to be called before it for the initial check to appear. The view relies on
 * onInitializeView having set listView before data arrives.
 */
package vstc.GENIUS.mk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.AbsBaseView;

public class ItemSeletActivityView extends AbsBaseView implements IItemSeletActivityView ,View.OnClickListener{

    private ListView listView;
    private IItemSeletActivityViewCallBack mCallBack;
    private String[] data;
    private MListViewAdapter listAdapter;
    /**
     * Index of the checked row. It starts at 0, is returned by getSelectItem and is copied into
     * every new adapter.
     */
    private int selectPosition = 0;
    private TextView titleTv;

    public ItemSeletActivityView(Context context) {
        super(context);
    }

    public ItemSeletActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemSeletActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeView() {

        listView = (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before selectPosition is updated, so a getSelectItem call made
                // inside selectItem still returns the previous index.
                if (mCallBack!=null){
                    mCallBack.selectItem(position);
                }
                selectPosition = position;
                // Moves the adapter's own checked index and redraws the list, so the check icon
                // follows the tap.
                listAdapter.notifyDataSetChanged(position);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.sub_btn).setOnClickListener(this);
        titleTv = (TextView)findViewById(R.id.title_tv);

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_select_layout;
    }

    @Override
    public void setIItemSeletActivityViewCallBack(IItemSeletActivityViewCallBack iItemSeletActivityViewCallBack) {
        mCallBack = iItemSeletActivityViewCallBack;
    }

    @Override
    public void setSelectData(String[] datas) {
        data = datas;
        // A null array keeps any earlier adapter. A non-null array gets a fresh adapter that
        // snapshots selectPosition at this moment.
        if (data!=null) {
            listAdapter =  new MListViewAdapter(data,selectPosition);
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    public void setSelectId(int id) {
        // Only the field changes here. An adapter that already exists keeps its old checked row
        // until the next tap or setSelectData call.
        selectPosition = id;
    }

    @Override
    public int getSelectItem() {
        return selectPosition;
    }

    @Override
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    @Override
    public void setSubBtn(String text) {
        ((Button)findViewById(R.id.sub_btn)).setVisibility(VISIBLE);
        ((Button)findViewById(R.id.sub_btn)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // With no callback registered, back and submit clicks are ignored.
        if (mCallBack!=null){
            switch (v.getId()){
                case R.id.back_btn:
                    mCallBack.backAcitity();
                  break;
                case R.id.sub_btn:
                    mCallBack.subContent();
                    break;
            }
        }
    }


    /**
     * Adapter over the string array that shows a check icon on the one row held in its own
     * position field.
     */
    class MListViewAdapter extends BaseAdapter{
        private int position = 0;
        private String[] data;
        public MListViewAdapter(String[] d,int p){
            position = p;
            data = d;

        }
        @Override
        public int getCount() {
            // Assumes non-null data, which setSelectData guarantees before creating the adapter.
            return data.length;
        }

        /**
         * No item objects or ids are exposed, so rows are addressed only by index.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void notifyDataSetChanged(int i){

            position = i;
            listAdapter.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.activity_select_item_layout,null);
            TextView tv = (TextView)view.findViewById(R.id.tv);
            tv.setText(data[position]);
            // this.position is the checked index, while the parameter is the row being drawn. For
            // example, with 2 checked, row 2 shows checkIcon and rows 0, 1 and 3 hide it with
            // GONE.
            if (this.position == position){
                view.findViewById(R.id.checkIcon).setVisibility(VISIBLE);
            }else {
                view.findViewById(R.id.checkIcon).setVisibility(GONE);
            }
            return view;
        }
    }
}
