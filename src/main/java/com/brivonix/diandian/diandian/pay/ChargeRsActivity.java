/*
 * Shows an order's name and price and loads the payment page into a WebView. The intent extras
 * must carry book_name, online_pay_price and booking_id. Subclasses change only how the price is
 * scaled to yuan and which page is opened.
 */
package com.brivonix.diandian.diandian.pay;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivonix.diandian.diandian.R;
import com.brivonix.diandian.diandian.main.Config;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

/** 在线支付-支付宝：打开服务器的支付页面 */
public class ChargeRsActivity extends ActionBarActivity {

    @ViewInject(R.id.book_name)
    TextView book_name;
    @ViewInject(R.id.priceshow)
    TextView priceshow;
    @ViewInject(R.id.pay_webview)
    WebView pay_webview;
    /**
     * For example, 1234.5 shows as "¥ 1,234.50" and 9.9 as "¥ 9.90".
     */
    DecimalFormat formatter = new DecimalFormat("¥ ###,##0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_pay);
        ViewUtils.inject(this);
        Bundle bundle = getIntent().getExtras();
        book_name.setText(bundle.getString("book_name", ""));
        priceshow.setText(formatter.format(toYuan(bundle.getString("online_pay_price", "0"))));
        // The user id is appended straight after payUrl(), so that URL must end where the member
        // id value belongs; "&id=" then carries the booking id.
        pay_webview.loadUrl(payUrl() + Config.getUserId() + "&id=" + bundle.getString("booking_id", ""));
    }

    /** 支付宝的金额以元计 */
    protected double toYuan(String online_pay_price) {
        // A missing price parses from the default "0"; a non-numeric one throws
        // NumberFormatException.
        return Double.parseDouble(online_pay_price);
    }

    protected String payUrl() {
        return Config.alipay_book_pay_url;
    }
}
