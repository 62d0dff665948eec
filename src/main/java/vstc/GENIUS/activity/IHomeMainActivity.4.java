package vstc.GENIUS.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc.GENIUS.BaseActivity;
import vstc.GENIUS.bean.AddCameraBean;
import vstc.GENIUS.data.LocalCameraData;
import vstc.GENIUS.data.LoginData;
import vstc.GENIUS.db.LoginTokenDB;
import vstc.GENIUS.dialog.CustomProgressDialog;
import vstc.GENIUS.fragment.MenuIndexFragment;
import vstc.GENIUS.mk.utils.CameraToos;
import vstc.GENIUS.net.okhttp.BaseCallback;
import vstc.GENIUS.net.okhttp.OkHttpHelper;
import vstc.GENIUS.net.okhttp.ParamsForm;
import vstc.GENIUS.service.DoorBellCallBackInterface;
import vstc.GENIUS.service.NVSCameraListInterface;
import vstc.GENIUS.service.SensorListActivityAllDataInterface;
import vstc.GENIUS.service.UpdateInterface;
import vstc.GENIUS.service.ZigbeeInterface;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utils.StringUtils;
import vstc.GENIUS.utilss.DatabaseUtil;
import vstc.GENIUS.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements
		View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener,
		SensorListActivityAllDataInterface, NVSCameraListInterface,
		UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	private Handler upDateDataHandler;

	// 已添加的摄像机、需要刪除的摄像机
	private ArrayList<String> setviceCameraTempLists, deleteCameraLists,
			addCameraLists, serviceSmartUidLists;
	private String[] localCameraUid, serviceCameraUid;
	private String[] localSmartMac, serviceSmartMac;
	private ArrayList<String> deleteSmartMac;

	private LoginTokenDB loginDB;
	private DatabaseUtil dbUtil;

	private boolean getWebDataSucess;
	private boolean isGetPartDate;

	// addCameraMap is not cleared with the lists, so beans from earlier responses remain and a
	// later response overwrites them by uid.
	private Map<String, AddCameraBean> addCameraMap;
	private DevLocationInfo locatInfo;
	private List<OneDev> oneDevs;

	private int option;

	private Context mContext;

	// 获取添加的摄像机信息
	private void getDeviceListAgain(final String loginResultNew,
			final String userid) {
		// The request and all processing of the response run off the calling thread. Changes that
		// affect the screen are sent through upDateDataHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rParams = ParamsForm.getDeviceListsParams(loginResultNew,
						userid);
				LogTools.d("mark", "获取设备列表 == rParams");
				OkHttpHelper.getInstance().post("https://api.vendor.example/device/show",
						rParams, new BaseCallback() {
							public void onFailure(Request request, Exception e) {
								LogTools.d("mark", "获取设备列表 -- onFailure");
							}

							public void onResponse(int code, String json) {
								LogTools.d("mark", "获取设备列表：" + "onResponse--"
										+ "code:" + code);
								// All lists are rebuilt from scratch only on HTTP 200. Any other
								// code or a failure leaves the previous results untouched.
								if (code == 200) {
									localCameraUid = null;
									setviceCameraTempLists.clear();
									deleteCameraLists.clear();
									addCameraLists.clear();
									serviceCameraUid = null;
									serviceSmartUidLists.clear();
									deleteSmartMac.clear();
									// 从单品获取摄像机数据
									int count = LocalCameraData.listItems
											.size();
									localCameraUid = new String[count];
									if (count > 0) {
										for (int i = 0; i < count; i++) {
											String did = (String) LocalCameraData.listItems
													.get(i).get("cameraid");
											localCameraUid[i] = did;
										}
									}
									try {
										JSONArray jsonArray = new JSONArray(json);
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject obj = jsonArray
													.getJSONObject(i);
											LogTools.saveLog("smart_add",
													"home ：getDeviceListAgain for server upload device to local name="
															+ obj.optString("nickname")
															+ ", type="
															+ obj.optString("dev_type"));
											if (obj.optString(
													"dev_type")
													.equals("IPC")
													|| obj.optString(
															"dev_type").equals(
															"0")) {
												String addCameraUid = obj
														.optString("uid");
												// Entries with uid "-1" are skipped entirely. They
												// are neither compared nor added.
												if (!addCameraUid.equals("-1")) {
													setviceCameraTempLists
															.add(addCameraUid);
													AddCameraBean addCameraBean = new AddCameraBean();
													addCameraBean
															.setCameraName(obj
																	.optString("nickname"));
													// When the nickname already matches, only a password
													// change is handled (message 12). Otherwise the name
													// is updated (message 11), without checking the
													// password.
													if (LocalCameraData
															.getCameraName(
																	addCameraUid)
															.equals(
																	obj.optString("nickname"))) {
														if (!LocalCameraData
																.getCameraPwd(
																		addCameraUid)
																.equals(obj.optString("password"))) {
															LogTools.saveLog(
																	"camera_add",
																	"home ：getDeviceListAgain LocalCameraData updateCameraInfo name="
																			+ obj.optString("nickname")
																			+ ", uid="
																			+ addCameraUid);

															LocalCameraData
																	.updateCameraInfo(
																			addCameraUid,
																			obj.optString("nickname"),
																			obj.optString("nickname"));
															Message msg = upDateDataHandler
																	.obtainMessage();
															msg.what = 12;
															Bundle b = new Bundle();
															b.putString(
																	"cameraid",
																	addCameraUid);
															b.putString(
																	"camera_pwd",
																	obj.optString("password"));
															msg.setData(b);
															msg.sendToTarget();
														}
													} else {
														LogTools
																.saveLog(
																		"camera_add",
																		"home ：getDeviceListAgain LocalCameraData upDateCameraName name="
																				+ obj.optString("nickname")
																				+ ", uid="
																				+ addCameraUid);

														LocalCameraData
																.upDateCameraName(
																		addCameraUid,
																		obj.optString("nickname"));
														Message msg = upDateDataHandler
																.obtainMessage();
														msg.what = 11;
														Bundle b = new Bundle();
														b.putString("cameraid",
																addCameraUid);
														b.putString(
																"camera_name",
																obj.optString("nickname"));
														msg.setData(b);
														msg.sendToTarget();
													}

													addCameraBean
															.setCameraPwd(obj
																	.optString("password"));
													addCameraBean
															.setCameraUid(addCameraUid);
													addCameraMap.put(
															addCameraUid,
															addCameraBean);
												}
											} else if (obj.optString("dev_type")
													.equals("WL01")
													|| obj.optString(
															"dev_type").equals(
															"WS01")) {
												String uid = obj
														.optString("uid");
												// WL01 and WS01 uids are hex and are stored as
												// decimal strings so they compare with the local mac
												// values, e.g. "1A" becomes "26". A non-hex uid
												// throws, and the catch below ends parsing of the
												// remaining entries.
												String mac = ""
														+ Long.parseLong(uid,
																16);
												serviceSmartUidLists.add(mac);
											} else if (obj.optString("dev_type")
													.equals("C1")
													|| obj.optString("dev_type")
															.equals("S1")
													|| obj.optString("dev_type")
															.equals("B1")
													|| obj.optString("dev_type")
															.equals("D1")
													|| obj.optString("dev_type")
															.equals("D2")
													|| obj.optString("dev_type")
													.equals("3")) {
												String uid = obj
														.optString("uid");
												// Uids of 32 or more characters keep the part before
												// '#', upper-cased, e.g. "ab12#x" becomes "AB12".
												// Without a '#', substring throws and parsing of the
												// rest of the array stops.
												if (uid.length() < 32) {
													long mac = StringUtils
															.convertUidMac(uid);
													serviceSmartUidLists
															.add("" + mac);
												} else {
													String mac = uid.substring(
															0,
															uid.indexOf("#"))
															.toUpperCase();
													serviceSmartUidLists
															.add(mac);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// 重新提交uid数组
									serviceCameraUid = new String[setviceCameraTempLists
											.size()];
									for (int i = 0; i < setviceCameraTempLists
											.size(); i++) {
										serviceCameraUid[i] = setviceCameraTempLists
												.get(i);
									}

									// 对比uid
									if (localCameraUid.length > serviceCameraUid.length) {
										for (int i = 0; i < localCameraUid.length; i++) {
											if (serviceCameraUid.length > 0) {
												for (int j = 0; j < serviceCameraUid.length; j++) {
													if (localCameraUid[i]
															.equals(serviceCameraUid[j])) {
														if (deleteCameraLists
																.contains(serviceCameraUid[j])) {
															deleteCameraLists
																	.remove(serviceCameraUid[j]);
														}
														break;
													} else {
														if (!deleteCameraLists
																.contains(localCameraUid[i])) {
															deleteCameraLists
																	.add(localCameraUid[i]);
														}
													}
												}
											} else {
												deleteCameraLists
														.add(localCameraUid[i]);
											}
										}
									} else {
										for (int i = 0; i < serviceCameraUid.length; i++) {
											if (localCameraUid.length > 0) {
												for (int j = 0; j < localCameraUid.length; j++) {
													if (serviceCameraUid[i]
															.equals(localCameraUid[j])) {
														if (addCameraLists
																.contains(localCameraUid[j])) {
															addCameraLists
																	.remove(localCameraUid[j]);
														}
														break;
													} else {
														if (!addCameraLists
																.contains(serviceCameraUid[i])) {
															addCameraLists
																	.add(serviceCameraUid[i]);
														}
													}
												}
											} else {
												addCameraLists
														.add(serviceCameraUid[i]);
											}
										}
									}

									for (int i = 0; i < localCameraUid.length; i++) {
										LogTools.d("mark", "本地摄像机Uid数组："
												+ localCameraUid.length + ","
												+ localCameraUid[i]);
									}

									for (int j = 0; j < serviceCameraUid.length; j++) {
										LogTools.d("mark", "服务器摄像机Uid数组："
												+ serviceCameraUid.length + ","
												+ serviceCameraUid[j]);
									}

									mContext.getSharedPreferences("system_firm",
											0);// 摄像机数据

									for (int i = 0; i < deleteCameraLists
											.size(); i++) {

										// 本地
										if (!MySharedPreferenceUtil
												.isPush2Server(mContext,
														CloudStorageActivity.uid)) {// 通知服务器要删除摄像机推送
											CameraToos
													.postCameraMessage(mContext);
										} else {
											LogTools.d(
													"mark",
													"要删除的摄像机Uid数组："
															+ deleteCameraLists
																	.size()
															+ ","
															+ deleteCameraLists
																	.get(i));
											String uid = deleteCameraLists
													.get(i);

											new Thread(
													new MenuIndexFragment.clearFile(
															uid)).start();

											// Each database is opened and closed around its single
											// call, once for every deleted camera.
											dbUtil.open();
											dbUtil.deleteCamera(uid);
											dbUtil.close();

											loginDB.open();
											loginDB.deleteCheck(uid);
											loginDB.close();

											if (MenuIndexFragment.upgradeListUpInterface != null) {
												MenuIndexFragment.upgradeListUpInterface
														.upgradedata();
											}

											// The password goes into a query string, so it is
											// URL-encoded first.
											String pwd = encodeQueryValue(LocalCameraData
													.getCameraPwd(uid));// 推送
											NativeCaller
													.TransferMessage(
															uid,
															"set_update_push_user.cgi?loginuse=admin&loginpas="
																	+ pwd
																	+ "&user=admin&pwd="
																	+ pwd, 1);

											// Other components are told about the removal through
											// the "com.setting.del" broadcast, which carries the
											// camera id as "DID".
											Intent it = new Intent(
													"com.setting.del");
											it.putExtra("DID", uid);
											mContext.sendBroadcast(it);
										}
									}

									// 摄像机列表添加
									for (int i = 0; i < addCameraLists.size(); i++) {
										LogTools.d("mark", "本地去添加摄像机："
												+ addCameraLists.size() + ","
												+ addCameraLists.get(i));
										// The whole map is scanned for each uid to add. Only the
										// entry whose key matches is broadcast.
										Iterator iter = addCameraMap
												.entrySet().iterator();
										while (iter.hasNext()) {
											Map.Entry entry = (Map.Entry) iter
													.next();
											if (addCameraLists.get(i).equals(
													(String) entry.getKey())) {
												AddCameraBean addCameraBean = (AddCameraBean) entry
														.getValue();
												Intent in = new Intent();
												// setPackage limits this broadcast to this app's own
												// receivers.
												in.setAction("object.ipcam.client.camerainforeceiver");
												in.setPackage(IHomeMainActivity.this
														.getPackageName());
												// An option of 65535 is sent as 1. Every other value
												// is passed through unchanged.
												if(option == 65535){
													option = 1;
												}
												in.putExtra("camera_option",
														option);
												in.putExtra("camera_name",
														addCameraBean
																.getCameraName());
												in.putExtra("cameraid",
														addCameraBean
																.getCameraUid());
												in.putExtra("camera_user",
														"admin");
												in.putExtra("camera_pwd",
														addCameraBean
																.getCameraPwd());
												IHomeMainActivity.this
														.sendBroadcast(in);
											}
										}
									}

									LogTools
											.d("mark",
													"=======================  华丽丽的分割线 ==============================");

									// 获取单品服务器数据
									locatInfo = new DevLocationInfo(mContext);
									oneDevs = DevLocationInfo.getAllDev(mContext);

									// With no local smart devices, the method stops here. Server
									// devices missing locally are never added in this method; only
									// deletions happen below.
									if (oneDevs != null
											&& oneDevs.size() == 0) {
										return;
									}

									localSmartMac = new String[oneDevs.size()];
									for (int i = 0; i < oneDevs.size(); i++) {
										LogTools.d("mark",
												"本地单品数据:"
														+ oneDevs.get(i).mac
														+ ","
														+ oneDevs.get(i).devname);
										// Local macs are compared as decimal strings, which
										// matches the form built from the server list above.
										localSmartMac[i] = "" + oneDevs.get(i).mac;
									}

									// 重新提交mac数组
									serviceSmartMac = new String[serviceSmartUidLists
											.size()];
									for (int i = 0; i < serviceSmartUidLists
											.size(); i++) {
										serviceSmartMac[i] = serviceSmartUidLists
												.get(i);
									}

									// 对比mac
									for (int i = 0; i < localSmartMac.length; i++) {
										if (serviceSmartMac.length > 0) {
											for (int j = 0; j < serviceSmartMac.length; j++) {
												if (localSmartMac[i]
														.equals(serviceSmartMac[j])) {
													if (deleteSmartMac
															.contains(serviceSmartMac[j])) {
														deleteSmartMac
																.remove(serviceSmartMac[j]);
													}
													break;
												} else {
													if (!deleteSmartMac
															.contains(localSmartMac[i])) {
														deleteSmartMac
																.add(localSmartMac[i]);
													}
												}
											}
										} else {
											deleteSmartMac
													.add(localSmartMac[i]);
										}
									}

									for (int i = 0; i < localSmartMac.length; i++) {
										LogTools.d("mark", "本地单品数据mac："
												+ localSmartMac[i]);
									}

									for (int i = 0; i < serviceSmartMac.length; i++) {
										LogTools.d("mark", "服务器单品数据mac："
												+ serviceSmartMac[i]);
									}

									// 数据库执行删除操作
									for (int i = 0; i < deleteSmartMac.size(); i++) {
										LogTools.d("mark", "要删除的单品数据mac："
												+ deleteSmartMac.size() + ","
												+ deleteSmartMac.get(i));
										for (int j = 0; j < oneDevs.size(); j++) {
											if (deleteSmartMac.get(i).equals(
													"" + oneDevs.get(j).mac)) {
												String mac = ""+ deleteSmartMac.get(i);
												String name = oneDevs.get(j).devname;
												HelperBenond helper = new HelperBenond(
														mContext);
												helper.delDev("" + mac, name);
												DbUtils mDbUtils = DbUtils
														.create(mContext, name);
												try {
													mDbUtils.dropDb();
												} catch (DbException e) {
													e.printStackTrace();
												}
											}
										}
									}

								}
							}
						});
			}
		}).start();
	}

	// The user name falls back in order: stored username, then "qq_name", then "sina_name", then
	// "test". The password always comes from "userpwd". Nothing is set when mContext is null.
	public void setUserPwd(OneDev one) {
		if (mContext != null) {
			String cameraUser = LoginData.getUserInfoPwdShare(mContext,
					"username");
			String cameraPwd = LoginData
					.getUserInfoPwdShare(mContext, "userpwd");
			if (cameraUser == null)
				cameraUser = MySharedPreferenceUtil.getString(mContext,
						"qq_name", "qq");

			if (cameraUser.equals("qq"))
				cameraUser = MySharedPreferenceUtil.getString(mContext,
						"sina_name", "sina");

			if (cameraUser.equals("sina")) {
				cameraUser = "test"; // default
			}

			one.setCameraUserName(cameraUser);
			one.setCameraPassWord(cameraPwd);
		}
	}

	// 显示摄像机
	private void showCamera() {
		// Comparison runs only after web data was fetched and an auth key exists. Exceptions are
		// swallowed so that getPartDate and getFirstUid still run.
		if (getWebDataSucess
				&& LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
				&& LoginData.LOGIN_SUCESS_AUTHKEY_NEW != "-1") {
			try {
				ComparativeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isGetPartDate) {
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// getFirstUid always runs, whichever of the steps above ran or failed.
		getFirstUid();
	}

	// Null passes through unchanged. UTF-8 is always supported on Java, so the raw-value fallback
	// is not expected to run.
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	// This returns true when the language code ends in "zh", for example "zh".
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}

}
