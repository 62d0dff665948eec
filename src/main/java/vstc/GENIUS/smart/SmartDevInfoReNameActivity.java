/*
 * Rename screen for a smart device. It prefills the current name from "devname", and on save
 * writes the trimmed name to the local device store under the "mac" extra before handing it back
 * to the caller.
 */
package vstc.GENIUS.smart;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import elle.home.database.HelperBenond;
import vstc.GENIUS.GlobalActivity;
import vstc.GENIUS.client.R;

/**
 * 单品重命名：新名称按 mac 存入本地设备库，结果码 1015 带回 "name"
 */
public class SmartDevInfoReNameActivity extends GlobalActivity {

	private EditText nameEdit;
	private String mac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smart_rename);
		mac = getIntent().getStringExtra("mac");
		nameEdit = (EditText) findViewById(R.id.rename_edit);
		nameEdit.setText(getIntent().getStringExtra("devname"));
		findViewById(R.id.rename_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString().trim();
				// Blank or whitespace-only input is ignored. The screen stays open and no result
				// is set.
				if (TextUtils.isEmpty(name)) {
					return;
				}
				new HelperBenond(SmartDevInfoReNameActivity.this).updateDataName(mac, name);
				Intent data = new Intent();
				data.putExtra("name", name);
				setResult(1015, data);
				// setResult must come before finish() for the caller to receive the code and the
				// name.
				finish();
			}
		});
	}
}
