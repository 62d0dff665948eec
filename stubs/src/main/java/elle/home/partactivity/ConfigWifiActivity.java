package elle.home.partactivity;

import android.app.Activity;

/** Stand-in (elle.home): the module's own Wi-Fi setup screen for its older devices; plain. */
public class ConfigWifiActivity extends Activity {
}
