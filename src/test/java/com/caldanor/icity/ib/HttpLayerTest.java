/*
 * Tests ICityHttpOperation's request builder against the portal. portal() resets the portal,
 * optionally with a short token life, and wraps the QR path's handler to record each request's
 * headers in seen. login() stores a token and customer id, qrCodeRequest builds the request and
 * await observes it on the main thread until a value or error arrives. The tests cover a refreshed
 * token with the retry's common headers, a blacklisted user's logout to a guest token with
 * LogoutActivity, and a toast-only logout for executeForJson. They also cover a request made with
 * retries off and a NetWorkException for an unreachable server.
 */
package com.caldanor.icity.ib;

import android.app.Activity;
import android.content.Intent;

import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.ib.net.exception.NetWorkException;
import com.caldanor.icity.ib.util.LoginUtil;
import com.caldanor.icity.test.AppTest;
import com.sun.net.httpserver.Headers;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.TestObserver;
import portal.Portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The HTTP layer's common headers, token refresh, blacklist logout and error mapping. */
public class HttpLayerTest extends AppTest {
    private static final String QR_PATH = "/usercenter/burialPoint/getMyQRCodeIfPwd";
    private static final String QR_URL = "https://city-portal.example" + QR_PATH;

    /**
     * Headers of each request that reached the QR route, in order. It is per test instance and is
     * filled by the wrapper installed in portal().
     */
    private final List<Headers> seen = new ArrayList<>();

    /** The portal (its seed tokens living ttl seconds), watching the QR path. */
    private void portal(String ttl) throws Exception {
        // The token life is set only for the reset and cleared right after, so later resets use
        // the default. With "1", seed tokens expire after one second.
        if (ttl != null) System.setProperty("portal.tokenTtlSeconds", ttl);
        portal.reset();
        System.clearProperty("portal.tokenTtlSeconds");
        Portal.Handler real = portal.routes.get(QR_PATH);
        // The wrapper records the headers, then delegates to the handler that was there before, so
        // answers stay real.
        portal.routes.put(QR_PATH, q -> {
            seen.add(q.ex.getRequestHeaders());
            return real.handle(q);
        });
    }

    private static void login(String token, long custId) throws Exception {
        LoginUtil.getInstance().doLogin(new JSONObject().put("code", "0000").put("data", new JSONObject()
                .put("access_token", token).put("custId", custId).put("statue", 0)), false, "");
    }

    private static <T> TestObserver<T> await(io.reactivex.Observable<T> request) {
        TestObserver<T> result = request.observeOn(AndroidSchedulers.mainThread()).test();
        // Stops at the first value or the first error, whichever comes first.
        waitFor(() -> result.valueCount() > 0 || result.errorCount() > 0);
        return result;
    }

