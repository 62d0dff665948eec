/*
 * Keeps picture-key-to-path mappings in the database, through the MyDBUtils passed to each call,
 * rather than in memory. The single lazily created instance holds no state. Entries are written
 * with the Db1Pic prefix removed, while lookups match the "Key" column against the key exactly as
 * passed, so callers strip the prefix first, as D1ImageLoader does.
 */
package vstc.GENIUS.utils.msg;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.db.D1PicDbBean;
import vstc.GENIUS.rx.RxOnFinishListenner;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

public class D1MemoryCache {

    private static D1MemoryCache instance;

    private D1MemoryCache() {

    }

    public static D1MemoryCache getInstance() {
        if (instance == null) {
            synchronized (D1MemoryCache.class) {
                if (instance == null) {
                    instance = new D1MemoryCache();
                }
            }
        }
        return instance;
    }


    public void addBitmapToMemoryCache(MyDBUtils dbUtils,String key, String path) {
        // Writes the bare key and its path through saveOrUpdate.
        dbUtils.saveOrUpdate(new D1PicDbBean(key.replace(RecentlyLogAdapter.Db1Pic,""), path));
    }

    /**
     * Calls the listener synchronously on the caller's thread, passing null on a miss.
     */
    public void getFilePathFromMemoryCache(MyDBUtils dbUtils,String key, RxOnFinishListenner<String> listenner) {
        D1PicDbBean bean = dbUtils.findSingleBean(D1PicDbBean.class, "Key", key);
        if (bean == null) {
            listenner.onFinish(null);
        } else {
            listenner.onFinish(bean.getValue());
        }
    }
    /**
     * Does the same lookup as above but returns "" on a miss instead of calling back.
     */
    public String getPic(MyDBUtils dbUtils,String key){
        D1PicDbBean d1PicDbBean = dbUtils.findSingleBean(D1PicDbBean.class, "Key", key);
      if (d1PicDbBean!=null){
          return d1PicDbBean.getValue();
      }
        return "";
    }

}
