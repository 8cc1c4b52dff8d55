/*
 * Fetches the member's profile and loads it into the shared login state. pullUserInfo posts the id
 * and a code from Config to the memberinfo endpoint through OldHttpUtil. It then hands the
 * response text to loginUserInfo, which parses the JSON and copies each field into the static
 * Config.LoginInfo. loginUserInfo also sets Config.userid. The static error string is shared by
 * all callers and overwritten on each call. Return values: -1 when the request throws, -3 when
 * parsing fails, otherwise the server's rs.
 */
package com.brivonix.diandian.diandian.api;

import android.content.Context;
import android.util.Log;

import com.brivonix.diandian.diandian.main.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserInfo {
	public int member_id;
	public String member_username;
    public String member_mobile;
    public String member_address;
    public String member_school;
    public String member_enter_school;
    public String member_lic_code;
    public String member_student_card;
    public String member_house_code;
    public String member_lic_img;
    public String member_lic_img_3;
    public String member_lic_img_2;
    public String member_s_card_img;
    public String member_truename;
    public String member_male;
    public String member_degree;
    public String member_code;
    public String member_type;
    public String member_regtime;
    public String member_submit_info;
    public String member_source;
    public String member_email;
    public String member_account;
    public String member_bank;
    public int member_is_purseuser;
    public double red_cash;
    public double cash_member_cash;
    public double limit_cash;
    public int member_shcool_id;
    public int lastlogin;
    public String login_mark;
    public int reg_status;
    public int reg_perfect;
    public int base_complete;
    public int lic_img_complete;
    public int stu_img_complete;
    public int code_active;
    public double offline_red;
    public double cash_limit;
    public int cash_limit_islock;
	public int member_examine_status;
	public String member_protocol_img;
	public String member_examine_date;
	public String member_examine_user;
	/**
	 * Static, so it holds the message from the most recent call for any caller. It is set from the
	 * reply's "error" key, or from the fixed network text when that key is absent or the request
	 * throws.
	 */
	public static String error = "";
	
	public static int pullUserInfo(int id,Context context) {
		Map<String,String> map = new HashMap<>();
		map.put("id", String.valueOf(id));
		// The code from Config is sent with the id as a form parameter named reg_code.
		String reg_code = Config.getCode(context);
		map.put("reg_code", reg_code);
		
		String path = "http://www.backend.example/client.php/info/memberinfo";
		Log.i("mylog", path);
		// Stays -1 only when getResponseStr throws; loginUserInfo handles its own parse errors and
		// returns -3 for them.
		int rs = -1;
		try{
			String loginrs = OldHttpUtil.getResponseStr(path,map);
			rs = loginUserInfo(loginrs);
		}catch(Exception e){
			
			error = "网络连接错误";
		}
		return rs;
		
	}

	public static UserInfo parseJsonToMember(String json_str){
   	 
  		JSONTokener jsonParser = new JSONTokener(json_str);
  		UserInfo user = new UserInfo();  
  		return user;
   }
   public static int loginUserInfo(String str){
   	Log.w("Exception1", str); 
		JSONTokener jsonParser = new JSONTokener(str);

		// Returned unchanged when the reply parses, so the caller sees the server's rs, or 0 when
		// the key is missing.
		int rs = 0;
		try
        {
      	JSONObject json_home = (JSONObject) jsonParser.nextValue();
       rs = json_home.optInt("rs");
       // Overwritten on every parsed reply; a reply with rs>0 but no error key still leaves the
       // default network text here.
       error = json_home.optString("error", "网络连接错误");
       
       // Fields are copied only when rs is positive; otherwise Config.LoginInfo keeps the values
       // from earlier calls.
       if(rs>0){
       	Config.LoginInfo.member_id = json_home.optInt("member_id");
       	Config.LoginInfo.member_username = json_home.optString("member_username");
       	
       	
       	Config.LoginInfo.member_email = json_home.optString("member_email");
        // optString without a default yields an empty string for a missing key, and optInt yields
        // 0.
        Config.LoginInfo.member_mobile = json_home.optString("member_mobile");
        Config.LoginInfo.member_address =  json_home.optString("member_address");
        Config.LoginInfo.member_school =  json_home.optString("member_school");
        Config.LoginInfo.member_enter_school =  json_home.optString("member_enter_school");
        Config.LoginInfo.member_lic_code =  json_home.optString("member_lic_code");
        Config.LoginInfo.member_student_card =  json_home.optString("member_student_card");
        Config.LoginInfo.member_house_code =  json_home.optString("member_house_code");
        Config.LoginInfo.member_lic_img =  json_home.optString("member_lic_img");
        Config.LoginInfo.member_lic_img_3 =  json_home.optString("member_lic_img_3","");
        Config.LoginInfo.member_lic_img_2 =  json_home.optString("member_lic_img_2");
        Config.LoginInfo.member_s_card_img =  json_home.optString("member_s_card_img");
        Config.LoginInfo.member_protocol_img =  json_home.optString("member_protocol_img");

        Config.LoginInfo.member_truename =  json_home.optString("member_truename");
        Config.LoginInfo.member_male =  json_home.optString("member_male");
        Config.LoginInfo.member_degree =  json_home.optString("member_degree");
        Config.LoginInfo.member_code =  json_home.optString("member_code");
        Config.LoginInfo.member_type =  json_home.optString("member_type");
        Config.LoginInfo.member_regtime =  json_home.optString("member_regtime");
        Config.LoginInfo.member_examine_status =  json_home.optInt("member_examine_status");

        // optDouble without a default yields NaN for a missing key, whereas cash_limit below falls
        // back to 0, so a missing cash_member_cash reads as NaN but a missing cash_limit as 0.0.
        Config.LoginInfo.cash_member_cash =  json_home.optDouble("cash_member_cash");
        Config.LoginInfo.limit_cash =  json_home.optDouble("limit_cash");
        Config.LoginInfo.member_account =  json_home.optString("member_account");
        Config.LoginInfo.member_bank =  json_home.optString("member_bank");
        Config.LoginInfo.member_is_purseuser =  json_home.optInt("member_is_purseuser");
        Config.LoginInfo.red_cash =  json_home.optDouble("red_cash");
        Config.LoginInfo.member_shcool_id =  json_home.optInt("member_shcool_id",0);
        Config.LoginInfo.lastlogin =  json_home.optInt("lastlogin");
        Config.LoginInfo.login_mark =  json_home.optString("login_mark");
        Config.LoginInfo.reg_status =  json_home.optInt("reg_status");
        Config.LoginInfo.reg_perfect =  json_home.optInt("reg_perfect");

        Config.LoginInfo.base_complete  =  json_home.optInt("base_complete");
        Config.LoginInfo.lic_img_complete  =  json_home.optInt("lic_img_complete");
        Config.LoginInfo.stu_img_complete =  json_home.optInt("stu_img_complete");
        Config.LoginInfo.code_active  =  json_home.optInt("code_active");
        Config.LoginInfo.offline_red  =  json_home.optDouble("offline_red");
        Config.LoginInfo.cash_limit  =  json_home.optDouble("cash_limit",0);
        Config.LoginInfo.cash_limit_islock  =  json_home.optInt("cash_limit_islock",0);


        // Config.userid changes only for a positive id, so a reply with rs=1 and no member_id sets
        // LoginInfo.member_id to 0 but keeps the old userid.
        if(Config.LoginInfo.member_id >0){
        	Config.userid = Config.LoginInfo.member_id;

        }
			
		}
        
        }catch(Exception e){
      	// Any failure, such as a reply whose top level is a JSON array and fails the cast, lands
      	// here. Fields already assigned before the failure keep their new values.
      	Log.w("Exception2", e); 
      	return -3;
        }
       return rs;
   }
}
