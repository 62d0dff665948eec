/*
 * Remote-control screen for a box on device did. Each of nine buttons has a fixed index in a key
 * library. A click sends the recorded infrared code for that index, and a long press, or a key
 * with no code, offers to record one in study mode. The library is read from a file called name
 * and decrypted in getRootView. A study result from BridgeService writes the learned code into the
 * slot of currentMode. saveHandler encrypts the library and writes it back when actionClick is
 * called or the page is hidden. The study and close hooks are static, so only the page that
 * registered last receives them.
 */
package vstc.GENIUS.fragment.indexrzi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.smartlife.util.Fileservice;
import com.mirobex.infrasevercheck.AirControlCmd;
import com.mirobex.infrasevercheck.InfraProtocol;
import com.mirobex.infrasevercheck.KeysUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.client.R;
import vstc.GENIUS.rzi.DeviceControlDetailsActivity;
import vstc.GENIUS.rzi.factory.DeviceDetailsBaseFragment;
import vstc.GENIUS.service.BridgeService;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

public class BoxConditionControlFragment extends DeviceDetailsBaseFragment
		implements View.OnClickListener, BridgeService.StudyInterface, DeviceControlDetailsActivity.CloseClickCallback, View.OnLongClickListener {

	private ImageView fbcd_iv_power, fbcd_iv_ok, fbcd_iv_up, fbcd_iv_down, fbcd_iv_left, fbcd_iv_right, fbcd_iv_menu,
			fbcd_iv_more, fbcd_iv_back;
	/**
	 * 库的名字
	 */
	private String name;
	/**
	 * 设备ID
	 */
	private String did;
	/**
	 * 设备密码
	 */
	private String pwd;
	/**
	 * Key library as a semicolon-separated string with one entry per key index; "-1" marks a key
	 * with no recorded code.
	 */
	private String lib;
	private View view;
	private AlertDialog dialog;
	/**
	 * Key index being sent or recorded. StudyCallback writes the learned code into this slot, so a
	 * click or long press must set it before study starts.
	 */
	private int currentMode = 0;
	
	private DeviceControlDetailsActivity acitivty;

	@Override
	public void actionClick() {// 点击第一个的时候保存
		saveHandler.sendEmptyMessage(0x11);
	}

	/**
	 * 0x11 encrypts lib with did + "::" + pwd and writes it to the file called name; 0x22 shows
	 * the study-finished toast. Posting to the Handler runs this work on the Looper of the thread
	 * that built the fragment.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x11:
				try {
					Fileservice.saveContentTosdCard(name,
							KeysUtil.desEncrypt(lib, did + "::" + pwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0x22:
				Toast.makeText(getActivity(), getString(R.string.diy_study_end), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public BoxConditionControlFragment(String name, String did_, String pwd_,DeviceControlDetailsActivity acitivty_) {
		this.name = name;
		this.did = did_;
		this.pwd = pwd_;
		this.acitivty=acitivty_;
		// Registers this instance in the static hooks. setUserVisibleHint registers or clears them
		// again as pages switch, so the page the user sees gets study results and the save action.
		BridgeService.setStudyInterface(this);
		 DeviceControlDetailsActivity.setCloseCallback(this);
	}

	@Override
	public View getRootView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_box_control_details, null);
		// If reading or decrypting throws, lib stays null and the blank library below is used.
		String data = Fileservice.getInputstream(name);
		try {
			lib = KeysUtil.desDecrypt(data, did + "::" + pwd);
			LogTools.e("tv-lib" + lib);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (lib == null) {// 没有保存的库时，每个key都填入"-1"（未录制）
			// The loop runs for i = 1 to 99 and appends 99 entries of "-1;", 297 characters in
			// all; 658 is only the starting buffer size.
			StringBuffer sb = new StringBuffer(658);
			for (int i = 1; i < 100; i++) {
				sb.append("-1").append(";");
			}
			lib = sb.toString();
		}
		return view;
	}

	@Override
	public void initView() {
		fbcd_iv_power = (ImageView) view.findViewById(R.id.fbcd_iv_power);
		fbcd_iv_ok = (ImageView) view.findViewById(R.id.fbcd_iv_ok);
		fbcd_iv_up = (ImageView) view.findViewById(R.id.fbcd_iv_up);
		fbcd_iv_down = (ImageView) view.findViewById(R.id.fbcd_iv_down);
		fbcd_iv_left = (ImageView) view.findViewById(R.id.fbcd_iv_left);
		fbcd_iv_right = (ImageView) view.findViewById(R.id.fbcd_iv_right);
		fbcd_iv_menu = (ImageView) view.findViewById(R.id.fbcd_iv_menu);
		fbcd_iv_more = (ImageView) view.findViewById(R.id.fbcd_iv_more);
		fbcd_iv_back = (ImageView) view.findViewById(R.id.fbcd_iv_back);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		fbcd_iv_power.setOnClickListener(this);
		fbcd_iv_ok.setOnClickListener(this);
		fbcd_iv_up.setOnClickListener(this);
		fbcd_iv_down.setOnClickListener(this);
		fbcd_iv_left.setOnClickListener(this);
		fbcd_iv_right.setOnClickListener(this);
		fbcd_iv_menu.setOnClickListener(this);
		fbcd_iv_more.setOnClickListener(this);
		fbcd_iv_back.setOnClickListener(this);

		fbcd_iv_power.setOnLongClickListener(this);
		fbcd_iv_ok.setOnLongClickListener(this);
		fbcd_iv_up.setOnLongClickListener(this);
		fbcd_iv_down.setOnLongClickListener(this);
		fbcd_iv_left.setOnLongClickListener(this);
		fbcd_iv_right.setOnLongClickListener(this);
		fbcd_iv_menu.setOnLongClickListener(this);
		fbcd_iv_more.setOnLongClickListener(this);
		fbcd_iv_back.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {// 点击发送数据
		// Button-to-index map: power 0, menu 9, ok 10, up 11, left 12, right 13, down 14, more 19,
		// back 21. onLongClick repeats the same map, and the two must stay in step.
		switch (v.getId()) {
		case R.id.fbcd_iv_back:
			currentMode = 21;
			sendRZI(21);
			break;
		case R.id.fbcd_iv_down:
			currentMode = 14;
			sendRZI(14);
			break;
		case R.id.fbcd_iv_left:
			currentMode = 12;
			sendRZI(12);
			break;
		case R.id.fbcd_iv_menu:
			currentMode = 9;
			sendRZI(9);
			break;
		case R.id.fbcd_iv_more:
			currentMode = 19;
			sendRZI(19);
			break;
		case R.id.fbcd_iv_ok:
			currentMode = 10;
			sendRZI(10);
			break;
		case R.id.fbcd_iv_power:
			currentMode = 0;
			sendRZI(0);
			break;
		case R.id.fbcd_iv_right:
			currentMode = 13;
			sendRZI(13);
			break;
		case R.id.fbcd_iv_up:
			currentMode = 11;
			sendRZI(11);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {// 长按弹出录制对话框
		switch (v.getId()) {
		case R.id.fbcd_iv_back:
			currentMode = 21;
			break;
		case R.id.fbcd_iv_down:
			currentMode = 14;
			break;
		case R.id.fbcd_iv_left:
			currentMode = 12;
			break;
		case R.id.fbcd_iv_menu:
			currentMode = 9;
			break;
		case R.id.fbcd_iv_more:
			currentMode = 19;
			break;
		case R.id.fbcd_iv_ok:
			currentMode = 10;
			break;
		case R.id.fbcd_iv_power:
			currentMode = 0;
			break;
		case R.id.fbcd_iv_right:
			currentMode = 13;
			break;
		case R.id.fbcd_iv_up:
			currentMode = 11;
			break;
		}
		showAlarmDialog(getResources().getString(R.string.diy_study_keyoneagain));
		return true;
	}

	/**
	 * 点击发送数据：用当前的lib取出指令对应的红外码并发送
	 */
	public void sendRZI(int instruction) {
		// A result of "-1" means no code is recorded for this index, so the user is offered
		// recording instead; currentMode was already set by onClick.
		String cmdjson = AirControlCmd.tvControlCmd(lib, instruction);
		if (cmdjson.equals("-1")) {
			showAlarmDialog(getString(R.string.diy_study_nokey));
			return;
		}
		String json = InfraProtocol.packInfraSendData(cmdjson);
		// The packed infrared data is wrapped as {"cmd":"..."} and passed as the json parameter of
		// a CGI request to the device. 0x7d5 is concatenated as an int, so the URL carries 2005.
		String string = "{\"cmd\":\"" + json + "\"}";
		NativeCaller.TransferMessage(did, "trans_cmd_string.cgi?cmd="+0x7d5+"&command=2&mark=123456789&type=3&json=" + string + "&loginuse=admin&loginpas="
						+ pwd, 1);

	}

	/**
	 * 提示对话框，确定后进入录制
	 */
	private void showAlarmDialog(String tip) {
		// OK starts recording through showStudy; Cancel only closes the dialog, and currentMode
		// stays set to the chosen key.
		new AlertDialog.Builder(getActivity()).setMessage(tip)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showStudy();
					}
				}).setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 弹出录制
	 */
	private void showStudy() {
		View layout;
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		layout = inflater.inflate(R.layout.activity_rzi_i_study_tip, null);
		layout.findFocus();
		dialog = new AlertDialog.Builder(getActivity()).create();
		// Cancelling the dialog and tapping the close icon both call outStudyCgi, so the device
		// leaves study mode.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				Native_CGI.outStudyCgi(did, pwd);
			}
		});
		dialog.show();
		// The custom layout replaces the window content only after show(), which is when
		// AlertDialog installs its own content.
		dialog.getWindow().setContentView(layout);
		// Registering again just before studyCgi makes this fragment the receiver of the recording
		// result.
		BridgeService.setStudyInterface(this);
		Native_CGI.studyCgi(did, pwd);
		ImageView btnCencle = (ImageView) layout.findViewById(R.id.cencle_bind_bulb);
		btnCencle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Native_CGI.outStudyCgi(did, pwd);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void StudyCallback(String uid, String type, String command, String status, String json) {// 回调，录制成功的时候刷新命令库
		// Results for other devices are ignored, and json that cannot be parsed leaves lib
		// unchanged.
		if (did.equals(uid)) {
			JSONObject jObject = null;
			try {
				jObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jObject != null) {
				String result = jObject.optString("cmd");
				// The learned code is unpacked from the cmd field into the slot for currentMode.
				// It lives only in memory until saveHandler handles 0x11.
				lib = AirControlCmd.tvUpdateLibCmd(lib, currentMode, InfraProtocol.unpackInfraStudyData(result));
				// The toast appears only while the study dialog is still open, so a result that
				// arrives after cancelling updates lib without any message.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					saveHandler.sendEmptyMessage(0x22);
				}
			}
		}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		LogTools.e("air isVisibleToUser"+isVisibleToUser);
		
		if (isVisibleToUser) {
			BridgeService.setStudyInterface(this);
			 DeviceControlDetailsActivity.setCloseCallback(this);
		} else {
			DeviceControlDetailsActivity.setCloseCallback(null);
			BridgeService.setStudyInterface(null);
			saveHandler.sendEmptyMessage(0x11);
		}
		
	}

}
