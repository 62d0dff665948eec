/*
 * Stores the news summary list: the raw JSON replaces the previous DbNewsListString content, and
 * after a delay each summary's id and creation time is recorded once.
 */
package vstc.GENIUS.mvp.helper;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import vstc.GENIUS.bean.db.DbNewsListString;
import vstc.GENIUS.bean.results.RsNewsSummary;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

public class MessageHelper {

    /**
     * func: db save msg list
     */
    public static void saveNewSummaryList(Context mContext, String json, List<RsNewsSummary> list) {
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        // Dropping the table first leaves only this JSON stored.
        dbUtils.dropTable(DbNewsListString.class);
        dbUtils.save(new DbNewsListString(json));

//表俩
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    if (dbUtils.findSingleBean(RsNewsSummary.class, "msgId", list.get(i).getId(), "createtime", list.get(i).getCreatetime()) == null) {
                        dbUtils.save(new RsNewsSummary(list.get(i).getId(), list.get(i).getCreatetime()));
                    }
                }
            }
        }, 200);

    }
}
