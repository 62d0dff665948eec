package elle.home.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in (elle.home): a short toast. */
public class ShowToast {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
