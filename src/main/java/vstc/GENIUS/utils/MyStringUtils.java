/*
 * String helpers for an infrared remote feature: a null-or-empty test, extraction of the first
 * digit run, a lookup in semicolon-separated "tag=value" text, and a MAC formatter that inserts
 * spaces. Three methods map the same seven device type codes ("Tv", "Air", "STB", "Fan", "Box",
 * "Switch", "Projector") to string resources, and any other code falls back to the air-condition
 * resource. Four more map a numeric key string to a button label for TV, projector, fan and
 * set-top-box remotes, returning "0" when no key matches. infraredNameChange relies on getNumbers
 * to build a numbered display name. All methods are static and keep no state, and a Context is
 * used only to resolve resources.
 */
package vstc.GENIUS.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc.GENIUS.client.R;

public class MyStringUtils {
	/**
	 * Returns true for null or "", and false for anything else, including whitespace-only text
	 * such as " ". The annotation turns off the lint API-level check for this method.
	 */
	@SuppressLint("NewApi")
	public static boolean isEmpty(String string) {
		boolean isEmpty = false;
		// Null is tested first, so short-circuiting || never calls isEmpty() on a null reference.
		if(string==null || string.isEmpty())
			isEmpty = true;
		return isEmpty;
	}
	
	//截取数字
		public static String getNumbers(String content) {  
		        // Returns only the first run of consecutive digits anywhere in content, not all of
		        // its digits: "ab12cd34" gives "12". With no digit the result is "", and content
		        // must not be null. The pattern is compiled again on every call.
		        Pattern pattern = Pattern.compile("\\d+");  
		        Matcher matcher = pattern.matcher(content);  
		        if (matcher.find()) {  
		            return matcher.group(0);  
		        }  
		    return "";  
		}
		
		/**
		 * Splits name on ";" and returns the text after the first "=" in the first trimmed piece
		 * that starts with tag. Example: name "var a=1; b=2" with tag "b" gives "2". The match is
		 * by prefix, so tag "a" would also match an earlier piece "ab=5". Returns "-1" when no
		 * piece matches.
		 */
		public static String spitValue(String name,String tag)
		{
			String[] strs = name.split(";");
			for(int i=0;i<strs.length;i++)
			{
				String str1 = strs[i].trim();
				// Removing the four-character "var " prefix lets both "var x=1" and "x=1" match
				// tag "x".
				if(str1.startsWith("var "))
					str1 = str1.substring(4, str1.length());
				if(str1.startsWith(tag))
				{
					// Whitespace after "=" is kept, so "b = 2" yields " 2". If the piece has no
					// "=", indexOf returns -1 and the whole piece is returned.
					String result = str1.substring(str1.indexOf("=")+1);
					return result;
				}
			}
			return "-1";
		}
		
		
		//匹配储存img_device的
		public static int infraredTypeChange(String type)
		{
			// Returns an R.string id (an int), not text, so the caller must resolve it. Matching
			// is case-sensitive: "tv" falls through to the air-condition id. A null type throws
			// NullPointerException.
			if(type.equals("Tv"))
			{	
				return R.string.img_device_tv;
			}
			else if (type.equals("Air")) 
			{
				return R.string.img_device_air_condition;
			}
			else if (type.equals("STB")) 
			{
				return R.string.img_device_stb;
			}
			else if (type.equals("Fan")) 
			{
				return R.string.img_device_fan;
			}
			else if (type.equals("Box")) 
			{
				return R.string.img_device_box;
			}
			else if (type.equals("Switch")) 
			{
				return R.string.img_device_light;
			}
			else if (type.equals("Projector")) 
			{
				return R.string.img_device_projector;
			}
			else 
			{
				return R.string.img_device_air_condition;
			}
		}
		
