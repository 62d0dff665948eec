/*
 * Full-size popup that shows a cached advertisement image from external storage. The constructor
 * sizes it to the parent and shows it at the bottom only if the image file exists. Closing deletes
 * the file, so later instances find nothing to show. Tapping the image opens WebActivity with a
 * link read from shared preferences.
 */
package vstc.GENIUS.mk.widgts;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.devicesetting.WebActivity;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

public class PopAdvertWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    public PopAdvertWindow(Context context, View parent) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_advert_layout,null);

        setContentView(view);

        // Covers the whole parent, so the parent must already be laid out; otherwise its width and
        // height are 0.
        setWidth(parent.getWidth());

        setHeight(parent.getHeight());

        setOutsideTouchable(false);

        setFocusable(true);

        setBackgroundDrawable(new BitmapDrawable());

        // The root view's id matches no case in onClick, so taps on the background do nothing.
        view.setOnClickListener(this);

        view.findViewById(R.id.advert_pop_close).setOnClickListener(this);

        setAnimationStyle(R.style.wifiselectAnim);

        String imagefilepath = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/"+"advertisement_pop.jpg";
        ImageView appStartImageView = (ImageView) view.findViewById(R.id.advert_pop_img);
        appStartImageView.setOnClickListener(this);

        File file=new File(imagefilepath);
        // The popup is shown only when this image file exists; otherwise the constructor returns
        // with the window hidden.
        if(file.exists()) {
            ImageLoader.getInstance().displayImage("file://" + imagefilepath, appStartImageView);
            showAtLocation(parent,Gravity.BOTTOM,0,0);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.advert_pop_close:
                String imagefilepath = Environment.getExternalStorageDirectory().getPath() + "/eye4/push/"+"advertisement_pop.jpg";
                File file=new File(imagefilepath);
                // Removing the cached image stops any later instance from showing it.
                if(file.exists())
                    file.delete();
                dismiss();
                break;
            case R.id.advert_pop_img:
                String link = MySharedPreferenceUtil.getMqttPushInformation(mContext, "mqtt_push_pop_link");
                // With an empty stored link the tap is ignored and the popup stays open.
                if(link.equals(""))
                    return;
                Intent linkIntent = new Intent(mContext, WebActivity.class);
                // The link is passed to WebActivity under the "web_link_string" extra.
                linkIntent.putExtra("web_link_string", link);
                mContext.startActivity(linkIntent);

                dismiss();
                break;
        }

    }
}
