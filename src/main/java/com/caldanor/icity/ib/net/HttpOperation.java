package com.caldanor.icity.ib.net;

import android.text.TextUtils;
import android.util.Base64;

import androidx.collection.ArrayMap;

import com.caldanor.icity.ib.ICityHttpOperation;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's HTTP client on OkHttp. Each builder sends one request inside rxExec, on an io thread,
 * and emits the reply as {"return_type":1,"return_value":"<body text>"}; a network failure or a
 * non-2xx status ends it with an IOException.
 * <p>
 * When the Java system property icity.server is set (e.g. "http://127.0.0.1:8090"), every request
 * goes to that address instead of the URL's scheme, host and port, keeping path and query.
 */
public class HttpOperation {

    public static final String SERVER_PROPERTY = "icity.server";

    public static final String KEY_RETURN_TYPE = "return_type";
    public static final String KEY_RETURN_VALUE = "return_value";
    /**
     * The reply came from the server just now.
     */
    public static final int RETURN_TYPE_NETWORK = 1;

    public static final String KEY_VALUE = "VALUE";
    public static final int STATE_LOADING = 0;

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.get("application/octet-stream");

    private static final HttpOperation ourInstance = new HttpOperation();

    public static HttpOperation getInstance() {
        return ourInstance;
    }

    private final OkHttpClient client = new OkHttpClient();
    /**
     * Trusts the certificate given to updateCert. Used by builders that switched SSL on; null until
     * a certificate is loaded, and then those builders use the system's trust.
     */
    private volatile OkHttpClient certClient;

    private HttpOperation() {
    }

    /**
     * Loads the X.509 certificate at certFilePath and trusts it (alone) for requests that use SSL.
     * Returns false, keeping the previous certificate, if the file cannot be read or is not a
     * certificate.
     */
    public boolean updateCert(String certFilePath) {
        try (InputStream in = new FileInputStream(certFilePath)) {
            certClient = clientTrusting(in);
            return true;
        } catch (IOException | GeneralSecurityException e) {
            return false;
        }
    }

