/*
 * Shows the details of a booking just created. It reads booking_id from the launching intent and
 * POSTs it as book_id, using the stored cookies. When the reply is valid it fills the five
 * TextViews. Any other reply, or a network error, is only logged and the views stay as the layout
 * left them. The back button closes the screen, and the list button opens BookActivity and then
 * closes this screen.
 */
package com.brivonix.diandian.diandian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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

public class OrderSucActivity extends ActionBarActivity {

    @ViewInject(R.id.booking_link_name)
    TextView booking_link_name;
    @ViewInject(R.id.booking_phone)
    TextView booking_phone;
    @ViewInject(R.id.booking_fetch_time)
    TextView booking_fetch_time;
    @ViewInject(R.id.booking_address)
    TextView booking_address;
    @ViewInject(R.id.booking_remark)
    TextView booking_remark;
private PreferencesCookieStore preferencesCookieStore;
    /**
     * Taken from the intent extras in onCreate; 0 when the extra is absent, and it is still sent
     * to the server then.
     */
    private int booking_id=0;

    @OnClick(R.id.back)
    public void backClick(View view){
        finish();
    }
    @OnClick(R.id.book_list)
    public void book_listClick(View view){
        Intent intent = new Intent(OrderSucActivity.this, BookActivity.class);
        this.startActivity(intent);
        // Finishing after the launch keeps this confirmation screen out of the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_suc);
        // OrderActivity puts the id with putExtras, so it is read from getExtras rather than a
        // nested bundle.
        booking_id =getIntent().getExtras().getInt("booking_id", 0);
        // Must run before the request is sent, because the success callback writes into the
        // injected TextViews.
        ViewUtils.inject(this);
        HttpUtils httpUtils = new HttpUtils();
        Log.i("booking_id3",""+booking_id);
        RequestParams rp = new RequestParams();
        // The server expects the key book_id, although the extra is named booking_id.
        rp.addBodyParameter("book_id", String.valueOf(booking_id));
        preferencesCookieStore = new PreferencesCookieStore(getApplicationContext());
        httpUtils.configCookieStore(preferencesCookieStore);
        String url = "http://www.backend.example/client.php//member/bookinfo";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {//使用post请求

                    @Override
                    public void onStart() {
                        Log.i("path", url);

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                        try {
                            JSONObject json_home = (JSONObject) jsonParser.nextValue();
                            int rs = json_home.optInt("rs", 0);
                            // This check accepts any positive rs, and a positive booking_id in the
                            // reply must also be present before the views are filled.
                            if (rs > 0) {
                                int booking_id_h = json_home.optInt("booking_id");
                                if(booking_id_h>0){

                                    // Each field falls back to an empty string when its key is
                                    // missing, so a partial reply blanks those views.
                                    booking_address.setText(json_home.optString("booking_address",""));
                                    booking_fetch_time.setText(json_home.optString("booking_fetch_time",""));
                                    booking_phone.setText(json_home.optString("booking_phone",""));
                                    booking_remark.setText(json_home.optString("booking_remark",""));
                                    booking_link_name.setText(json_home.optString("booking_link_name",""));
                                    return;
                                }

                            }
                        } catch (JSONException | ClassCastException e) {
                            // Parse errors, including a non-object top level, are only printed;
                            // the user gets no message.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No toast or retry: on a network failure the screen keeps its layout
                        // defaults.
                        error.printStackTrace();
                    }
                }
        );


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_suc, menu);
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
}
