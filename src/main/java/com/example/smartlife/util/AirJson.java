/*
 * Builds JSON request bodies for an infrared code service and reads its replies. Each builder
 * method writes version, user, password, UUID, type and command plus its own extra keys into one
 * shared JSONObject and returns that same object. Keys from an earlier call, such as Brand, LibID
 * or Content, therefore stay in later requests, and a caller holding an earlier result sees later
 * changes. Requests are logged through logText, which drops the password. parse takes a reply,
 * stores its UUID, Type and CMD in fields for the getters, and hands back the Content text.
 */
package com.example.smartlife.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.GENIUS.utilss.LogTools;

public class AirJson {
	public static final String  IP ="ircode.example";	
	public static final String  TypeAir = "Air";
	public static final String  TypeTv  = "Tv";
	
	public static final  String GetBrandListCh = "GetBrandListCh";
	public static final  String GetBrandListEn = "GetBrandListEn";
	public static final  String GetSupportBrandListCh = "GetSupportBrandListCh";
	public static final  String GetSupportBrandListEn = "GetSupportBrandListEn";
	public static final  String GetModelList = "GetModelList";
	public static final  String GetInfraLib = "GetInfraLib";
	public static final  String GetSTUDYONKEY  = "MatchingInfraLib";
	public static final  String GetMultipleMatch  = "MultipleMatch";
	public static final  String GetInfraLibByLibID  = "GetInfraLibByLibID";
	public static final  String GetInfraProductModelList = "GetInfraProductModelList";
	
	/**
	 * Sent as "Ver" in every request; setDev replaces it for requests built afterwards.
	 */
	public String Ver = "1.0";
	public String User;
	public String PWD;
	public String UUID;
	public String Type;
	public String CMD;
	JSONObject json = new JSONObject();

	public AirJson(String u, String p) {
		User = u;
		PWD = p;
	}

	/*修改版本号*/
	public void setDev(String devStr)
	{
		Ver = devStr;
	}
	
	// Text of the request for logging, without the password
	private String logText() {
		try {
			// Copying through the string form means removing Pwd leaves the outgoing request
			// untouched; if the copy fails, an empty log text is returned.
			JSONObject copy = new JSONObject(json.toString());
			copy.remove("Pwd");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}
	
	public JSONObject getBrandList(String UUID, String Type ,String CMD){
		
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getBrandList"+logText());
		return json;
	}
	
	public JSONObject getSupportBrandList(String UUID, String Type ,String CMD){
		
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandList"+logText());
		return json;
	}
	
	public JSONObject getSupportBrandModelList(String UUID, String Type ,
						String CMD , String Brand){
		
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandModelList"+logText());
		return json;
	}
	
	public JSONObject getSupportBrandModelLib(String UUID, String Type ,
			String CMD , String Brand,String LibId){
		
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
			// Only this builder adds LibID, and unlike the others it writes no log line.
			json.put("LibID", LibId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public JSONObject getBrandTestCMD(String UUID, String Type ,String CMD,String Brand)
	{
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", logText());
		return json;
	}
	
	public JSONObject getMyStudyBrandCMD(String UUID, String Type ,String CMD,String Brand,String content)
	{
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("Brand", Brand);
			json.put("CMD", CMD);
			// Content here is a plain string; getMultipleMatchBrandCMD instead nests a JSONObject
			// under the same key.
			json.put("Content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("vst", logText());
		return json;
	}
	
	
	public JSONObject getMultipleMatchBrandCMD(String UUID, String Type ,String CMD,String Brand,JSONObject content)
	{
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("Brand", Brand);
			json.put("CMD", CMD);
			json.put("Content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogTools.rzi("getMultipleMatchBrandCMD"+logText());
		return json;
	}
	
	public JSONObject getBrandCMD(String UUID, String Type ,String CMD,String Brand,String CmdNum)
	{
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
			// The command number goes out under the key "Num", which no other builder sets.
			json.put("Num", CmdNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", logText());
		return json;
	}
	
	/**
	 * Returns Content only when Status is exactly "Succeed"; any other status gives null. A
	 * missing key throws, is caught, and also gives null, but fields read before it keep their new
	 * values. Example: a reply with UUID, Type, CMD and Status "Failed" updates all three fields
	 * and returns null.
	 */
	public String parse(JSONObject j) {
		String Status;
		String content;
		try {
			UUID = j.getString("UUID");
			Type = j.getString("Type");
			CMD = j.getString("CMD");
			Status = j.getString("Status");
			content = j.getString("Content");
			if (Status.equals("Succeed")) {

				return content;
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * These return the values last stored by parse, or null if parse has not yet set them.
	 */
	public String getUUID() {
		return UUID;
	}
	
	public String getType() {
		return Type;
	}
	
	public String getCMD() {
		return CMD;
	}
}
