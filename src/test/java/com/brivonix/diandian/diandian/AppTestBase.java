/*
 * Base for tests that talk to a server over HTTP. Before each test it restarts LaundryServer on
 * the port named by the http.proxyPort property and clears the logged-in member and the cached
 * database helper. Helpers let a test switch every request to a fixed failing answer, drive
 * Robolectric's main looper until asynchronous callbacks arrive, and post forms directly to set up
 * or read server state.
 */
package com.brivonix.diandian.diandian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brivonix.diandian.diandian.api.DatabaseHelper;
import com.brivonix.diandian.diandian.api.OldHttpUtil;
import com.brivonix.diandian.diandian.api.UserInfo;
import com.brivonix.diandian.diandian.main.Config;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import laundry.LaundryServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test starts with no member logged in and the laundry server's stand-in afresh on the proxy port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Read once at class load, so freshState can undo the later changes made by serverAnswers.
     */
    private static final int PROXY_PORT = Integer.getInteger("http.proxyPort");
    private static HttpServer broken;
    private static volatile int brokenStatus;
    private static volatile String brokenBody;

    @Before
    public void freshState() throws Exception {
        // Restores the port in case an earlier test pointed requests at the failing server.
        System.setProperty("http.proxyPort", String.valueOf(PROXY_PORT));
        LaundryServer.start(PROXY_PORT);
        Config.userid = 0;
        Config.LoginInfo = new UserInfo();
        // Clears the singleton so the next getInstance builds a helper for this test's context
        // instead of reusing one from an earlier test.
        Field helper = DatabaseHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    /** From now on every request gets this answer, as from a broken server: an error page or a failing status. */
    static synchronized void serverAnswers(int status, String body) throws Exception {
        // The server is created once on a free port (0) and reused. The volatile fields let its
        // handler threads see each new status and body, so later calls only change the answer and
        // the property.
        brokenStatus = status;
        brokenBody = body;
        if (broken == null) {
            broken = HttpServer.create(new InetSocketAddress(0), 0);
            broken.createContext("/", exchange -> {
                byte[] bytes = brokenBody.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(brokenStatus, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            broken.start();
        }
        // Requests sent through the proxy now reach this server instead of LaundryServer, until
        // freshState resets the property.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
    }

    /** Runs the main looper until the answers of the background requests have come. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after ten seconds, polling every 20 ms; each round first runs the main-thread
        // tasks posted so far, such as HTTP callbacks.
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

    /** Does what sends the requests, waits for the threads that carry them, then hands their answers to the screen. */
    static <T> T answered(Supplier<T> action) throws InterruptedException {
        // Threads present before the action are skipped. Each new non-daemon thread, such as a
        // request worker, is joined for up to ten seconds; idling the looper afterwards delivers
        // the results those threads posted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        T result = action.get();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    static JSONObject post(String url, String... keysAndValues) throws Exception {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(OldHttpUtil.getResponseStr(url, params));
    }

    static int book(int memberId) throws Exception {
        // Places one order for the given member with fixed contact details and an empty remark,
        // and returns the server's booking_id.
        return post(Config.doorder, "address_detail", "学生公寓3栋201", "name", "王小明", "phone", "13800000001",
                "book_time", "2015年6月10日 16:44", "remark", "", "member_id", String.valueOf(memberId)).getInt("booking_id");
    }
}
