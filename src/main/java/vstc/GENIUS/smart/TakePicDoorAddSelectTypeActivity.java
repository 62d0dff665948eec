/*
 * Lets the user pick a doorbell model from up to three options and hands the choice to the next
 * setup screen. The door_type extra selects one of two modes, D1 or C95. onCreate sets the icons
 * and labels for that mode and starts with the first option selected. Each option click redraws
 * the icons and records the choice in selectType, which onClick then maps to the next Activity and
 * its extras.
 */
package vstc.GENIUS.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.activity.AAddNetCameraActivity;
import vstc.GENIUS.client.R;
import vstc.GENIUS.mk.addvideodoor.AddVideoDoorTip;

public class TakePicDoorAddSelectTypeActivity extends GlobalActivity implements View.OnClickListener {


    /**
     * Extra key that TSelectWiFiActivity also reads to get its typeAp value.
     */
    public static String DOORTYPE="type";
    /**
     * Model code of the current option: D1 or D2 in D1 mode, and C95, DB1 or D3 in C95 mode.
     */
    private String selectType="D1";
    private String doorType="D1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_takepic_typel);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.aatd_back_ib).setOnClickListener(this);
        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type3).setOnClickListener(this);
        // door_type must be present, because equals is called on it directly here and in onClick.
        // A value other than D1 or C95 sets no icons, and Next then starts nothing.
        doorType = getIntent().getStringExtra("door_type");
        if (doorType.equals("D1")) {
            // D1 mode hides aatd_show_linear2 and configures only type1 and type2; type3 clicks
            // change nothing in this mode.
            findViewById(R.id.aatd_show_linear2).setVisibility(View.GONE);
            ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1_select);
            ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2);
            // Both sides are string literals, so the first branch never runs and the genius labels
            // are the ones set.
            if("GENIUS".equalsIgnoreCase("vstc")) {
                ((TextView) findViewById(R.id.type1_tv)).setText(R.string.door_type1);
                ((TextView) findViewById(R.id.type2_tv)).setText(R.string.door_type2);
            }else if("GENIUS".equalsIgnoreCase("genius")) {
                ((TextView) findViewById(R.id.type1_tv)).setText(R.string.door_genius_type1);
                ((TextView) findViewById(R.id.type2_tv)).setText(R.string.door_genius_type2);
            }
            // The icons set above match the type1 click state, so the first option starts
            // selected.
            selectType="D1";
        }
        else if (doorType.equals("C95")) {
            ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95_1);
            ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1);
            ((ImageView) findViewById(R.id.type3_icon)).setImageResource(R.drawable.icon_m8_grid);
            // Same literal comparison as in D1 mode; only the second branch sets labels, and it is
            // the only one that sets type3's.
            if("GENIUS".equalsIgnoreCase("vstc")) {
                ((TextView) findViewById(R.id.type1_tv)).setText(R.string.door_video_type1);
                ((TextView) findViewById(R.id.type2_tv)).setText(R.string.door_video_type2);
            }else if("GENIUS".equalsIgnoreCase("genius")) {
                ((TextView) findViewById(R.id.type1_tv)).setText(R.string.door_video_genius_type1);
                ((TextView) findViewById(R.id.type2_tv)).setText(R.string.door_video_genius_type2);
                ((TextView) findViewById(R.id.type3_tv)).setText(R.string.door_video_genius_type3);
            }
            selectType="C95";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aatd_back_ib:
                this.finish();
                break;
            case R.id.next_btn:
                Intent takepicIntent=null;
                if (doorType.equals("C95")) {
                    // Example: C95 mode with the first option opens AAddNetCameraActivity with
                    // camera_type 1. DB1 opens AddVideoDoorTip with no extra, and D3 opens it with
                    // V3 true.
                    if(selectType.equals("C95")) {
                        takepicIntent = new Intent(this, AAddNetCameraActivity.class);
                        takepicIntent.putExtra("camera_type", 1);
                    }
                    else {
                        takepicIntent = new Intent(this, AddVideoDoorTip.class);
                        if(selectType.equals("D3")){
                            takepicIntent.putExtra("V3", true);
                        }
                    }
                }
                else if (doorType.equals("D1")) {
                    // The chosen model (D1 or D2) is forwarded as door_type, the same key this
                    // screen read its own mode from.
                    takepicIntent = new Intent(this, TAddTakePicDoorBellActivity.class);
                    takepicIntent.putExtra("door_type", selectType);
                }
                // Null only when doorType matches neither mode, in which case Next does nothing.
                if(takepicIntent!=null) {
                    startActivity(takepicIntent);
                }
                break;
            case R.id.type1:
                if (doorType.equals("C95")) {
                    ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95_1);
                    ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1);
                    ((ImageView) findViewById(R.id.type3_icon)).setImageResource(R.drawable.icon_m8_grid);
                    selectType="C95";
                }
                else if (doorType.equals("D1"))
                {
                    ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1_select);
                    ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2);
                    selectType="D1";
                }
                break;
            case R.id.type2:
                if (doorType.equals("C95")) {
                    ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95);
                    ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1_1);
                    ((ImageView) findViewById(R.id.type3_icon)).setImageResource(R.drawable.icon_m8_grid);
                    // Each option click redraws every icon of the mode, so the icon of the
                    // previous choice is reset as well.
                    selectType="DB1";
                }
                else if (doorType.equals("D1"))
                {
                    ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.add_picdoor_type1);
                    ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.add_picdoor_type2_select);
                    selectType="D2";
                }
                break;
            case R.id.type3:
                if (doorType.equals("C95")) {
                    ((ImageView) findViewById(R.id.type1_icon)).setImageResource(R.drawable.door_video_c95);
                    ((ImageView) findViewById(R.id.type2_icon)).setImageResource(R.drawable.door_video_db1);
                    ((ImageView) findViewById(R.id.type3_icon)).setImageResource(R.drawable.icon_m8_blue);
                    // Only C95 mode reacts to the third option.
                    selectType="D3";
                }
                break;
        }
    }



}
