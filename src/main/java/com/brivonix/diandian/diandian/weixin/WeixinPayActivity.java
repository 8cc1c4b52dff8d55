/*
 * The same screen, but the price extra is in fen and the page comes from
 * Config.weixin_book_pay_url.
 */
package com.brivonix.diandian.diandian.weixin;

import com.brivonix.diandian.diandian.main.Config;
import com.brivonix.diandian.diandian.pay.ChargeRsActivity;

/** 在线支付-微信：与支付宝相同的界面，金额以分计 */
public class WeixinPayActivity extends ChargeRsActivity {

    @Override
    protected double toYuan(String online_pay_price) {
        // For example, "990" becomes 9.9, shown as "¥ 9.90".
        return Double.parseDouble(online_pay_price) / 100;
    }

    @Override
    protected String payUrl() {
        return Config.weixin_book_pay_url;
    }
}
