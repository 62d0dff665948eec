/*
 * Number-only editor for an urgent phone number. Done returns the text to the caller as the
 * "urgent_phone" extra with RESULT_OK and also saves it per account in shared preferences. Back
 * closes without setting a result, and the clear icon empties the field.
 */
package vstc.GENIUS.mk.widgts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import vstc.GENIUS.client.R;
import vstc.GENIUS.utils.MySharedPreferenceUtil;

public class EditActivity extends Activity implements OnClickListener {

	private EditText editTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		findViewById(R.id.back_relative).setOnClickListener(this);
		findViewById(R.id.done_tv).setOnClickListener(this);
		findViewById(R.id.clear_iv).setOnClickListener(this);
		editTv = (EditText) findViewById(R.id.edit_tv);
		// Requests the numeric keyboard, so entry is limited to digits.
		editTv.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_relative:
				finish();
				break;
			case R.id.done_tv:
				Intent in = new Intent();
				in.putExtra("urgent_phone", editTv.getText().toString());
				setResult(RESULT_OK, in);
				// The preference key is the stored account name plus "urgent_phone", with
				// "sampleapp" used when no account name is stored. For example, account "user1"
				// saves under "user1urgent_phone".
				String accountname= MySharedPreferenceUtil.getString(this, "accountname", "sampleapp");
				MySharedPreferenceUtil.putString(this,accountname+"urgent_phone",editTv.getText().toString());
				finish();
				break;
			case R.id.clear_iv:
				editTv.setText("");
				break;

		}
	}
}
