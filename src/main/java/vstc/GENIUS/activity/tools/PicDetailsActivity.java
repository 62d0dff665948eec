/*
 * Displays one image whose location comes from the "file" extra, loading it into the page's image
 * view through the shared Universal Image Loader instance.
 */
package vstc.GENIUS.activity.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import vstc.GENIUS.client.R;

/** 门铃图片详情：显示 extra "file" 的图片 */
public class PicDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_details);
        // ImageLoader.getInstance() must already be configured before this runs, or the library
        // throws.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("file"), (ImageView) findViewById(R.id.pic_details_iv));
    }
}
