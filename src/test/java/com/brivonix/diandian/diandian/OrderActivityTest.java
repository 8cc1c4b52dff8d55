/*
 * Drives OrderActivity end to end. Without a member it asks for a login with request code 100 and
 * closes when the answer is not 1. With member 1 set, it takes an address through AddressActivity,
 * a time from the picker dialog and a remark, then submits, opens OrderSucActivity and finishes;
 * the server then holds those values. An empty address is refused before any request, and a
 * failing status or a non-JSON body each shows its own toast and keeps the form open.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivonix.diandian.diandian.main.Config;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderActivityTest extends AppTestBase {

    @Test
    public void withoutAMemberItAsksForALoginAndClosesWithoutOne() {
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(100, login.requestCode);
        // Result code 0 stands for a cancelled login.
        shadowOf(order).receiveResult(login.intent, 0, null);
        assertTrue(order.isFinishing());
    }

    @Test
    public void booksAPickUp() throws Exception {
        Config.userid = 1;
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        order.findViewById(R.id.modify_address).performClick();
        // AddressActivity is built from the intent the order screen started for a result, so the
        // address screen sees the same extras.
        Intent toAddress = shadowOf(order).getNextStartedActivityForResult().intent;
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, toAddress).setup().get();
        ((EditText) address.findViewById(R.id.name)).setText("王小明");
        ((EditText) address.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) address.findViewById(R.id.address_detail)).setText("学生公寓3栋201");
        address.findViewById(R.id.save_address).performClick();
        // Passes the address screen's result code and intent back to the order screen as its
        // onActivityResult would receive them.
        shadowOf(order).receiveResult(toAddress, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        assertEquals("学生公寓3栋201", ((TextView) order.findViewById(R.id.address_detail)).getText().toString());

        order.findViewById(R.id.select_date_time).performClick();
        // Confirming without moving the pickers writes the dialog's starting time back; idling the
        // looper then runs anything the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015年6月10日 16:44", ((EditText) order.findViewById(R.id.select_date_time)).getText().toString());
        ((EditText) order.findViewById(R.id.remark_show)).setText("轻洗");
        order.findViewById(R.id.book_submit_button).performClick();

        waitFor(order::isFinishing);
        Intent suc = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderSucActivity.class.getName(), suc.getComponent().getClassName());
        int booking_id = suc.getExtras().getInt("booking_id");
        // Reads the stored order straight from the server to check each field the form sent.
        JSONObject held = post(Config.bookinfo, "book_id", String.valueOf(booking_id));
        assertEquals(1, held.getInt("rs"));
        assertEquals("学生公寓3栋201", held.getString("booking_address"));
        assertEquals("王小明", held.getString("booking_link_name"));
        assertEquals("2015年6月10日 16:44", held.getString("booking_fetch_time"));
        assertEquals("轻洗", held.getString("booking_remark"));
    }

    @Test
    public void anEmptyAddressIsRefusedBeforeAnyPost() throws Exception {
        Config.userid = 1;
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        order.findViewById(R.id.book_submit_button).performClick();
        assertEquals("请编辑您的联系地址", ShadowToast.getTextOfLatestToast());
        // The member's order list on the server is still empty, so no order was posted.
        assertEquals(0, post(Config.booklist, "member_id", "1").getJSONArray("list").length());
    }

    @Test
    public void aBrokenServerFailsTheOrderAndLeavesTheFormUsable() throws Exception {
        Config.userid = 1;
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ((TextView) order.findViewById(R.id.address_detail)).setText("学生公寓3栋201");
        ((TextView) order.findViewById(R.id.name)).setText("王小明");
        ((TextView) order.findViewById(R.id.phone)).setText("13800000001");
        ((EditText) order.findViewById(R.id.select_date_time)).setText("2015年6月10日 16:44");
        // A 500 status takes the network-failure path, which leaves the progress dialog hidden.
        serverAnswers(500, "<html>Internal Server Error</html>");
        order.findViewById(R.id.book_submit_button).performClick();
        waitFor(() -> "订单提交失败。请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.dialog.isShowing());
        // A 200 carrying HTML reaches the success callback but fails to parse, which gives the
        // shorter message and keeps the activity open.
        serverAnswers(200, "<html>Internal Server Error</html>");
        order.findViewById(R.id.book_submit_button).performClick();
        waitFor(() -> "订单提交失败。".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(order.isFinishing());
    }
}
