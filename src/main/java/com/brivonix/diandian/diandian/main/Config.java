/*
 * Serves as the app's Application class and as a global holder for server endpoint strings and
 * mutable static login, session, scan and school state. Each endpoint is built at class load by
 * appending a path to one private base. isLogin fills userid and Mobile from the local login table
 * when no user is held in memory. The other statics are plain public fields shared by every caller
 * in the process, with no locking.
 */
package com.brivonix.diandian.diandian.main;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivonix.diandian.diandian.api.DatabaseHelper;
import com.brivonix.diandian.diandian.api.UserInfo;

public class Config extends Application {

	/**
	 * The base ends with a slash, so paths without a leading slash, such as "info/login", join it
	 * directly.
	 */
	private static final String base = "http://www.laundry.example/client.php/";
	private static final String base_nopath = "http://www.laundry.example";

	public static final String  ServiceBase = base;
	public static final String ServiceBase_nopath = base_nopath;

	/**
	 * Appending an empty string makes this identical to base and ServiceBase.
	 */
	public static final String  ServiceUrl = base+"";

	public static final String userinfo =base+"info/memberinfo";//普通的用户信息

	public static final String bookstatus = base+"/member/bookstatus";
	public static final String get_pay_id=base+"pay/payid";

	public static final String LoginUrl=base+"info/login";
	public static final String moblieLoginUrl=base+"clientapi/info/mobilelogin";

	public static final String pay =base+"offline/member/pay";
    public static final String payinfo =base+"offline/member/payinfo";//支付详情拉取

    public static final String redcashlog =    base +"/redcashlog";

	public static final String RegUrl=base+"clientapi/info/reg";
	public static final String booklist =    base +"/member/booklist";
	public static final String CodeUrl=base+"/info/mobileCode";

	public static final String paylog =    base +"/paylog";
	public static final String version =    base +"version";
	public static final String goodstypelist = base + "/goodstypelist";
	public static final String goodslist = base + "/member/goodslist";
	public static final String goodstypeinfo = base + "/goodstypeinfo";
	public static final String goodsinfo = base + "/goodsinfo";

	public static final String goodstypedel = base + "/goodstypedel";
	public static final String del_goods = base + "/goodsdel";
	public static final String savegoodstype = base + "/savegoodstype";
	public static final String editgoodsurl = base + "/editgoods";
	public static final String doorder = base + "/member/create";

	public static final String bookinfo = base + "/member/bookinfo";//账单详情
	public static final String pullstore=   base +"/storeinfo";

    public static final String pullofflinestore=   base +"/member/offlinelist";
    public static final String index_store_list=   base +"/member/IndexStorelist";

    public static final String schoollist=   base +"clientapi/school/getlist";

    public static final String  feedback_phone="0000-1234567";

    public static final String pullshopstore=   base +"/member/storelist";
    public static final String pullshopstorebuschool=   base +"/member/schoolstorelist";  //这里返回指定学校的门店
    public static final String pullshopstoreinfo=   base +"/member/store"; //获取具体门店消息
    public static final String index_store_list_by_school = base + "/member/IndexStore";

    public static final String apply = base+"/apply";
    public static final String apply_purse = base+"clientapi/complete/applypurse";
    /**
     * Ends in "?id=", so callers append the id value to build the full request.
     */
    public static final String account_url = base+"/account?id="; //钱包明细
    public static final String apply_limit = base+"/applylimit";
    public static final String apply_cash = base+"/applycash";
    /**
     * Like the payment URLs below, it ends in "member_id=" and needs the member id appended before
     * use.
     */
    public static final String apply_purse_html = base + "/applypursehtml?member_id=";

    //message
    public static final String pay_msg_url = base + "pay/info/index";
    public static final String pay_bill_url = base + "pay/info/bill"; //消费账单
    public static final String pay_bill_nocount_url = base + "pay/info/nocount";
    public static final String pay_billdetail_url = base + "pay/info/billdetail"; //账单详情
    public static final String payLogUrl = base + "android/paylog?id="; //消费明细
    public static final String pay_bill_paylog_url = base + "pay/info/billpaylog"; //消费明细

    public static final String complete_licimg = base+"clientapi/complete/licimg";
    public static final String complete_licimg2 = base+"clientapi/complete/licimg2";
    public static final String complete_licimg3 = base+"clientapi/complete/licimg3";
    public static final String complete_stuimg = base+"clientapi/complete/stuimg";
    public static final String complete_bankinfo = base+"clientapi/complete/bankinfo";//更新银行信息
    public static final String complete_baseinfo = base+"clientapi/complete/baseinfo";//更新基本信息

