/*
 * Lets the user pay for one order, either from the account balance or by starting an online
 * payment. onCreate reads the order id and price passed by BookDetailActivity, shows them, and
 * calls getInfo to load and display the member's balance. The cash button asks for confirmation
 * and then dopay posts the order to the cash-pay endpoint. The two online buttons call
 * doOnlinePay, which asks the server for a payment id and opens ChargeRsActivity or
 * WeixinPayActivity with it, closing this screen. All three requests identify the member through
 * Config.getUserId.
 */
package com.brivonix.diandian.diandian.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.diandian.diandian.R;
import com.brivonix.diandian.diandian.api.UserInfo;
import com.brivonix.diandian.diandian.main.Config;
import com.brivonix.diandian.diandian.pay.ChargeRsActivity;
import com.brivonix.diandian.diandian.weixin.WeixinPayActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PaySelectActivity extends ActionBarActivity {
@ViewInject(R.id.idshow)
TextView idshow;
    @ViewInject(R.id.priceshow)
    TextView priceshow;
    @ViewInject(R.id.my_cash)
    TextView my_cash;
    /**
     * Filled in onCreate from the "booking_id" int extra, defaulting to 0.
     */
    int booking_id;
    /**
     * A boxed Double set in onCreate; the dialog, doOnlinePay and getInfo's comparison all read
     * it, so they rely on onCreate having run first.
     */
    Double price;
@ViewInject(R.id.cash_pay)
Button cash_pay;
    DecimalFormat formatter = new DecimalFormat("¥ ###,##0.00");
    /**
     * Shows a confirmation dialog with the formatted price; the cash request is sent only if the
     * positive button is pressed, and the negative button just closes the dialog.
     */
    @OnClick(R.id.cash_pay)
    public void cash_payClick(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("余额支付提醒");
        builder.setMessage(" 确定要用余额支付该订单吗？\n你将用余额支付"+formatter.format(price));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dopay("");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create();
        builder.show();
    }
    private EditText password_text;
    /**
     * Posts the order id and member id; the server decides the result, so this method does no
     * balance check of its own.
     */
    public void dopay( String pwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("book_id", String.valueOf(booking_id));
        params.addBodyParameter("member_id", String.valueOf(Config.getUserId()));
        HttpUtils http = new HttpUtils();
        String path="http://www.laundry.example/client.php/pay/cashpay";
        Log.i("path",path);
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                try {
                    JSONObject data = (JSONObject) jsonParser.nextValue();
                   // Only "rs" equal to 1 counts as success, which closes the screen; any other
                   // value, including a missing key, shows the server's "msg" in a dialog and
                   // keeps the screen open.
                   if(data.optInt("rs",0)==1){
                        Toast.makeText(getApplicationContext(),"支付成功。",Toast.LENGTH_LONG).show();
                       PaySelectActivity.this.finish();
                   }else{
                       new AlertDialog.Builder(PaySelectActivity.this)
                               .setTitle("错误提示")
                               .setMessage(data.optString("msg"))
                               .setPositiveButton("确定", null).show();
                   }
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"支付请求提交失败。",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(getApplicationContext(),"支付请求提交失败。请检查网络",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }
    /**
     * Online method 2, which leads to WeixinPayActivity.
     */
    @OnClick(R.id.weixin_pay_submit)
    public void weixin_pay_submitClick(View view){

        doOnlinePay(2);
    }
    /**
     * Online method 1, which leads to ChargeRsActivity.
     */
    @OnClick(R.id.alipay_pay)
    public void alipay_payClick(View view){
        doOnlinePay(1);
    }
    public void doOnlinePay(final int online_pay_method ){
        // Double.toString gives the plain yuan text, so 12.5 becomes "12.5" rather than "12.50".
        final String money_val=String.valueOf(price);
        // Rounding, rather than truncating, keeps binary error from losing a fen: 0.29*100 is
        // 28.999…, which rounds to 29, and 12.5 gives 1250.
        final int fen=(int) Math.round(price*100 );
        RequestParams params = new RequestParams();
        params.addBodyParameter("online_pay_method",String.valueOf(online_pay_method));
        // Sent as a constant for every order paid from this screen.
        params.addBodyParameter("online_pay_type", "1");
        params.addBodyParameter("online_pay_book_id", String.valueOf(booking_id));
        params.addBodyParameter("online_pay_price", money_val);
        params.addBodyParameter("member_id", String.valueOf(Config.getUserId()));
        HttpUtils http = new HttpUtils();
        String path="http://www.laundry.example/client.php/pay/payid";
        Log.i("path",path);
        http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                try {
                    JSONObject data = (JSONObject) jsonParser.nextValue();
                   if(data.optInt("rs",0)==1){
                       // The id returned by the server, not the order id, is passed on under the
                       // "booking_id" key; the order id only appears in the "book_name" text.
                       String pay_id=data.optString("id");
                       Bundle bundle = new Bundle();
                       bundle.putString("booking_id",pay_id);
                       bundle.putString("book_name","洗衣订单（ID:"+booking_id+")");
                       Log.i("booking_id",""+booking_id);
                       Intent intent=null;
                       // Method 1 passes the price in yuan as text, and method 2 passes whole fen
                       // as text; default only covers values the buttons here never send.
                       switch (online_pay_method){
                           case 1:
                               bundle.putString("online_pay_price",money_val);
                               intent=new Intent(PaySelectActivity.this,ChargeRsActivity.class);
                               break;
                           case 2:
                               bundle.putString("online_pay_price",String.valueOf(fen));
                               intent=new Intent(PaySelectActivity.this, WeixinPayActivity.class);
                               break;
                           default:
                               intent=new Intent(PaySelectActivity.this,ChargeRsActivity.class);
                               break;
                       }

                       Log.i("booking_id",""+pay_id);
                       intent.putExtras(bundle);
                       startActivity(intent);
                       // Finishing here means Back from the payment screen skips this one.
                       PaySelectActivity.this.finish();
                   }else{
                       // An "rs" value other than 1 gives only a generic toast, with no server
                       // message.
                       Toast.makeText(getApplicationContext(),"支付请求提交失败。",Toast.LENGTH_LONG).show();
                   }
                } catch (JSONException | ClassCastException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"支付请求提交失败。",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String msg) {
                Toast.makeText(getApplicationContext(),"支付请求提交失败。请检查网络",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_select);
        // Injection has to come before the setText calls below, which would otherwise act on null
        // views.
        ViewUtils.inject(this);
        Bundle bundle=getIntent().getExtras();
        booking_id=bundle.getInt("booking_id",0);
        Log.i("payselctbookid",""+booking_id);
        // Defaults to 0.00 when no price was passed, so every formatted amount would then read "¥
        // 0.00".
        price=bundle.getDouble("price",0.00);
        idshow.setText(String.valueOf(booking_id));
        priceshow.setText(formatter.format(price));
        // Loads the balance asynchronously; the price must already be set because the callback
        // compares against it.
        getInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pay_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Posts the member id and, if UserInfo.loginUserInfo returns a positive value, reads the
     * balance from Config.LoginInfo.
     */
    private void getInfo() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + Config.getUserId());
        HttpUtils http = new HttpUtils();
        String  memberinfo_path="http://www.laundry.example/client.php/info/memberinfo";
        Log.i("UserId",memberinfo_path);
        // Decodes the reply as UTF-8; responses are cached for 10000 ms, and the timeout is also
        // 10000 ms.
        http.configResponseTextCharset("UTF-8");
        http.configCurrentHttpCacheExpiry(10000);
        http.configTimeout(10000);
        http.send(HttpRequest.HttpMethod.POST, memberinfo_path, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                int rsint = UserInfo.loginUserInfo(responseInfo.result);
                if (rsint > 0) {
                    try {
                        my_cash.setText(formatter.format(Config.LoginInfo.cash_member_cash));
                        // Compares the order price with the balance loaded here; when the price is
                        // equal or lower, the button keeps its layout text.
                        if(price>Config.LoginInfo.cash_member_cash){
                            cash_pay.setText("您的");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows whatever text UserInfo.error holds after the failed parse.
                    new AlertDialog.Builder(PaySelectActivity.this)
                            .setTitle(R.string.alert_error_title)
                            .setMessage(UserInfo.error)
                            .setPositiveButton(R.string.alert_submit_string, null).show();
                }
            }
            @Override
            public void onFailure(HttpException e, String msg) {
                // A network failure only logs and shows a toast, so the balance view keeps its
                // layout text.
                Log.i("HttpException",msg);
                Toast.makeText(getApplicationContext(),"用户信息提取失败。请检查网络",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });
    }

}
