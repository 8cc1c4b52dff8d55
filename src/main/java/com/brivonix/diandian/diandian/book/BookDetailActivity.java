/*
 * Shows one laundry order fetched from the server and offers payment when the order allows it.
 * onCreate reads the order id from the launching Intent and binds the views, then onStart calls
 * refresh, which posts the id and fills the views from the JSON reply. That reply also sets the
 * price and status fields, and the pay button hands the id and price on to PaySelectActivity.
 * Because the fetch repeats on every onStart, coming back from payment reloads the status and the
 * button's visibility.
 */
package com.brivonix.diandian.diandian.book;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivonix.diandian.diandian.R;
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

public class BookDetailActivity extends ActionBarActivity {

    /**
     * Stays 0 until onCreate parses the Intent extra; refresh sends it as "book_id" and the pay
     * button forwards it.
     */
    private int booking_id=0;
    @ViewInject(R.id.priceshow)
    TextView priceshow;
    /**
     * Set only by a successful refresh; until then the pay button would pass 0.0 as the price.
     */
    private double booking_price;
    private int booking_status;
    private int booking_pay_status;
    @ViewInject(R.id.booking_address)
    TextView booking_address;
    @ViewInject(R.id.booking_fetch_time)
    TextView booking_fetch_time;
    @ViewInject(R.id.booking_phone)
    TextView booking_phone;
    @ViewInject(R.id.booking_remark)
    TextView booking_remark;
    @ViewInject(R.id.book_notice)
    TextView book_notice;
    @ViewInject(R.id.booking_link_name)
    TextView booking_link_name;
    @ViewInject(R.id.status_name)
    TextView status_name;
    @ViewInject(R.id.pay_status_name)
    TextView pay_status_name;
    String  booking_pay_status_name;
    String  booking_status_name;
    @ViewInject(R.id.num_show)
    TextView num_show;
    /**
     * Groups thousands and always shows two decimals, so 1234.5 becomes "¥ 1,234.50" and 0 becomes
     * "¥ 0.00".
     */
    DecimalFormat formatter = new DecimalFormat("¥ ###,##0.00");
    @ViewInject(R.id.pay_bt)
    Button pay_bt;
    /**
     * The button is visible only after a refresh has shown an unpaid order, so the id and price
     * passed here come from that reply.
     */
    @OnClick(R.id.pay_bt)
    public void pay_btClick(View view){
        Bundle bundle=new Bundle();
        bundle.putInt("booking_id",booking_id);
        bundle.putDouble("price",booking_price);
        Intent intent=new Intent(BookDetailActivity.this, PaySelectActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
@Override
protected void onStart() {
    super.onStart();
    // Runs on every start, not only the first, so the order is fetched again after returning from
    // PaySelectActivity.
    refresh();
}

    /**
     * Sends an asynchronous POST; the callback runs later and writes into views that onCreate must
     * already have injected.
     */
    private void refresh() {
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("book_id", String.valueOf(booking_id));
            final String path="http://www.laundry.example/client.php//member/bookinfo";
            http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    Log.i("path",path);
                }
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    JSONTokener jsonParser = new JSONTokener(responseInfo.result);
                    try {
                        // A reply whose top-level value is not a JSON object throws
                        // ClassCastException, which is caught below, so the views keep their old
                        // text.
                        JSONObject data = (JSONObject) jsonParser.nextValue();
                        // Both "rs" and "booking_id" in the reply must be positive; a missing key
                        // counts as 0, so nothing is updated.
                        if(data.optInt("rs",0)>0){
                            if(data.optInt("booking_id")>0){
                                booking_address.setText(data.optString("booking_address",""));
                                booking_fetch_time.setText(data.optString("booking_fetch_time",""));
                                booking_phone.setText(data.optString("booking_phone",""));
                                booking_remark.setText(data.optString("booking_remark",""));
                                booking_link_name.setText(data.optString("booking_link_name",""));

                                booking_status=data.optInt("booking_status",0);
                                booking_pay_status=data.optInt("booking_pay_status",0);
                                booking_price=data.optDouble("booking_price",0.00);
                                booking_status_name=data.optString("status_name","");
                                booking_pay_status_name=data.optString("pay_status_name","");
                                // The price is formatted from the parsed double, not shown as the
                                // raw server string.
                                priceshow.setText(formatter.format(booking_price));
                                num_show.setText(data.optString("num_show",""));
                                book_notice.setText(data.optString("book_notice",""));
                                status_name.setText(booking_status_name);
                                pay_status_name.setText(booking_pay_status_name);
                                Log.i("booking_status",""+booking_status);
                                Log.i("booking_pay_status",""+booking_pay_status);
                                // Payment is offered only for an unpaid order whose status is
                                // positive; status 1 with pay status 0 shows the button, while
                                // status 0 or any nonzero pay status hides it.
                                if((booking_pay_status==0)&&(booking_status>0)){
                                    pay_bt.setVisibility(View.VISIBLE);
                                }else{
                                    pay_bt.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException | ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(HttpException e, String msg) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        // The id arrives as a String extra; a non-numeric value makes parseInt throw, and an
        // Intent with no extras makes getExtras return null.
        String id_st=getIntent().getExtras().getString("booking_id","0");
        Log.i("id_st",id_st);
        booking_id=Integer.parseInt(id_st);
        // Binds the annotated views and the pay click handler after the layout is set; refresh's
        // callback depends on this.
        ViewUtils.inject(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_book_detail, menu);
        // Returning true makes the inflated menu show.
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
            // The settings item is consumed with no other action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
