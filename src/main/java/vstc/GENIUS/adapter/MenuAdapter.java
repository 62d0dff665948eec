/*
 * Serves pager pages straight from a fragment list given at construction; the count and order
 * follow that list.
 */
package vstc.GENIUS.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 首页三个页面（消息、首页、我的）的适配器。
 */
public class MenuAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragList;

    public MenuAdapter(FragmentManager fm, ArrayList<Fragment> fragList) {
        super(fm);
        this.fragList = fragList;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the held instance. FragmentPagerAdapter calls this only when the fragment
        // manager has no fragment yet for the position.
        return fragList.get(position);
    }

    @Override
    public int getCount() {
        return fragList.size();
    }
}
