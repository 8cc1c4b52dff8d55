/*
 * Collects and submits a pickup booking. The address, name and phone come back from
 * AddressActivity through onActivityResult, and the pickup time comes from a date-time picker
 * dialog. The submit button validates the fields, then POSTs them with the user id, reusing the
 * stored cookies. On a successful reply it opens OrderSucActivity with the new booking id and
 * closes itself. onCreate must run first: it binds the annotated views and click handlers, creates
 * the cookie store and the progress dialog used by the request callback, and sends users who are
 * not logged in to LoginActivity.
 */
package com.brivonix.diandian.diandian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivonix.diandian.diandian.api.DateTimePickDialogUtil;
import com.brivonix.diandian.diandian.api.Progressing;
import com.brivonix.diandian.diandian.main.Config;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class OrderActivity extends ActionBarActivity {

    @ViewInject(R.id.name)
    TextView name_show;
    @ViewInject(R.id.address_detail)
    TextView address_detail_show;
    @ViewInject(R.id.phone)
    TextView phone_show;
    @ViewInject(R.id.select_date_time)
    EditText select_date_time;
    @ViewInject(R.id.remark_show)
    EditText remark_show;
    /**
     * Created in onCreate and handed to each HttpUtils before sending, so the POST carries
     * whatever cookies the store already holds.
     */
    private PreferencesCookieStore preferencesCookieStore;
    /**
     * Built in onCreate and shared with the request callback: shown in onStart, dismissed in both
     * onSuccess and onFailure.
     */
    Progressing dialog;
    private Context mAppContext;
    /**
     * Cached copies of the contact fields; they are sent to AddressActivity to prefill it and are
     * refreshed from the views on return and on submit.
     */
    String address_detail="";
    String phone="";
    String name="";
    String remark="";
    String book_time="";

    @OnClick(R.id.modify_address)
    public void modify_addressClick(View view){
        Bundle bundle = new Bundle();
        bundle.putString("address_detail", address_detail);
        bundle.putString("phone", phone);
        bundle.putString("name", name);
        Intent intent = new Intent(OrderActivity.this, AddressActivity.class);
        intent.putExtra("bundle", bundle);
        // Request code 1 is matched in onActivityResult, which only applies the result when
        // resultCode is also 1.
        this.startActivityForResult(intent, 1);
    }

    @OnClick(R.id.select_date_time)
    public void select_date_timeClick(View view){
        String initEndDateTime = "2015年6月10日 16:44"; // 初始化结束时间
        DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(
                OrderActivity.this, initEndDateTime);
        // The EditText is handed to the picker helper; submit later reads the chosen time back
        // from that same field's text.
        dateTimePickDialog.dateTimePickDialog(select_date_time);
    }

    @OnClick(R.id.book_submit_button)
    public void book_submit_buttonClick(View view){
        // Values are re-read and trimmed from the views at submit time, so input typed only as
        // spaces counts as empty.
        address_detail=address_detail_show.getText().toString().trim();
        name=name_show.getText().toString().trim();
        phone=phone_show.getText().toString().trim();
        book_time=select_date_time.getText().toString().trim();
        remark=remark_show.getText().toString().trim();
        // Checks run in order and only the first missing field is reported, e.g. address filled
        // but name empty shows only the name message and sends nothing. The remark is optional and
        // may be sent empty.
        if(address_detail.equals("")){
            Toast.makeText(this, "请编辑您的联系地址", Toast.LENGTH_LONG).show();
        }else if(name.equals("")){
            Toast.makeText(this, "请编辑您的联系人信息", Toast.LENGTH_LONG).show();
        }else if(phone.equals("")){
            Toast.makeText(this, "请编辑您的联系电话", Toast.LENGTH_LONG).show();
        }else if(book_time.equals("")){
            Toast.makeText(this, "请选择预约取件时间", Toast.LENGTH_LONG).show();
        }else{
            RequestParams rp = new RequestParams();

            rp.addBodyParameter("address_detail", address_detail);
            rp.addBodyParameter("name", name);
            rp.addBodyParameter("phone", phone);
            rp.addBodyParameter("book_time", book_time);
            rp.addBodyParameter("remark", remark);
            // The numeric user id is sent as a string form parameter.
            rp.addBodyParameter("member_id", String.valueOf(Config.getUserId()));
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCookieStore(preferencesCookieStore);
            String url = "http://www.backend.example/client.php//member/create";
            httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {//使用post请求

                        @Override
                        public void onStart() {
                            dialog.show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dialog.dismiss();
                            JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                            try {
                                // A reply whose top level is not a JSON object throws
                                // ClassCastException, which is caught below and ends in the
                                // failure toast.
                                JSONObject json_home = (JSONObject) jsonParser.nextValue();
                                int rs = json_home.optInt("rs", 0);
                                // Success needs rs exactly 1 and a positive booking_id; a missing
                                // rs reads as 0, and {"rs":1,"booking_id":0} still ends in the
                                // failure toast.
                                if (rs == 1) {
                                    int booking_id = json_home.optInt("booking_id");
                                    if(booking_id>0){
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("booking_id", booking_id);
                                        Log.i("booking_id",""+booking_id);
                                        Intent intent = new Intent(OrderActivity.this, OrderSucActivity.class);
                                        intent.putExtras(bundle);
                                        OrderActivity.this.startActivity(intent);
                                        // Finishing removes the order form from the back stack,
                                        // and the return skips the failure toast below.
                                        OrderActivity.this.finish();
                                        return;
                                    }
                                }
                            } catch (JSONException | ClassCastException e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(getApplicationContext(), "订单提交失败。", Toast.LENGTH_LONG).show();

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network-level failure; the dialog must be dismissed here as well,
                            // since it was made non-cancelable by its constructor.
                            dialog.dismiss();
                            Toast.makeText(getApplicationContext(), "订单提交失败。请检查网络", Toast.LENGTH_LONG).show();
                            error.printStackTrace();
                        }
                    }
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Must follow setContentView so the @ViewInject fields and @OnClick handlers can find
        // their views.
        ViewUtils.inject(this);
        // onCreate does not return after starting LoginActivity, so the cookie store and dialog
        // below are still created.
        if (!Config.isLogin(OrderActivity.this)) {
            Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
            this.startActivityForResult(intent, 100);
        }
        mAppContext = this.getApplicationContext();
        preferencesCookieStore = new PreferencesCookieStore(mAppContext);
        dialog = new Progressing(OrderActivity.this, "正在为您提交信息...");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_charge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // With result code 1 the returned intent must carry a "bundle" extra; missing keys fall
        // back to empty strings.
        if(1==requestCode && 1==resultCode){
            Bundle bundle = data.getBundleExtra("bundle");
            address_detail_show.setText(bundle.getString("address_detail", ""));
            phone_show.setText(bundle.getString("phone", ""));
            name_show.setText(bundle.getString("name", ""));
            address_detail=address_detail_show.getText().toString().trim();
            name=name_show.getText().toString().trim();
            phone=phone_show.getText().toString().trim();
        }
        // If the login screen returns any code other than 1, this activity closes instead of
        // staying open without a login.
        if(100==requestCode && 1!=resultCode){
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
