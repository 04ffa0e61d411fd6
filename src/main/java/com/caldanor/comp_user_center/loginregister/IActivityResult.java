package com.caldanor.comp_user_center.loginregister;

import android.content.Intent;

/**
 * A sign-in helper of the login screens: request() starts it, and the screen hands on the
 * activity results it gets.
 */
public interface IActivityResult {
    void request();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
