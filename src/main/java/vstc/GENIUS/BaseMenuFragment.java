/*
 * Abstract fragment base declaring two setup hooks that subclasses must implement.
 */
package vstc.GENIUS;

import android.support.v4.app.Fragment;

/** 设置页等菜单页面的 Fragment 基类：先初始化数据，再设置监听。 */
public abstract class BaseMenuFragment extends Fragment {

    public abstract void initValues();

    public abstract void initListener();
}
