/*
 * Lists devices with weak passwords, passed in through the intent extra "weak", and opens a
 * password-setting screen for entries whose status is "2". The list adapter receives one fifth of
 * the screen width. Both back controls return RESULT_OK with an empty intent and close the screen.
 */
package vstc.GENIUS.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vstc.GENIUS.BaseApplication;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.adapter.WeakPasswordAdapter;
import vstc.GENIUS.bean.WeakPassWordBean;
import vstc.GENIUS.client.R;

public class CDeviceWeakPwdActivity extends GlobalActivity implements View.OnClickListener{
	
	private RelativeLayout rlBack;
	private ImageView ivBack;
	private Context context;
	private WeakPasswordAdapter adapter;
	private ArrayList<WeakPassWordBean> items;
	private ListView LvWeak;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_weakpwd_setting);
		context=this;
		BaseApplication.getInstance().addActivity(this);
		getData();
		findView();
	}
	private void getData(){
		items=getIntent().getParcelableArrayListExtra("weak");
	}
	private void findView(){
		rlBack=(RelativeLayout) findViewById(R.id.rlback);
		ivBack=(ImageView) findViewById(R.id.ivback);
		LvWeak=(ListView) findViewById(R.id.lv_weak_pwd);
		// The last adapter argument is one fifth of the screen width in pixels, e.g. 216 on a
		// 1080-pixel-wide display.
		adapter=new WeakPasswordAdapter(CDeviceWeakPwdActivity.this, items, getWindowManager().getDefaultDisplay()
				.getWidth()/5);
		LvWeak.setAdapter(adapter);
		ivBack.setOnClickListener(this);
		rlBack.setOnClickListener(this);
		LvWeak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only entries with status "2" respond to taps; that status is passed on as an int
				// after parsing, along with the device's password, id and name.
				if(items.get(position).getStatu().equals("2")){
				Intent setpwdIt=new Intent(context, CDeviceWeakPwdSettingActivity.class);
				setpwdIt.putExtra("camera_pwd", items.get(position).getPwd());
				setpwdIt.putExtra("cameraid", items.get(position).getDid());
				setpwdIt.putExtra("camera_name", items.get(position).getName());
				setpwdIt.putExtra("pppp_status", Integer.parseInt(items.get(position).getStatu()));
				context.startActivity(setpwdIt);
				((Activity) context).overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both back controls give the same result, so the caller sees a normal close whichever is
		// tapped.
		case R.id.ivback:
		    Intent it=new Intent();
			setResult(RESULT_OK, it);
			finish();
			break;
		case R.id.rlback:
		    Intent it1=new Intent();
			setResult(RESULT_OK, it1);
			finish();
			break;
		default:
			break;
		}
	}
}
