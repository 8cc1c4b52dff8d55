package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderSucActivityTest extends AppTestBase {

    @Test
    public void showsTheBookedOrderAndOpensTheList() throws Exception {
        Intent intent = new Intent().putExtra("booking_id", book(1));
        OrderSucActivity suc = Robolectric.buildActivity(OrderSucActivity.class, intent).setup().get();
        TextView address = (TextView) suc.findViewById(R.id.booking_address);
        waitFor(() -> address.getText().length() > 0);
        assertEquals("学生公寓3栋201", address.getText().toString());
        assertEquals("王小明", ((TextView) suc.findViewById(R.id.booking_link_name)).getText().toString());
        assertEquals("13800000001", ((TextView) suc.findViewById(R.id.booking_phone)).getText().toString());
        assertEquals("2015年6月10日 16:44", ((TextView) suc.findViewById(R.id.booking_fetch_time)).getText().toString());

        suc.findViewById(R.id.book_list).performClick();
        assertEquals(BookActivity.class.getName(), shadowOf(suc).getNextStartedActivity().getComponent().getClassName());
        assertTrue(suc.isFinishing());
    }

    @Test
    public void anErrorPageLeavesTheDetailsEmpty() throws Exception {
        serverAnswers(200, "<html>Internal Server Error</html>");
        Intent intent = new Intent().putExtra("booking_id", 1);
        OrderSucActivity suc = answered(() -> Robolectric.buildActivity(OrderSucActivity.class, intent).setup().get());
        assertEquals("", ((TextView) suc.findViewById(R.id.booking_address)).getText().toString());
    }
}
