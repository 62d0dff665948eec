/*
 * Lists devices found with weak passwords, one row each with name, did and a status text. The left
 * image of each row is sized from a width supplied by the caller.
 */
package vstc.GENIUS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.GENIUS.bean.WeakPassWordBean;
import vstc.GENIUS.client.R;

/** 弱密码设备列表：名称、did 和状态；imgWidth 为左侧图标宽度 */
public class WeakPasswordAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WeakPassWordBean> items;
    private int imgWidth;

    public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int imgWidth) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0.
        this.items = items == null ? new ArrayList<WeakPassWordBean>() : items;
        this.imgWidth = imgWidth;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_weak_pwd, parent, false);
            ImageView img = (ImageView) convertView.findViewById(R.id.weak_img);
            // The height is three quarters of the width using integer division, so 100 gives 75
            // and 90 gives 67. It is set only when a row is inflated, and recycled rows keep these
            // params.
            img.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgWidth * 3 / 4));
        }
        // For the status text, "2" picks weak_pwd_status_2 and any other value, null included,
        // picks the other string.
        WeakPassWordBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.weak_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.weak_did)).setText(bean.getDid());
        ((TextView) convertView.findViewById(R.id.weak_status)).setText("2".equals(bean.getStatu())
                ? R.string.weak_pwd_status_2 : R.string.weak_pwd_status_other);
        return convertView;
    }
}
