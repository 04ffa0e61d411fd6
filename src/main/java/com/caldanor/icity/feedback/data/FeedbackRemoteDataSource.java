/*
 * Builds the feedback module's network requests and returns them as RxJava Observables; nothing
 * here subscribes, so the caller picks the threads and starts each call. The three upload methods
 * send multipart file requests through ICityLoadFileRequestBuilder and yield JSONObject replies.
 * submitFeedback and appendFeedback post a form whose single json field carries all values as one
 * JSON string, and they yield the raw response text. Callers share one instance, which keeps no
 * per-call state.
 */
package com.caldanor.icity.feedback.data;

import androidx.collection.ArrayMap;

import com.caldanor.icity.feedback.core.FeedbackCore;
import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;

import org.json.JSONObject;

public class FeedbackRemoteDataSource implements FeedbackDataSource {
    private static FeedbackRemoteDataSource INSTANCE;

    private FeedbackRemoteDataSource() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static FeedbackRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FeedbackRemoteDataSource();
        }
        return INSTANCE;
    }


    @Override
    public Observable<JSONObject> userFeedback(String msg, String[] strName) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("msg", msg);
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(FeedbackCore.FEED_BACK)
                .upload()
                .params(map)
                .isHaveHeader(true);
        // Each path becomes one file part under the field name imageFile. An empty array sends
        // only msg; a null array throws here.
        for (String str : strName) {
            builder = builder.from(str, "imageFile", str);
        }
        return builder.execute();
    }

    @Override
    public Observable<JSONObject> informationUpload(String[] strName, String value) {
        ArrayMap<String, String> map = new ArrayMap<String, String>();
        map.put("value", value);
        ICityHttpOperation.ICityLoadFileRequestBuilder builder = new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(FeedbackCore.INFORMATION_UPLOAD)
                .upload()
                .params(map)
                .isHaveHeader(true);
        // Same per-path loop as userFeedback, with value as the only text field.
        for (String str : strName) {
            builder = builder.from(str, "imageFile", str);
        }
        return builder.execute();
    }

    @Override
    public Observable<JSONObject> photoUpload(String strName) {
        // Sends one file under the field name file and no other params.
        return new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(FeedbackCore.FEEDBACK_UPLOAD_PHOTOS)
                .upload()
                .isHaveHeader(true)
                .from(strName, "file", strName)
                .execute();
    }

    @Override
    public Observable<String> submitFeedback(String type, String title, String content, String[] photos) {

        String photoString = "";

        // Joins the photo URLs with semicolons and then drops the trailing one, so [a, b] builds
        // a;b; and ends as a;b. A null or empty array leaves imgUrl as an empty string.
        if (photos != null && photos.length > 0) {
            StringBuilder photosStr = new StringBuilder();
            for (int i = 0; i < photos.length; i++) {
                photosStr.append(photos[i]).append(";");
            }
            photoString = photosStr.toString().substring(0, photosStr.toString().length() - 1);
        }
        ArrayMap<String, String> header = new ArrayMap<String, String>();
        // The form-urlencoded header matches the params, which are sent as form fields and not as
        // a JSON body.
        header.put("Content-Type", "application/x-www-form-urlencoded");

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        ArrayMap<String, String> params1 = new ArrayMap<String, String>();

        params1.put("title", title);
        params1.put("source", type);
        params1.put("requestContent", content);
        params1.put("imgUrl", photoString);

        // All values are nested in one JSON string under the form key json, so the request carries
        // a single form field.
        JSONObject jsonObject = new JSONObject(params1);
        params.put("json", jsonObject.toString());

        return new ICityHttpOperation.ICityRequestBuilder()
                .headers(header)
                .url(FeedbackCore.FEEDBACK_ADD)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();
    }

    @Override
    public Observable<String> appendFeedback(String applyId, String content, String[] photos) {

        String photoString = "";

        // Same semicolon joining as submitFeedback.
        if (photos != null && photos.length > 0) {
            StringBuilder photosStr = new StringBuilder();
            for (int i = 0; i < photos.length; i++) {
                photosStr.append(photos[i]).append(";");
            }
            photoString = photosStr.toString().substring(0, photosStr.toString().length() - 1);
        }

        ArrayMap<String, String> header = new ArrayMap<String, String>();
        header.put("Content-Type", "application/x-www-form-urlencoded");

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        ArrayMap<String, String> params1 = new ArrayMap<String, String>();
        // Unlike submitFeedback, this payload carries applyId in place of title and source.
        params1.put("applyId", applyId);
        params1.put("requestContent", content);
        params1.put("imgUrl", photoString);
        JSONObject jsonObject = new JSONObject(params1);
        params.put("json", jsonObject.toString());

        return new ICityHttpOperation.ICityRequestBuilder()
                .headers(header)
                .url(FeedbackCore.FEEDBACK_APPEND)
                .post()
                .params(params)
                .isHaveHeader(true)
                .execute();

    }
}
