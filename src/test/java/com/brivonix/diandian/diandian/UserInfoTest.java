package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.brivonix.diandian.diandian.api.UserInfo;
import com.brivonix.diandian.diandian.main.Config;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserInfoTest extends AppTestBase {

    @Test
    public void pullUserInfoLoadsTheMemberFromTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(1, UserInfo.pullUserInfo(1, app));
        assertEquals("13800000001", Config.LoginInfo.member_mobile);
        assertEquals(50.0, Config.LoginInfo.cash_member_cash, 0.001);
        assertEquals(1, Config.getUserId());
        assertTrue(UserInfo.pullUserInfo(99, app) <= 0);
    }
}
