/*
 * Fills four text cells with the names of the first online cameras from the shared LocalCameraData
 * list, in list order, and blanks any unused cells.
 */
package vstc.GENIUS.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.data.LocalCameraData;

/**
 * 四画面：最多四台在线摄像机（pppp_status 为 2），每格显示一台。
 */
public class IFourPlayActivity extends BaseActivity {
    private static final int[] CELLS = {R.id.ifp_cell1_tv, R.id.ifp_cell2_tv, R.id.ifp_cell3_tv, R.id.ifp_cell4_tv};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i_four_play);
        List<String> names = new ArrayList<String>();
        for (Map<String, Object> map : LocalCameraData.listItems) {
            Object status = map.get("pppp_status");
            // Status must be an Integer equal to 2, and the size check stops collecting at four.
            // Example: six cameras with the 2nd, 3rd and 5th online fill three cells and leave the
            // fourth empty.
            if (status instanceof Integer && (Integer) status == 2 && names.size() < CELLS.length) {
                names.add((String) map.get("camera_name"));
            }
        }
        // Every cell is set, so cells beyond the found names are cleared to an empty string.
        for (int i = 0; i < CELLS.length; i++) {
            ((TextView) findViewById(CELLS[i])).setText(i < names.size() ? names.get(i) : "");
        }
    }
}