		//匹配红外设备名称的
		public static String infraredStuNameChange(Context mContent,String name,String type,String custom)
		{
			// Looks up the localized label for type, then replaces every occurrence of "stu_" +
			// type in name with it. Example: type "Fan" and name "stu_Fan2" give the fan label
			// followed by "2". For an unlisted type the air-condition label is used, but the
			// search text is still built from the given type. A name without that text is returned
			// unchanged.
			String typeName;
			if(type.equals("Tv"))
			{	
				typeName = mContent.getString(R.string.rzi_device_tv);
			}
			else if (type.equals("Air")) 
			{
				typeName = mContent.getString(R.string.rzi_device_air_condition);
			}
			else if (type.equals("STB")) 
			{
				typeName = mContent.getString(R.string.rzi_device_stb);
			}
			else if (type.equals("Fan")) 
			{
				typeName = mContent.getString(R.string.rzi_device_fan);
			}
			else if (type.equals("Box")) 
			{
				typeName = mContent.getString(R.string.rzi_device_box);
			}
			else if (type.equals("Switch")) 
			{
				typeName = mContent.getString(R.string.rzi_device_light);
			}
			else if (type.equals("Projector")) 
			{
				typeName = mContent.getString(R.string.rzi_device_projector);
			}
			else 
			{
				typeName = mContent.getString(R.string.rzi_device_air_condition);
			}
			return name.replace("stu_"+type, typeName);
		}
		
		//匹配红外设备名称的
		public static String infraredNameChange(Context mContent,String content,String type)
		{
			// Only content that contains ":" is renamed; any other content is returned as it is.
			try {
				if (content.contains(":")) {
					String[] pp = content.split(":");
					String s = pp[pp.length - 1];
					// The number is the first digit run anywhere in content, plus one, appended to
					// the type's label. Example: "ir:3" with type "Tv" gives the TV label followed
					// by "4". With a colon but no digit, getNumbers returns "" and parseInt
					// throws. A digit run too large for int also throws. The catch below returns
					// content unchanged in both cases.
					int after = Integer.parseInt(getNumbers(content));
					after += 1;
					String name;
					if (type.equals("Tv")) {
						name = mContent.getString(R.string.rzi_device_tv);
					} else if (type.equals("Air")) {
						name = mContent.getString(R.string.rzi_device_air_condition);
					} else if (type.equals("STB")) {
						name = mContent.getString(R.string.rzi_device_stb);
					} else if (type.equals("Fan")) {
						name = mContent.getString(R.string.rzi_device_fan);
					} else if (type.equals("Box")) {
						name = mContent.getString(R.string.rzi_device_box);
					} else if (type.equals("Switch")) {
						name = mContent.getString(R.string.rzi_device_light);
					} else if (type.equals("Projector")) {
						name = mContent.getString(R.string.rzi_device_projector);
					} else {
						name = mContent.getString(R.string.rzi_device_air_condition);
					}
					return name + after;
				} else {
					return content;
				}
			} catch (Exception e) {
				return content;
			}
		}
		
		//红外遥控名称的
		public static String tvNumchangeKey(Context mContext,String key)
		{
			
			// Maps key "1" to "25" to a TV remote label. Keys "8" to "16" give the digits "1" to
			// "9" (key minus 7, so "12" gives "5"), and "18" gives "0". The other keys in that
			// range give resource labels.
			if(key.equals("1"))
			{
				return mContext.getString(R.string.vol_minus);
			}
			else if(key.equals("2"))
			{
				return mContext.getString(R.string.ch_add);
			}
			else if(key.equals("3"))
			{
				return mContext.getString(R.string.diy_tv_menu);
			}
			else if(key.equals("4"))
			{
				return mContext.getString(R.string.ch_less);
			}
			else if(key.equals("5"))
			{
				return mContext.getString(R.string.vol_add) ;
			}
			else if(key.equals("6"))
			{
				return mContext.getString(R.string.smartlife_light_openclose) ;
			}
			else if(key.equals("7"))
			{
				return mContext.getString(R.string.diy_tv_nosound) ;
			}
			else if(key.equals("8"))
			{
				return "1" ;
			}
			else if(key.equals("9"))
			{
				return "2" ;
			}
			else if(key.equals("10"))
			{
				return "3" ;
			}
			else if(key.equals("11"))
			{
				return "4" ;
			}
			else if(key.equals("12"))
			{
				return "5" ;
			}
			else if(key.equals("13"))
			{
				return "6" ;
			}
			else if(key.equals("14"))
			{
				return "7" ;
			}
			else if(key.equals("15"))
			{
				return "8" ;
			}
			else if(key.equals("16"))
			{
				return "9" ;
			}
			else if(key.equals("17"))
			{
				return mContext.getString(R.string.rzi_key_num) ;
			}
			else if(key.equals("18"))
			{
				return "0" ;
			}
			else if(key.equals("19"))
			{
				return mContext.getString(R.string.diy_tv_avtv) ;
			}
			else if(key.equals("20"))
			{
				return mContext.getString(R.string.back) ;
			}
			else if(key.equals("21"))
			{
				return mContext.getString(R.string.str_ok) ;
			}
			else if(key.equals("22"))
			{
				return mContext.getString(R.string.upanddown0_wind_direction) ;
			}
			else if(key.equals("23"))
			{
				return mContext.getString(R.string.diy_tv_left) ;
			}
			else if(key.equals("24"))
			{
				return mContext.getString(R.string.diy_tv_right) ;
			}
			else if(key.equals("25"))
			{
				return mContext.getString(R.string.upanddown90_wind_direction);
			}
			
			
			// Unmatched keys, including "0", "26" or " 1", return "0". That is the same as the
			// digit label for key "18", so the result alone cannot tell them apart.
			return "0";
			
		}
		
