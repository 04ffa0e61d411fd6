package com.caldanor.icity.feedback.data;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * Feedback to the server: plain feedback and picture notes with photos, photo uploads, and the
 * customer-service feedbacks (new ones and additions).
 */
public interface FeedbackDataSource {

    Observable<JSONObject> userFeedback(String msg, String[] paths);

    Observable<JSONObject> informationUpload(String[] paths, String value);

    Observable<JSONObject> photoUpload(String path);

    Observable<String> submitFeedback(String type, String title, String content, String[] photos);

    Observable<String> appendFeedback(String applyId, String content, String[] photos);
}
