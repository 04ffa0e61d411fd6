package com.caldanor.icity.share;

import org.json.JSONObject;

/**
 * Told how a share ended: state "1" done, "2" failed, "3" cancelled (SharePopWindows' states);
 * json describes the share (id, type, shareUrl, title, platform).
 */
public interface OnSharedListener {

    void onShareResult(JSONObject json, String state);
}