	//投影仪红外遥控名称的
	public static String projectNumchangeKey(Context mContext,String key)
	{
		
		// Every key from "1" to "22" maps to a resource label, and none maps to a digit. Several
		// labels are shared with the TV map under different numbers; for example OK is key "11"
		// here but "21" in tvNumchangeKey.
		if(key.equals("1"))
		{
			return mContext.getString(R.string.boot);
		}
		else if(key.equals("2"))
		{
			return mContext.getString(R.string.rzi_mutiltv_poweroff);
		}
		else if(key.equals("3"))
		{
			return mContext.getString(R.string.rzi_mutiltv_computer);
		}
		else if(key.equals("4"))
		{
			return mContext.getString(R.string.rzi_mutiltv_video);
		}
		else if(key.equals("5"))
		{
			return mContext.getString(R.string.rzi_mutiltv_info) ;
		}
		else if(key.equals("6"))
		{
			return mContext.getString(R.string.rzi_mutiltv_zoombig) ;
		}
		else if(key.equals("7"))
		{
			return mContext.getString(R.string.rzi_mutiltv_zoomsmall) ;
		}
		else if(key.equals("8"))
		{
			return mContext.getString(R.string.rzi_mutiltv_picbig) ;
		}
		else if(key.equals("9"))
		{
			return mContext.getString(R.string.rzi_mutiltv_picsmall) ;
		}
		else if(key.equals("10"))
		{
			return mContext.getString(R.string.diy_tv_menu) ;
		}
		else if(key.equals("11"))
		{
			return mContext.getString(R.string.str_ok) ;
		}
		else if(key.equals("12"))
		{
			return mContext.getString(R.string.upanddown0_wind_direction) ;
		}
		else if(key.equals("13"))
		{
			return mContext.getString(R.string.diy_tv_left) ;
		}
		else if(key.equals("14"))
		{
			return mContext.getString(R.string.diy_tv_right) ;
		}
		else if(key.equals("15"))
		{
			return mContext.getString(R.string.upanddown90_wind_direction) ;
		}
		else if(key.equals("16"))
		{
			return mContext.getString(R.string.exit) ;
		}
		else if(key.equals("17"))
		{
			return mContext.getString(R.string.vol_add) ;
		}
		else if(key.equals("18"))
		{
			return mContext.getString(R.string.ch_less) ;
		}
		else if(key.equals("19"))
		{
			return mContext.getString(R.string.diy_tv_nosound) ;
		}
		else if(key.equals("20"))
		{
			return mContext.getString(R.string.mode_auto) ;
		}
		else if(key.equals("21"))
		{
			return mContext.getString(R.string.mp3_pause);
		}
		else if(key.equals("22"))
		{
			return mContext.getString(R.string.bright);
		}
		// Any key outside "1" to "22" returns "0".
		return "0";
		
	}
		
