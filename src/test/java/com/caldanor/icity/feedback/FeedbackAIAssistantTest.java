/*
 * Runs the feedback AI assistant against the portal. The test logs in, dispatches to the feedback
 * route, builds the assistant from the routed intent and waits for the greeting in its chat list.
 * Questions go through ask(), and each answer is awaited by its text in that list. The remote data
 * source is then called directly to submit and append feedback, blocking on each observable. Last
 * comes the speech start-up.
 */
package com.caldanor.icity.feedback;

import android.content.Intent;
import android.widget.EditText;

import com.caldanor.icity.base.app.BaseApplication;
import com.caldanor.icity.base.mmkv.SpHelper;
import com.caldanor.icity.feedback.aiassistant.FeedbackAIAssistantActivity;
import com.caldanor.icity.feedback.data.FeedbackRemoteDataSource;
import com.caldanor.icity.ib.util.ClickHelperUtil;
import com.caldanor.icity.test.AppTest;
import com.caldanor.icity.test.RouteAssert;
import com.caldanor.icity.web.WebviewActivityTest;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AI assistant answers what it knows and says when it does not; feedback and speech start-up. */
public class FeedbackAIAssistantTest extends AppTest {

    /**
     * The question is placed with setText, and the assistant reads the field when send is tapped.
     */
    private static void ask(FeedbackAIAssistantActivity activity, String question) {
        ((EditText) activity.findViewById(R.id.et_ai_question)).setText(question);
        activity.findViewById(R.id.tv_ai_send).performClick();
    }

    @Test
    public void answersKnownAndUnknownQuestions() throws Exception {
        WebviewActivityTest.login();
        ClickHelperUtil.doJumpFeedback();
        Intent intent = RouteAssert.assertNavigated("/unfeedback/FeedbackAIAssistantActivity");
        FeedbackAIAssistantActivity activity = Robolectric.buildActivity(FeedbackAIAssistantActivity.class, intent).setup().get();
        android.view.View talk = activity.findViewById(R.id.rv_ai_talk);
        // The greeting arrives asynchronously after the screen opens, so the list is polled for
        // it.
        waitFor(() -> texts(talk).contains("您好，我是i城市智能客服，请问有什么可以帮您？"));

        ask(activity, "怎么进行实名认证");
        waitFor(() -> texts(talk).contains("进入“我的”-“实名认证”，按提示完成人脸识别即可完成实名认证。"));
        ask(activity, "今天天气怎么样");
        // For an unknown question, the reply is the app's no-answer string resource. The question
        // itself also stays in the list.
        waitFor(() -> texts(talk).contains(activity.getString(R.string.fb_no_answer)));
        assertTrue(texts(talk).contains("今天天气怎么样"));

        // Submits with an empty image array. blockingFirst waits for the answer, and the applyId
        // in its data is the key the append uses.
        JSONObject added = new JSONObject(FeedbackRemoteDataSource.getInstance()
                .submitFeedback("online", "天气", "希望能查询天气", new String[0]).blockingFirst());
        assertEquals("0000", added.getString("code"));
        String applyId = added.getJSONObject("data").getString("applyId");
        JSONObject appended = new JSONObject(FeedbackRemoteDataSource.getInstance()
                .appendFeedback(applyId, "最好有一周预报", new String[0]).blockingFirst());
        assertEquals("0000", appended.getString("code"));

        // Stores the privacy-agreement preference, runs the delayed start-up and checks that the
        // speech utility was created.
        SpHelper.getInstance().writeToPreferences("privacy_Agree_5.2.1", true);
        BaseApplication.getInstance().initDelayWorkThread();
        assertNotNull(SpeechUtility.getUtility());
    }
}
