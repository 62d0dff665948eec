/*
 * Pages through a fixed array of prebuilt views, one per guide page. Each view is added to the
 * pager when its page is created and removed when the page is destroyed.
 */
package vstc.GENIUS.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/** 引导页 */
public class GuideAdapter extends PagerAdapter {

    private View[] views;

    public GuideAdapter(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page object, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views[position]);
        return views[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position rather than by the passed object; both refer to the same view.
        container.removeView(views[position]);
    }
}