    //findpassword
    public static  final String  GetPwdStep1 = base+"clientapi/getpwd/step1";
    public static  final String  GetPwdsendpwd = base+"clientapi/getpwd/send";
    public static  final String  ChangePwd = base+"clientapi/info/pwd";

    //支付
    public static final String alipay_repayment_url = base + "pay/home/cash?member_id=";
    public static final String alipay_member_cash_repayment_url = base + "pay/membercash/cash?member_id=";
    public static final String alipay_book_pay_url = base + "pay/onlinepay/alipay?member_id="; //在线支付-支付宝
    public static final String weixin_book_pay_url = base + "pay/onlinepay/weixin?member_id="; //在线支付-微信
    public static final String alipay_book_pay_test = base + "pay/onlinepay/text?member_id="; //在线支付-支付宝-假接口
    public static final String cashpay = base  +"pay/cashpay";


    //店铺服务
    public static final String borrowing = base  +"clientapi/borrowing/apply";//借钱接口
    public static final String borrowbill = base  +"clientapi/borrowing/bill";//借钱的订单记录
    public static final String borrowbilldetail = base  +"clientapi/borrowing/billdetail";//订单详情
    public static final String Modify = base  +"/updatemember";
    public static final String member_paylog = base+"clientapi/paylog/log";

	 public static  final String ServiceShopUrl =base;//会员商城
	/**
	 * 用户常驻变量
	 */
	public static UserInfo LoginInfo = new UserInfo();
	/**
	 * Zero or less means no logged-in user, which is why isLogin checks for <= 0 before it reads
	 * the database.
	 */
	public static int userid = 0;

	/**
	 * isLogin sets this from the stored row and does not clear it when the stale-login check
	 * resets userid.
	 */
	public static String Mobile = "";
	
	/**
	 * 用户认证
	 */
	public static String session_id = "";
	public static String session_key = "";
	public static int session_time = 0;
	/**
	 * The same number isLogin treats as one day in seconds when it checks login age.
	 */
	public static int session_long = 86400;
	
	/**
	 * 记录扫描二维码相关
	 */
	public static long scanTime = 0;
	public static String scanString = "";
	
	/**
	 * 订单支付相关
	 */
    public static int defaultSchool = 0;
    public static int lastgetstore = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}


	/**
	 * Returns only the in-memory value and never reads the database; call isLogin first to restore
	 * a saved login.
	 */
	public static final int getUserId() {
		return userid;
	}
	
	public static final String getMobile() {
		return Mobile;
	}

	/**
	 * The database is read only while userid is not positive; a positive userid returns true at
	 * once. The query sorts login_member by lastlogin descending, so the first row is the latest
	 * login. If that row is more than 15 days old, userid goes back to 0 and the method returns
	 * false. Any exception is printed and swallowed, and the result then depends on whatever
	 * userid holds.
	 */
	public static final boolean isLogin(Context ctx){
		if(Config.getUserId()<= 0){
			try {
				DatabaseHelper helper =DatabaseHelper.getInstance(ctx, DatabaseHelper.databasename); //连接本地SQLite中的数据库"diandian_client"
				SQLiteDatabase db_r = helper.getReadableDatabase();
				Cursor cursor=db_r.query(DatabaseHelper.login_member, new String[]{"member_id","member_mobile","login_mark","lastlogin"}, null, null, null, null,"   lastlogin desc", null);
				// On a fresh cursor, moveToNext moves to the first row. An empty table leaves
				// userid and Mobile as they were.
				if (cursor.moveToNext()){
					userid=cursor.getInt(cursor.getColumnIndex("member_id"));
					Mobile=cursor.getString(cursor.getColumnIndex("member_mobile"));
					long lastlogin=cursor.getLong(cursor.getColumnIndex("lastlogin"));
					Log.i(" Config.userid ", userid+"");
					//判断是否是15天前的数据 ，如果大于，那么直接清零
					long tsLong = System.currentTimeMillis()/1000;
					// The limit is 86400*15 = 1,296,000 seconds. A row 16 days old differs by
					// 1,382,400, which passes the check and resets userid. A row 14 days old
					// differs by 1,209,600 and keeps its id.
					if(tsLong-lastlogin>86400*15){
						userid=0;
					}
				}
				cursor.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Reads userid again, so a value restored in the block above counts.
		return Config.getUserId()>0;
	}


	/**
	 * 获取手机IMEI
	 */
	public static final String getCode(Context context){
		// getDeviceId is a TelephonyManager call that needs the phone-state permission and can
		// return null on devices without telephony.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
	
}
