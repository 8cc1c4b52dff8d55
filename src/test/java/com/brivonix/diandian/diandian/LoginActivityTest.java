/*
 * Drives LoginActivity against the server. A wrong password shows the server's message and stores
 * nothing. The right one stores member 1, finishes with result 1 and makes Config.isLogin true
 * even after the in-memory id is cleared. It also checks that a stored login counts only while
 * lastlogin lies within fifteen days, and that a fresh database has the store_school table.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.brivonix.diandian.diandian.api.DatabaseHelper;
import com.brivonix.diandian.diandian.main.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginActivityTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    private LoginActivity login(String mobile, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_submit).performClick();
        return login;
    }

    private Cursor loginMembers() {
        return DatabaseHelper.getInstance(context, DatabaseHelper.databasename).getReadableDatabase()
                .rawQuery("select member_id, member_mobile from login_member", null);
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndSavesNothing() throws Exception {
        LoginActivity login = login("13800000001", "000000");
        // Waits until the latest dialog is no longer a ProgressDialog, meaning the answer has
        // arrived and the error alert is shown.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("手机号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, loginMembers().getCount());
        assertFalse(login.isFinishing());
        assertFalse(Config.isLogin(context));
    }

    @Test
    public void rightPasswordSavesTheMemberAndAnswersOne() throws Exception {
        LoginActivity login = login("13800000001", "123456");
        waitFor(login::isFinishing);
        assertEquals(1, shadowOf(login).getResultCode());
        Cursor cursor = loginMembers();
        assertTrue(cursor.moveToNext());
        assertEquals(1, cursor.getInt(0));
        assertEquals("13800000001", cursor.getString(1));
        // Clearing the id checks that isLogin and getUserId work from the saved row.
        Config.userid = 0;
        assertTrue(Config.isLogin(context));
        assertEquals(1, Config.getUserId());
    }

    @Test
    public void aLoginCountsForFifteenDays() {
        long now = System.currentTimeMillis() / 1000;
        String save = "replace into login_member(member_id,member_mobile,lastlogin) values(?,?,?)";
        DatabaseHelper.getInstance(context, DatabaseHelper.databasename).getWritableDatabase()
                .execSQL(save, new Object[]{1, "13800000001", now - 3600});
        assertTrue(Config.isLogin(context));
        Config.userid = 0;
        DatabaseHelper.getInstance(context, DatabaseHelper.databasename).getWritableDatabase()
                .execSQL(save, new Object[]{1, "13800000001", now - 16 * 86400});
        assertFalse(Config.isLogin(context));
    }

    @Test
    public void aFreshDatabaseHoldsTheStoreSchoolTable() {
        assertEquals(0, DatabaseHelper.getInstance(context, DatabaseHelper.databasename).getReadableDatabase()
                .rawQuery("select st_store_id, st_school_id from " + DatabaseHelper.store_school, null).getCount());
    }
}
