/*
 * Checks BookDetailActivity against the server's order data. An unpaid order shows its price,
 * address and status along with the pay button, which opens PaySelectActivity; after a cash
 * payment the button is gone. An HTML error page in place of JSON leaves the fields empty and the
 * button hidden.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivonix.diandian.diandian.book.BookDetailActivity;
import com.brivonix.diandian.diandian.book.PaySelectActivity;
import com.brivonix.diandian.diandian.main.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookDetailActivityTest extends AppTestBase {

    /**
     * Waits for the price text because it is filled only when the asynchronous detail request
     * answers.
     */
    private BookDetailActivity detail(int booking_id) throws Exception {
        Intent intent = new Intent().putExtra("booking_id", String.valueOf(booking_id));
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView price = (TextView) detail.findViewById(R.id.priceshow);
        waitFor(() -> price.getText().length() > 0);
        return detail;
    }

    private static String text(BookDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndPaysItOnlyWhileUnpaid() throws Exception {
        int booking_id = book(1);
        BookDetailActivity detail = detail(booking_id);
        assertEquals("¥ 9.90", text(detail, R.id.priceshow));
        assertEquals("学生公寓3栋201", text(detail, R.id.booking_address));
        assertEquals("已预约", text(detail, R.id.status_name));
        assertEquals("未支付", text(detail, R.id.pay_status_name));
        assertEquals("1袋", text(detail, R.id.num_show));
        View pay = detail.findViewById(R.id.pay_bt);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // The pay button passes the booking id as an int and the price as the double 9.9, while
        // the screen shows "¥ 9.90".
        pay.performClick();
        Intent paySelect = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), paySelect.getComponent().getClassName());
        assertEquals(booking_id, paySelect.getExtras().getInt("booking_id"));
        assertEquals(9.9, paySelect.getExtras().getDouble("price"), 0.001);

        // Marks the order paid on the server, then opens a new detail screen, which reloads it.
        post(Config.cashpay, "book_id", String.valueOf(booking_id), "member_id", "1");
        BookDetailActivity paid = detail(booking_id);
        assertEquals("已支付", text(paid, R.id.pay_status_name));
        assertEquals(View.GONE, paid.findViewById(R.id.pay_bt).getVisibility());
    }

    @Test
    public void anErrorPageLeavesTheDetailEmptyAndUnpayable() throws Exception {
        serverAnswers(200, "<html>Internal Server Error</html>");
        Intent intent = new Intent().putExtra("booking_id", "1");
        // answered is used here because nothing appears to wait for; it joins the request thread
        // and delivers its callback before the checks.
        BookDetailActivity detail = answered(() -> Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get());
        assertEquals("", text(detail, R.id.priceshow));
        assertEquals(View.GONE, detail.findViewById(R.id.pay_bt).getVisibility());
    }
}
