/*
 * Robolectric tests that feed WeChat-style response intents to WXPayEntryActivity and
 * WXEntryActivity. fromWeChat writes a BaseResp into a bundle and adds the message-channel extras:
 * content, SDK version, package and checksum. The pay test swaps ARouter's static logger to
 * capture the warning that names the cashier route, which is how that navigation is observed. It
 * restores the previous logger in finally, so later tests are not affected.
 */
package com.caldanor.icity.jmshlj.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.DefaultLogger;
import com.caldanor.icity.test.AppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat's answers reach the wxapi activities (the test plays WeChat sending them). */
public class WeChatCallbackTest extends AppTest {

    /** The intent WeChat sends back to the app: the answer's bundle, WeChat's token and checksum. */
    private static Intent fromWeChat(Class<?> target, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields into the bundle that becomes the intent's extras.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 638058496;
        String wechat = "com.tencent.mm";
        // content, sdkVersion and wechat are each used twice below: once as an extra and once as
        // an argument for the _mmessage_checksum value. A change to one must be applied to both.
        return new Intent(RuntimeEnvironment.getApplication(), target).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat));
    }

    @Test
    public void payResultGoesToTheCashierRouteAndTheScreenCloses() {
        List<String> lost = new ArrayList<>();
        // ARouter.logger is static, so the current one is kept to be put back in finally.
        ILogger before = ARouter.logger;
        ARouter.setLogger(new DefaultLogger() {
            @Override
            public void warning(String tag, String message) {
                lost.add(message);
            }
        });
        try {
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class,
                    fromWeChat(WXPayEntryActivity.class, resp)).setup();

            // The warning naming /pay/CashierActivity shows that the pay result was sent to that
            // route.
            assertTrue(lost.stream().anyMatch(m -> m.contains("[/pay/CashierActivity]")));
            assertNotNull(pay.get().getSupportFragmentManager().findFragmentByTag("loading"));
            // Right after setup, the loading fragment is shown and the screen is not yet
            // finishing.
            assertFalse(pay.get().isFinishing());
            // Advancing the main looper by 2000 ms lets the delayed finish run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertTrue(pay.get().isFinishing());
        } finally {
            // If no logger was set before, a DefaultLogger with the ARouter:: tag is put back
            // instead of null.
            ARouter.setLogger(before != null ? before : new DefaultLogger("ARouter::"));
        }
    }

    @Test
    public void miniProgramAnswerLogsItsExtMsg() {
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"orderId\":\"A1001\"}";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, resp)).setup().get();

        // get(0) requires this to be the first log under the WXEntryActivity tag, so nothing may
        // log under that tag earlier during setup.
        assertEquals("onResp: {\"orderId\":\"A1001\"}", ShadowLog.getLogsForTag("WXEntryActivity").get(0).msg);
        assertTrue(entry.isFinishing());
    }
}
