/*
 * Shows a device connection hint whose animation, hint text and title come from the "type" extra,
 * then passes its incoming extras on to the next screen. onCreate reads four extras: type,
 * isNewDeviceFound, locatname and shownum. The "No" button sends all four to AddDevReset and keeps
 * this screen on the back stack. The "Yes" button sends them to AddDevHintActivity and finishes
 * this screen. The background animation starts in onCreate and is stopped in onDestroy.
 */
package vstc.GENIUS.smart;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 *	添加红外、插座、灯泡、窗帘等设备时的连接提示界面
 */
public class AddInfraHintActivity extends GlobalActivity {

    private TextView title;

    private TextView hintMessage;
    private TextView BtnNo;
    private Button BtnYes;
    private boolean isNewDeviceFound;
    String locatname;
    int shownum;
    private AnimationDrawable animationDrawable;
    private Button imageAnimButton;
    private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_addinfrahint);

		View reBack = findViewById(R.id.title_btn_left);
		imageAnimButton = (Button) findViewById(R.id.centerImage);
		BtnNo = (TextView) findViewById(R.id.infra_hint2_btn_no);
		BtnYes = (Button) findViewById(R.id.infra_hint2_btn_yes);
		hintMessage = (TextView) findViewById(R.id.txt_tips);
		title = (TextView) findViewById(R.id.title_bar_text);

		Intent intent = getIntent();
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		locatname = intent.getStringExtra("locatname");
		// A missing shownum extra defaults to 300, and that value is forwarded unchanged to
		// whichever screen opens next.
		shownum = intent.getIntExtra("shownum", 300);
		// A missing type defaults to 32, so the screen then shows the light animation and the
		// light title.
		type = intent.getIntExtra("type",32);
		// Any type other than 48, 16, 32 or 80 matches no case, so the button background, hint and
		// title stay as the layout defines them.
		switch (type){
			case 48:
				imageAnimButton.setBackgroundResource(R.drawable.infra_connect);
				hintMessage.setText(String.format(getString(R.string.smartlife_checkdev_hint3),getString(R.string.smartlife_infra)));
				title.setText(R.string.smartlife_infra);
				break;
			case 16:
				imageAnimButton.setBackgroundResource(R.drawable.plug_connect);
				hintMessage.setText(String.format(getString(R.string.smartlife_checkdev_hint3),getString(R.string.smartlife_sit)));
				title.setText(R.string.add_plug);
				break;
			case 32:
				imageAnimButton.setBackgroundResource(R.drawable.light_connect);
				hintMessage.setText(getString(R.string.smartlife_checkdev_hint4));
				title.setText(getString(R.string.add_light));
				break;
			case 80:
				imageAnimButton.setBackgroundResource(R.drawable.custain_connect);
				hintMessage.setText(String.format(getString(R.string.smartlife_checkdev_hint3),getString(R.string.smartlife_curtain)));
				title.setText(R.string.add_curtain);
				break;
		}
		// The cast needs the background, whether set above or by the layout, to be an
		// AnimationDrawable. The null check covers a button with no background at all.
		animationDrawable = (AnimationDrawable) imageAnimButton.getBackground();
		if ( animationDrawable != null){
			animationDrawable.start();
		}

		// One listener class serves all three views and tells them apart by view id in onClick.
		reBack.setOnClickListener(new onClick());
		BtnNo.setOnClickListener(new onClick());
		BtnYes.setOnClickListener(new onClick());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping here pairs with the start in onCreate, so the animation never runs past the
		// activity's life.
		if ( animationDrawable != null){
			animationDrawable.stop();
		}
	}

	class onClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

                case R.id.infra_hint2_btn_no:
                    // This branch does not call finish, so pressing back on the reset screen
                    // returns to this hint.
                    Intent intent2 = new Intent(AddInfraHintActivity.this,AddDevReset.class);
                    intent2.putExtra("type",type);
                    intent2.putExtra("isNewDeviceFound",isNewDeviceFound);
					intent2.putExtra("locatname",locatname);
					intent2.putExtra("shownum",shownum);
					startActivity(intent2);
                    break;
                case R.id.infra_hint2_btn_yes:
                    Intent intent = new Intent(AddInfraHintActivity.this, AddDevHintActivity.class);
                    intent.putExtra("type",type);
                    intent.putExtra("isNewDeviceFound",isNewDeviceFound);
                    intent.putExtra("locatname",locatname);
                    intent.putExtra("shownum",shownum);
                    startActivity(intent);
                    // Finishing after startActivity removes this hint from the back stack. Back
                    // from AddDevHintActivity then skips it.
                    finish();
                    break;
                case R.id.title_btn_left:
                    finish();
                    break;
                default:
                    break;
            }
		}

	}
	
}