		//风扇红外遥控名称的
		public static String fanNumchangeKey(Context mContext,String key)
		{
			
			// Keys "8" to "16" give the digits "1" to "9" (key minus 7), as in the TV map. Keys
			// "1" to "7" and "17" to "22" give resource labels.
			if(key.equals("1"))
			{
				return mContext.getString(R.string.boot);
			}
			else if(key.equals("2"))
			{
				return mContext.getString(R.string.wind_speed);
			}
			else if(key.equals("3"))
			{
				return mContext.getString(R.string.fan_shake_text);
			}
			else if(key.equals("4"))
			{
				return mContext.getString(R.string.rzi_mutilfan_type) ;
			}
			else if(key.equals("5"))
			{
				return mContext.getString(R.string.smartlife_plug_timing) ;
			}
			else if(key.equals("6"))
			{
				return mContext.getString(R.string.rzi_mutilfan_light) ;
			}
			else if(key.equals("7"))
			{
				return mContext.getString(R.string.rzi_mutilfan_anoin) ;
			}
			else if(key.equals("8"))
			{
				return "1" ;
			}
			else if(key.equals("9"))
			{
				return "2" ;
			}
			else if(key.equals("10"))
			{
				return "3" ;
			}
			else if(key.equals("11"))
			{
				return "4" ;
			}
			else if(key.equals("12"))
			{
				return "5" ;
			}
			else if(key.equals("13"))
			{
				return "6" ;
			}
			else if(key.equals("14"))
			{
				return "7" ;
			}
			else if(key.equals("15"))
			{
				return "8" ;
			}
			else if(key.equals("16"))
			{
				return "9" ;
			}
			else if(key.equals("17"))
			{
				return mContext.getString(R.string.sleep) ;
			}
			else if(key.equals("18"))
			{
				return mContext.getString(R.string.mode_cold) ;
			}
			else if(key.equals("19"))
			{
				return mContext.getString(R.string.fan_blast_capacity) ;
			}
			else if(key.equals("20"))
			{
				return mContext.getString(R.string.rzi_mutilfan_low) ;
			}
			else if(key.equals("21"))
			{
				return mContext.getString(R.string.rzi_mutilfan_middle) ;
			}
			else if(key.equals("22"))
			{
				return mContext.getString(R.string.rzi_mutilfan_hight) ;
			}
			
			// No fan key maps to "0", so here "0" only ever means the key was not matched.
			return "0";
			
		}
		
		
		//机顶盒红外遥控名称的
		public static String stbNumchangeKey(Context mContext,String key)
		{
			
			// Digit keys are shifted compared with the TV map: "2" to "10" give "1" to "9" (key
			// minus 1, so "6" gives "5"), and "12" gives "0".
			if(key.equals("1"))
			{
				return mContext.getString(R.string.stb_standby) ;
			}
			else if(key.equals("2"))
			{
				return "1";
			}			
			else if(key.equals("3"))
			{
				return "2";
			}			
			else if(key.equals("4"))
			{
				return "3";
			}	
			else if(key.equals("5"))
			{
				return "4";
			}
			else if(key.equals("6"))
			{
				return "5";
			}	
			else if(key.equals("7"))
			{
				return "6";
			}	
			else if(key.equals("8"))
			{
				return "7";
			}
			else if(key.equals("9"))
			{
				return "8";
			}
			else if(key.equals("10"))
			{
				return "9";
			}
			else if(key.equals("11"))
			{
				return mContext.getString(R.string.rzi_mutilstb_play);
			}
			else if(key.equals("12"))
			{
				return "0";
			}
			else if(key.equals("13"))
			{
				return mContext.getString(R.string.back);
			}
			else if(key.equals("14"))
			{
				return mContext.getString(R.string.upanddown0_wind_direction) ;
			}
			else if(key.equals("15"))
			{
				return mContext.getString(R.string.diy_tv_left) ;
			}
			else if(key.equals("16"))
			{
				return mContext.getString(R.string.str_ok) ;
			}
			else if(key.equals("17"))
			{
				return mContext.getString(R.string.diy_tv_right);
			}
			else if(key.equals("18"))
			{
				return mContext.getString(R.string.upanddown90_wind_direction) ;
			}	
			else if(key.equals("19"))
			{
				return mContext.getString(R.string.vol_add) ;
			}
			else if(key.equals("20"))
			{
				return mContext.getString(R.string.vol_less);
			}
			else if(key.equals("21"))
			{
				return mContext.getString(R.string.ch_add) ;
			}
			else if(key.equals("22"))
			{
				return mContext.getString(R.string.ch_less) ;
			}
			else if(key.equals("23"))
			{
				return mContext.getString(R.string.diy_tv_menu) ;
			}
			// Unmatched keys also return "0", the same result as key "12".
			return "0";			
		}
		
			
		/**
		 * Appends a space after every two characters, then drops the last character. Example:
		 * "AABBCC" becomes "AA BB CC " and then "AA BB CC". The input is expected to have an even,
		 * non-zero length.
		 */
		public static String changMac(String mac)
		{
			String input =mac;
			String regex = "(.{2})";
			input = input.replaceAll(regex, "$1 ");
			//要处理最后的空格，去掉
			return input.substring(0,input.length()-1);
		}

}
