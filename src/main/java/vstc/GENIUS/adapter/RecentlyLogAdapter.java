/*
 * Renders a mixed list. Each MsgRecordBean becomes a day summary row, and every other item is
 * treated as a MsgCenterDeatilsBean log row with icon, text and time from MsgDzUtils. Log rows of
 * type "D1" also ask D1ImageLoader for a picture URL; on success they reveal the picture view and
 * load the image through Universal Image Loader. Rows are inflated fresh on every call, so the two
 * row layouts never mix through recycling.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.client.R;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.utils.msg.D1ImageLoader;
import vstc.GENIUS.utils.msg.MsgAdapterUtils;
import vstc.GENIUS.utils.msg.MsgDzUtils;

/**
 * 最近日志列表：每台摄像机每天一行摘要（MsgRecordBean），下面是当天的日志（MsgCenterDeatilsBean）；
 * 门铃图片日志（type "D1"）显示图片
 */
public class RecentlyLogAdapter extends BaseAdapter {
    /** 门铃图片日志的 tfcard 前缀，后面是图片键 */
    public static final String Db1Pic = "Db1Pic***";
    private Context mContext;
    /**
     * Any item that is not a MsgRecordBean must be a MsgCenterDeatilsBean, or the cast in getView
     * throws.
     */
    private List<Object> items = new ArrayList<>();

    public RecentlyLogAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<Object> list) {
        // Keeps the caller's list by reference rather than copying it.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated each time, because the two row kinds
        // use different layouts.
        Object item = items.get(position);
        if (item instanceof MsgRecordBean) {
            MsgRecordBean record = (MsgRecordBean) item;
            // The summary string takes the date, the uid and the count in that order.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recently_log_day, parent, false);
            ((TextView) view.findViewById(R.id.log_day_tv)).setText(mContext.getString(R.string.msg_day_count,
                    record.getDate(), record.getUid(), record.getNum()));
            return view;
        }
        MsgCenterDeatilsBean bean = (MsgCenterDeatilsBean) item;
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recently_log, parent, false);
        ((ImageView) view.findViewById(R.id.log_icon_iv)).setImageDrawable(MsgDzUtils.getBG(mContext, bean.getDz()));
        ((TextView) view.findViewById(R.id.log_text_tv)).setText(MsgDzUtils.getDZ(mContext, bean.getDz()));
        ((TextView) view.findViewById(R.id.log_time_tv)).setText(bean.getDate());
        MsgAdapterUtils.setListenner(mContext, view, bean);
        // Comparing from the constant means a null type counts as not "D1".
        if ("D1".equals(bean.getType())) {
            // Only the success path changes the picture view's visibility; otherwise it keeps the
            // visibility set in the layout.
            loadPic(bean, (ImageView) view.findViewById(R.id.log_pic_iv));
        }
        return view;
    }

    private void loadPic(final MsgCenterDeatilsBean bean, final ImageView picIv) {
        // The reply may arrive after the row has scrolled away, but rows are never recycled, so
        // the image still goes to this row's own view.
        D1ImageLoader.getInstance(mContext).display(bean, picIv, new RxCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                picIv.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, picIv);
                MsgAdapterUtils.setPicListenner(mContext, picIv, bean, url);
            }

            @Override
            public void onFailed(int code, String json) {
            }
        });
    }
}
