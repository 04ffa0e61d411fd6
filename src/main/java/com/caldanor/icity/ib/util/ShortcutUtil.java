package com.caldanor.icity.ib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.caldanor.icity.ib.IcityToast;
import com.caldanor.icity.ib.model.IcityBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts an app of the city on the launcher's desktop: the shortcut opens the app through the
 * shell's deep link (jmshlj://app?data={type,id,title,url,...}, read by the splash screen), with
 * the bean's name and its icon (base64).
 */
public class ShortcutUtil {
    private static final String SCHEME = "jmshlj";

    private ShortcutUtil() {
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void addShortcut(Context context, IcityBean icityBean, String cityCode) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // Nothing is created when there is no manager or the launcher cannot pin; the user only
        // gets a short toast.
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            IcityToast.getInstance().showToastShort(context, "桌面不支持添加快捷方式");
            return;
        }
        // The id comes from the bean id, so the same bean always maps to the same shortcut id, for
        // example "app_42".
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, "app_" + icityBean.getId())
                .setShortLabel(icityBean.getName())
                .setIntent(launchIntent(icityBean, cityCode));
        // A failed decode leaves the shortcut without setIcon; it is still requested.
        Bitmap icon = icon(icityBean);
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap(icon));
        }
        // With a null callback the app is never told whether the user accepted the pin.
        manager.requestPinShortcut(builder.build(), null);
    }

    /** Below Android 8: the launcher's install-shortcut broadcast. */
    public static void addShortcutBelowAndroidN(Context context, IcityBean icityBean, String cityCode) {
        Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        add.putExtra(Intent.EXTRA_SHORTCUT_NAME, icityBean.getName());
        add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(icityBean, cityCode));
        // Launchers that read this extra are asked not to add a second copy of the same shortcut.
        add.putExtra("duplicate", false);
        Bitmap icon = icon(icityBean);
        if (icon != null) {
            add.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        context.sendBroadcast(add);
    }

    private static Intent launchIntent(IcityBean icityBean, String cityCode) {
        JSONObject data = new JSONObject();
        // If a put throws, the keys added so far stay and the link is built from that partial
        // object.
        try {
            data.put("type", icityBean.getType());
            // The id is written as text, for example 42 as "42", matching the String id field of
            // WebJsonBean.
            data.put("id", String.valueOf(icityBean.getId()));
            data.put("title", icityBean.getName());
            data.put("url", icityBean.getGotoUrl());
            data.put("code", icityBean.getCode());
            data.put("isShare", icityBean.getIsShare());
            data.put("isShowTopTitle", icityBean.isShowTopTitle);
            data.put("isSupportShortcut", icityBean.isSupportShortcut);
            data.put("cityCode", cityCode);
        } catch (JSONException e) {
            // the values are plain texts
        }
        // Uri.Builder percent-encodes the JSON, so its braces, quotes and commas survive inside
        // the single "data" parameter.
        Uri uri = new Uri.Builder().scheme(SCHEME).authority("app").appendQueryParameter("data", data.toString()).build();
        // NEW_TASK is needed because the launcher starts this intent outside any task of the app.
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    private static Bitmap icon(IcityBean icityBean) {
        try {
            String img = icityBean.getImgUrl();
            if (img == null) {
                return null;
            }
            // A prefix ending in a comma, such as a data-URI header, is dropped; without a comma
            // indexOf gives -1 and substring(0) keeps the whole string.
            byte[] bytes = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.DEFAULT);
            // decodeByteArray gives null when the bytes are not an image, which callers treat as
            // no icon.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
