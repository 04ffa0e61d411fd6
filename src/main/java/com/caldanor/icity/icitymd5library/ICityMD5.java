package com.caldanor.icity.icitymd5library;

import com.caldanor.icity.base.util.EncryptUtil;

/**
 * The app's MD5 of a text (lowercase hex), as the pages and servers compare it.
 */
public class ICityMD5 {

    private ICityMD5() {
    }

    public static String MD5Message(String text) {
        return EncryptUtil.md5(text == null ? "" : text);
    }
}