    private static io.reactivex.Observable<String> qrCodeRequest() {
        return new ICityHttpOperation.ICityRequestBuilder().url(QR_URL).post().params(new JSONObject())
                .isHaveHeader(true).execute();
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetriedWithTheCommonHeaders() throws Exception {
        portal("1");
        login("seed-token-1001", 1001);
        SpHelper.getInstance().writeToPreferences("jPushRegisterId", "reg-42");
        // Waits 1.1 seconds, past the one-second token life, so the first request goes out with an
        // expired token.
        Thread.sleep(1100);

        JSONObject answer = new JSONObject(await(qrCodeRequest()).values().get(0));

        assertEquals("0000", answer.getString("code"));
        assertEquals("0", answer.getJSONObject("data").getString("isNeed"));
        String refreshed = ICityHttpOperation.getInstance().getAccessToken();
        assertNotEquals("seed-token-1001", refreshed);
        assertEquals(Integer.valueOf(1001), portal.store.session(refreshed).custId);
        // Two requests reached the QR route: the first with the seed token, and the retry with the
        // refreshed token, whose store session belongs to customer 1001.
        assertEquals(2, seen.size());
        assertEquals("seed-token-1001", seen.get(0).getFirst("access_token"));
        Headers retry = seen.get(1);
        assertEquals(refreshed, retry.getFirst("access_token"));
        assertEquals("5.2.7", retry.getFirst("version"));
        assertEquals("287", retry.getFirst("build"));
        assertEquals("android", retry.getFirst("os"));
        assertEquals("jmshlj", retry.getFirst("appFlag"));
        assertEquals("230800", retry.getFirst("cityCode"));
        // pushToken is read from the jPushRegisterId preference written before the request.
        assertEquals("reg-42", retry.getFirst("pushToken"));
        assertEquals("city-portal.example", retry.getFirst("Referer"));
        assertTrue(LoginUtil.getInstance().isLogin());
    }

    /** The screen the user is on when the answer comes; LogoutActivity starts from the newest one. */
    private static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void blacklistedUserIsLoggedOutToAGuestAndLogoutActivityOpens() throws Exception {
        portal(null);
        login("seed-token-1003", 1003);
        Activity screen = screen();

        JSONObject answer = new JSONObject(await(qrCodeRequest()).values().get(0));

        // The user is logged out, and the repeated request carried a fresh guest token whose
        // session has no customer id.
        assertFalse(LoginUtil.getInstance().isLogin());
        String guest = ICityHttpOperation.getInstance().getAccessToken();
        assertNull(portal.store.session(guest).custId);
        assertEquals(guest, seen.get(1).getFirst("access_token"));
        assertEquals("0002", answer.getString("code"));
        // LogoutActivity is started from the newest screen with type 708.
        Intent logout = shadowOf(screen).getNextStartedActivity();
        assertEquals(LogoutActivity.class.getName(), logout.getComponent().getClassName());
        assertEquals(708, logout.getIntExtra("type", 0));
    }

    @Test
    public void realNameNewAccountOnAJsonRequestToastsAndLogsOutWithoutLogoutActivity() throws Exception {
        portal(null);
        Portal.Handler real = portal.routes.get(QR_PATH);
        // The seed token gets error 704 and every other token gets the real handler, so the repeat
        // after logout succeeds.
        portal.routes.put(QR_PATH, q -> q.token.equals("seed-token-1001")
                ? Portal.error(704, "该账号已在新设备实名") : real.handle(q));
        login("seed-token-1001", 1001);
        Activity screen = screen();

        JSONObject answer = await(new ICityHttpOperation.ICityRequestBuilder().url(QR_URL).post()
                .params(new JSONObject()).isHaveHeader(true).executeForJson()).values().get(0);

        assertEquals("0002", answer.getString("code"));
        assertFalse(LoginUtil.getInstance().isLogin());
        // The toast adds a suffix to the portal's message. No screen is started, since this path
        // goes through executeForJson.
        assertEquals("该账号已在新设备实名，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void requestWithoutRetryIsTriedOnceThoughAnotherBuilderFollows() throws Exception {
        portal(null);
        // This route always answers with error 700 and records each request, so seen counts the
        // tries.
        portal.routes.put(QR_PATH, q -> {
            seen.add(q.ex.getRequestHeaders());
            return Portal.error(700, "服务异常");
        });
        io.reactivex.Observable<String> once = new ICityHttpOperation.ICityRequestBuilder().url(QR_URL).post()
                .params(new JSONObject()).isHaveHeader(true).retryWhenFailed(false).execute();
        // A second request is built with default settings before the first is subscribed. The
        // single recorded try shows that the first request keeps its no-retry setting.
        qrCodeRequest();

        await(once).assertError(RuntimeException.class);
        assertEquals(1, seen.size());
    }

    @Test
    public void unreachableServerIsANetWorkException() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves it unbound. Pointing
        // icity.server at it makes the connection fail, which the layer maps to NetWorkException.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("icity.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        TestObserver<String> result = await(qrCodeRequest());
        result.assertError(NetWorkException.class);
    }
}
