package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivonix.diandian.diandian.book.PaySelectActivity;
import com.brivonix.diandian.diandian.main.Config;
import com.brivonix.diandian.diandian.pay.ChargeRsActivity;
import com.brivonix.diandian.diandian.weixin.WeixinPayActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PaySelectActivityTest extends AppTestBase {

    private PaySelectActivity paySelect(int member_id, double price, String cash) throws Exception {
        Config.userid = member_id;
        Intent intent = new Intent().putExtra("booking_id", book(member_id)).putExtra("price", price);
        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, intent).setup().get();
        TextView my_cash = (TextView) pay.findViewById(R.id.my_cash);
        waitFor(() -> my_cash.getText().length() > 0);
        assertEquals(cash, my_cash.getText().toString());
        return pay;
    }

    private static AlertDialog confirmCashPay(PaySelectActivity pay) {
        pay.findViewById(R.id.cash_pay).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return confirm;
    }

    @Test
    public void cashPayTakesThePriceFromTheBalance() throws Exception {
        PaySelectActivity pay = paySelect(1, 9.9, "¥ 50.00");
        confirmCashPay(pay);
        waitFor(pay::isFinishing);
        assertEquals("支付成功。", ShadowToast.getTextOfLatestToast());
        assertEquals(40.1, post(Config.userinfo, "id", "1").getDouble("cash_member_cash"), 0.001);
        assertEquals(1, post(Config.bookinfo, "book_id", "1").getInt("booking_pay_status"));
    }

    @Test
    public void tooLittleBalanceShowsTheServersMessageAndPaysNothing() throws Exception {
        PaySelectActivity pay = paySelect(2, 9.9, "¥ 5.00");
        AlertDialog confirm = confirmCashPay(pay);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        assertEquals("余额不足，请选择其他支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(pay.isFinishing());
        assertEquals(0, post(Config.bookinfo, "book_id", "1").getInt("booking_pay_status"));
        assertEquals(5.0, post(Config.userinfo, "id", "2").getDouble("cash_member_cash"), 0.001);
    }

    @Test
    public void onlinePayOpensThePaymentPageWhichSaysUnpaid() throws Exception {
        Object[][] services = {
                {R.id.alipay_pay, ChargeRsActivity.class, Config.alipay_book_pay_url},
                {R.id.weixin_pay_submit, WeixinPayActivity.class, Config.weixin_book_pay_url}};
        for (Object[] service : services) {
            PaySelectActivity pay = paySelect(1, 9.9, "¥ 50.00");
            pay.findViewById((Integer) service[0]).performClick();
            waitFor(pay::isFinishing);
            Intent intent = shadowOf(pay).getNextStartedActivity();
            assertEquals(((Class<?>) service[1]).getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity online = Robolectric.buildActivity((Class<Activity>) service[1], intent).setup().get();
            assertEquals("¥ 9.90", ((TextView) online.findViewById(R.id.priceshow)).getText().toString());
            String page = shadowOf((WebView) online.findViewById(R.id.pay_webview)).getLastLoadedUrl();
            assertEquals(service[2] + "1&id=" + intent.getExtras().getString("booking_id"), page);
            try (InputStream in = new URL(page).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("未支付"));
            }
        }
    }

    @Test
    public void weixinGetsThePriceInWholeFen() throws Exception {
        PaySelectActivity pay = paySelect(1, 19.99, "¥ 50.00");
        pay.findViewById(R.id.weixin_pay_submit).performClick();
        waitFor(pay::isFinishing);
        assertEquals("1999", shadowOf(pay).getNextStartedActivity().getExtras().getString("online_pay_price"));
    }
}
