/*
 * Holds the HTTP endpoint constants for the feedback module, and FeedbackRemoteDataSource and
 * FeedbackAIAssistantPresenter build their requests from them. Fields of an interface are
 * implicitly public static final.
 */
package com.caldanor.icity.feedback.core;

public interface FeedbackCore {

    /**
     * Photo upload is the only endpoint on its own host; every other endpoint shares one service
     * host.
     */
    String FEEDBACK_UPLOAD_PHOTOS = "https://upload.example/ufileservice/ufile/uploadUFileForIcity";

    String FEED_BACK = "https://service.example/operation/feedBack/feedBack";

    String INFORMATION_UPLOAD = "https://service.example/operation/requestNote/picFeedBack";

    String CHECK_TOKEN = "https://service.example/usercenter/access/checkToken.v.2.0";

    String VERIFY_PASSWORD = "https://service.example/usercenter/user/checkPwdForLogout";

    /**
     * FeedbackAIAssistantPresenter posts the welcome, ask, tuCao and application-lookup endpoints,
     * and FeedbackRemoteDataSource posts the add and append endpoints.
     */
    String JINAN_WELCOME = "https://service.example/aiassistant/customerServiceCenter/getIndexInfo";

    String ASK_QUESTION = "https://service.example/aiassistant/customerServiceCenter/askQuestion";

    String TUCAO_QUESTION = "https://service.example/aiassistant/customerServiceCenter/saveUnsatisfyQuestion";

    String GET_APPLICATION = "https://service.example/icityapp/app.v.2.0/getApplicationByGotoUrl";

    String FEEDBACK_ADD = "https://service.example/aiassistant/customerServiceCenter/addFeedback";

    String FEEDBACK_APPEND = "https://service.example/aiassistant/customerServiceCenter/appendFeedback";

    String FEEDBACK_DETAIL = "https://service.example/aiassistant/customerServiceCenter/getFeedbackDetail";

    String FEEDBACK_HISTORY = "https://service.example/aiassistant/customerServiceCenter/getFeedbackHistory";
}
