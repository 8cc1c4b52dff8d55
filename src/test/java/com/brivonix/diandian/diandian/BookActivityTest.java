/*
 * Places two orders for member 1 and one for member 2. It checks that the list shows only member
 * 1's two orders, newest first, and that tapping a row opens BookDetailActivity with that row's
 * booking id.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.brivonix.diandian.diandian.book.BookDetailActivity;
import com.brivonix.diandian.diandian.main.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookActivityTest extends AppTestBase {

    @Test
    public void listsTheMembersOrdersAndOpensOne() throws Exception {
        int first = book(1);
        book(2);
        int second = book(1);
        // Set after booking so the activity's onStart sees a logged-in member and loads the list.
        Config.userid = 1;
        BookActivity books = Robolectric.buildActivity(BookActivity.class).setup().get();
        ListView list = (ListView) books.findViewById(R.id.book_listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 holds the older order, first; row 0 holds the newer one, second.
        shadowOf(list).performItemClick(1);
        Intent detail = shadowOf(books).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(first), detail.getExtras().getString("booking_id"));
        shadowOf(list).performItemClick(0);
        assertEquals(String.valueOf(second), shadowOf(books).getNextStartedActivity().getExtras().getString("booking_id"));
    }
}