    private OkHttpClient clientTrusting(InputStream certStream) throws IOException, GeneralSecurityException {
        Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(certStream);
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("icity", certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        X509TrustManager trustManager = (X509TrustManager) factory.getTrustManagers()[0];
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[]{trustManager}, null);
        return client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustManager).build();
    }

    /**
     * The address a request really goes to: the URL itself, or with icity.server set, the URL's
     * path and query on that server. A malformed URL throws IllegalArgumentException.
     */
    static HttpUrl target(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static Request.Builder requestFor(HttpUrl httpUrl, ArrayMap<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(httpUrl);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A value not set yet (say, no city chosen) goes out empty rather than failing.
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return builder;
    }

    private static void putAll(ArrayMap<String, String> target, JSONObject source) {
        Iterator<String> keys = source.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, source.optString(key));
        }
    }

    private static HttpUrl withQuery(HttpUrl httpUrl, JSONObject params) {
        HttpUrl.Builder builder = httpUrl.newBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.addQueryParameter(key, params.optString(key));
        }
        return builder.build();
    }

    private static JSONObject progress(int percent, int state) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(KEY_VALUE, percent);
        object.put(ICityHttpOperation.KEY_LOAD_STATE, state);
        return object;
    }

    private static void fail(ObservableEmitter<JSONObject> emitter, Throwable e) {
        // A request cancelled by dispose fails too; nobody is listening then.
        emitter.tryOnError(e);
    }

    /**
     * One JSON request. POST sends params as a JSON body, GET puts them in the query.
     */
    public static class IRequestBuilder {

        public String url;
        private boolean isPost = true;
        private JSONObject params = new JSONObject();
        private final ArrayMap<String, String> headers = new ArrayMap<>();
        /**
         * Recorded only. ICityHttpOperation reads every reply as a live one (return_type 1), so no
         * stored reply is served in place of a failed request.
         */
        private boolean isCacheResponse;
        private boolean isStartUsingSSl;
        /**
         * Set by setSSl; trusts that builder's own certificate.
         */
        private OkHttpClient sslClient;

        public IRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public IRequestBuilder post() {
            isPost = true;
            return this;
        }

        public IRequestBuilder get() {
            isPost = false;
            return this;
        }

        public IRequestBuilder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public IRequestBuilder params(ArrayMap<String, String> params) {
            this.params = new JSONObject(params);
            return this;
        }

        /**
         * Adds to the headers set so far; a name given again takes the new value.
         */
        public IRequestBuilder headers(JSONObject headers) {
            putAll(this.headers, headers);
            return this;
        }

        public IRequestBuilder headers(ArrayMap<String, String> headers) {
            this.headers.putAll((Map<String, String>) headers);
            return this;
        }

        public IRequestBuilder isCacheResponse(boolean isCacheResponse) {
            this.isCacheResponse = isCacheResponse;
            return this;
        }

        /**
         * true sends the request through the client that trusts the certificate from setSSl, or
         * else the one from HttpOperation.updateCert.
         */
        public IRequestBuilder isStartUsingSSl(boolean isStartUsingSSl) {
            this.isStartUsingSSl = isStartUsingSSl;
            return this;
        }

        /**
         * Trusts the base64-encoded X.509 certificate for this builder and switches SSL on. A
         * string that is not a certificate throws IllegalArgumentException.
         */
        protected IRequestBuilder setSSl(String cer_base64) {
            try {
                sslClient = getInstance().clientTrusting(
                        new ByteArrayInputStream(Base64.decode(cer_base64, Base64.DEFAULT)));
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalArgumentException("not an X.509 certificate", e);
            }
            isStartUsingSSl = true;
            return this;
        }

        /**
         * Whether url is an http or https URL and params are set. With throwIfInvalid, a bad
         * request throws IllegalArgumentException here instead of failing later in rxExec.
         */
        public boolean checkRequestArgs(boolean throwIfInvalid) {
            boolean valid = !TextUtils.isEmpty(url) && HttpUrl.parse(url) != null && params != null;
            if (!valid && throwIfInvalid) {
                throw new IllegalArgumentException("bad request: " + this);
            }
            return valid;
        }

        private OkHttpClient client() {
            HttpOperation operation = getInstance();
            if (isStartUsingSSl && sslClient != null) return sslClient;
            if (isStartUsingSSl && operation.certClient != null) return operation.certClient;
            return operation.client;
        }

        private Request buildRequest() {
            HttpUrl httpUrl = target(url);
            if (isPost) {
                return requestFor(httpUrl, headers)
                        .post(RequestBody.create(JSON_TYPE, params.toString()))
                        .build();
            }
            return requestFor(withQuery(httpUrl, params), headers).get().build();
        }

        /**
         * Sends the request on an io thread and emits one reply. Disposing cancels the call.
         */
        public Observable<JSONObject> rxExec() {
            return Observable.<JSONObject>create(emitter -> {
                try {
                    Call call = client().newCall(buildRequest());
                    emitter.setCancellable(call::cancel);
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code() + " " + url);
                        }
                        JSONObject result = new JSONObject();
                        result.put(KEY_RETURN_TYPE, RETURN_TYPE_NETWORK);
                        result.put(KEY_RETURN_VALUE, response.body().string());
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    fail(emitter, e);
                }
            }).subscribeOn(Schedulers.io());
        }

        @Override
        public String toString() {
            return (isPost ? "POST " : "GET ") + url + " params=" + params + " ssl=" + isStartUsingSSl;
        }
    }

    /**
     * A file download (GET, params in the query) or upload (multipart POST with the params and the
     * files). rxExec emits {"VALUE":percent,"LOAD_STATE":0} while the bytes move and
     * {"VALUE":100,"LOAD_STATE":1} at the end; an upload's last object also holds the server's
     * reply under "return_value".
     */
    public static class LoadFileRequestBuilder {

        public String url;
        private boolean isUpload;
        private String toPath;
        /**
         * key -> {path, form field}. The key only tells entries apart, so several files can share
         * one field.
         */
        private final ArrayMap<String, String[]> files = new ArrayMap<>();
        private JSONObject params = new JSONObject();
        private final ArrayMap<String, String> headers = new ArrayMap<>();
        private String requestId;

        public LoadFileRequestBuilder download() {
            isUpload = false;
            return this;
        }

        /**
         * Where a download is written; missing folders are made.
         */
        public LoadFileRequestBuilder to(String path) {
            toPath = path;
            return this;
        }

        public LoadFileRequestBuilder upload() {
            isUpload = true;
            return this;
        }

        /**
         * Adds the file at path to an upload, sent under the form field fileName (for example
         * "imageFile") with the file's own name. A second call with the same key replaces the
         * entry.
         */
        public LoadFileRequestBuilder from(String path, String fileName, String key) {
            files.put(key, new String[]{path, fileName});
            return this;
        }

        public LoadFileRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public LoadFileRequestBuilder params(ArrayMap<String, String> params) {
            this.params = new JSONObject(params);
            return this;
        }

        public LoadFileRequestBuilder params(JSONObject params) {
            this.params = params;
            return this;
        }

        /**
         * Tags the call, so it can be told apart in OkHttp's dispatcher.
         */
        public LoadFileRequestBuilder requestId(String key) {
            requestId = key;
            return this;
        }

        public LoadFileRequestBuilder headers(ArrayMap<String, String> headers) {
            this.headers.putAll((Map<String, String>) headers);
            return this;
        }

        public Observable<JSONObject> rxExec() {
            return Observable.<JSONObject>create(emitter -> {
                try {
                    if (isUpload) {
                        upload(emitter);
                    } else {
                        download(emitter);
                    }
                } catch (Exception e) {
                    fail(emitter, e);
                }
            }).subscribeOn(Schedulers.io());
        }

        private Call newCall(Request.Builder request, ObservableEmitter<JSONObject> emitter) {
            Call call = getInstance().client.newCall(request.tag(requestId).build());
            emitter.setCancellable(call::cancel);
            return call;
        }

        private void download(ObservableEmitter<JSONObject> emitter) throws IOException, JSONException {
            Call call = newCall(requestFor(withQuery(target(url), params), headers).get(), emitter);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                File file = new File(toPath);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        done += count;
                        // Without a Content-Length only the final object is emitted.
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent != lastPercent && percent < 100) {
                                lastPercent = percent;
                                emitter.onNext(progress(percent, STATE_LOADING));
                            }
                        }
                    }
                }
                emitter.onNext(progress(100, ICityHttpOperation.STATE_SUCCESS));
                emitter.onComplete();
            }
        }

        private void upload(ObservableEmitter<JSONObject> emitter) throws IOException, JSONException {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                multipart.addFormDataPart(key, params.optString(key));
            }
            for (String[] entry : files.values()) {
                File file = new File(entry[0]);
                multipart.addFormDataPart(entry[1], file.getName(), RequestBody.create(FILE_TYPE, file));
            }
            RequestBody body = new ProgressRequestBody(multipart.build(), percent -> {
                if (percent < 100) {
                    emitter.onNext(progress(percent, STATE_LOADING));
                }
            });
            Call call = newCall(requestFor(target(url), headers).post(body), emitter);
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                JSONObject done = progress(100, ICityHttpOperation.STATE_SUCCESS);
                done.put(KEY_RETURN_VALUE, response.body().string());
                emitter.onNext(done);
                emitter.onComplete();
            }
        }
    }

    private interface PercentListener {
        void onPercent(int percent) throws JSONException;
    }

    /**
     * Reports how much of the wrapped body has been written, in whole percent, once per change.
     */
    private static class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final PercentListener listener;

        ProgressRequestBody(RequestBody delegate, PercentListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total > 0) {
                        int percent = (int) (written * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            try {
                                listener.onPercent(percent);
                            } catch (JSONException e) {
                                throw new IOException(e);
                            }
                        }
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
