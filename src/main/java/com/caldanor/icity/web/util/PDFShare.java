/*
 * Downloads a document URL into a documents folder under the app's cache directory, then hands the
 * file to another app. download and view differ only in the intent action they pass to fetch and
 * in whether a token goes onto the URL. fetch builds the file name and URL, runs the download
 * through ICityHttpOperation and, on the main thread, calls open, which wraps the file in a
 * content URI and starts either the share chooser or a viewer.
 */
package com.caldanor.icity.web.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.caldanor.icity.base.util.LogProxy;
import com.caldanor.icity.ib.ICityHttpOperation;
import com.caldanor.icity.ib.IcityToast;

import java.io.File;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Documents the page hands over (PDF, Word, ...): downloaded into the app's cache, then shared
 * (download) or opened (view) in an app that takes the type, through the app's FileProvider.
 */
public class PDFShare {
    private static final String TAG = "PDFShare";
    private static final String AUTHORITY = "com.caldanor.icity.jmshlj.fileProvider";
    /**
     * An eager singleton with no per-call state, so every caller of get() shares this one object.
     */
    private static final PDFShare INSTANCE = new PDFShare();

    private PDFShare() {
    }

    public static PDFShare get() {
        return INSTANCE;
    }

    /** Downloads the document and offers it to share. */
    public void download(String url, Context context, String docType, String docName) {
        fetch(url, context, docType, docName, null, Intent.ACTION_SEND);
    }

    /** Downloads the document (with the page's token, if any) and opens it. */
    public void view(String url, Activity activity, String type, String title, String token) {
        fetch(url, activity, type, title, token, Intent.ACTION_VIEW);
    }

    private void fetch(String url, Context context, String type, String name, String token, String action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A type of "PDF" becomes the extension "pdf", and an empty type falls back to pdf;
        // safeName keeps a slash in the type or name from pointing into another directory.
        String ext = TextUtils.isEmpty(type) ? "pdf" : safeName(type.toLowerCase());
        File dir = new File(context.getCacheDir(), "documents");
        dir.mkdirs();
        // The same name and type overwrite the earlier download: name "a" with type "doc" always
        // writes documents/a.doc.
        File file = new File(dir, (TextUtils.isEmpty(name) ? "document" : safeName(name)) + "." + ext);
        // Adds the token as a query parameter: ".../f" becomes ".../f?token=...", a URL that
        // already has "?" gets "&token=..." instead, and Uri.encode escapes the token.
        String from = TextUtils.isEmpty(token) ? url : url + (url.contains("?") ? "&" : "?") + "token=" + Uri.encode(token);
        new ICityHttpOperation.ICityLoadFileRequestBuilder()
                .url(from)
                .download()
                .to(file.getPath())
                .execute()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> open(context, file, ext, action), e -> {
                    LogProxy.w(TAG, "fetch: " + e.getMessage());
                    IcityToast.getInstance().showToastShort(context, "文件下载失败");
                });
    }

    private static String safeName(String part) {
        return part.replace('/', '_').replace('\\', '_');
    }

    private void open(Context context, File file, String ext, String action) {
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(action);
        if (Intent.ACTION_SEND.equals(action)) {
            intent.setType(mime == null ? "application/octet-stream" : mime);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The chooser is titled with the file name, and the user picks the app to send to.
            intent = Intent.createChooser(intent, file.getName());
        } else {
            intent.setDataAndType(uri, mime == null ? "application/octet-stream" : mime);
        }
        // The read grant lets the receiving app open the content URI; NEW_TASK is needed because
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            IcityToast.getInstance().showToastShort(context, "未找到可打开该文件的应用");
        }
    }
}
