package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivonix.diandian.diandian.api.DatabaseHelper;
import com.brivonix.diandian.diandian.api.OldHttpUtil;
import com.brivonix.diandian.diandian.api.UserInfo;
import com.brivonix.diandian.diandian.main.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import laundry.LaundryServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts with no member logged in and the laundry server's stand-in afresh on the proxy port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshState() throws Exception {
        LaundryServer.start(Integer.getInteger("http.proxyPort"));
        Config.userid = 0;
        Config.LoginInfo = new UserInfo();
        Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** Runs the main looper until the answers of the background requests have come. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static JSONObject post(String url, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(OldHttpUtil.getResponseStr(url, params));
    }

    static int book(int memberId) throws Exception {
        return post(Config.doorder, "address_detail", "学生公寓3栋201", "name", "王小明", "phone", "13800000001",
                "book_time", "2015年6月10日 16:44", "remark", "", "member_id", String.valueOf(memberId)).getInt("booking_id");
    }
}
