package elle.home.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for elle.home's device list: every stored OneDev. */
public class DevLocationInfo {

    public List<OneDev> devLocationList;

    public DevLocationInfo(Context context) {
        devLocationList = getAllDev(context);
    }

    public static List<OneDev> getAllDev(Context context) {
        List<OneDev> list = new ArrayList<>();
        SQLiteDatabase db = new HelperBenond(context).getReadableDatabase();
        Cursor c = db.query("dev", null, null, null, null, null, "_id");
        while (c.moveToNext()) {
            list.add(OneDev.fromCursor(c));
        }
        c.close();
        db.close();
        return list;
    }
}
