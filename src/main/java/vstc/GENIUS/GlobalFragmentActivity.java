/*
 * Plain FragmentActivity subclass that adds no members and no permission handling.
 */
package vstc.GENIUS;

import android.support.v4.app.FragmentActivity;

public class GlobalFragmentActivity extends FragmentActivity {
}
