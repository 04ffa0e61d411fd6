/*
 * Hosts the message screen: it is registered as an ARouter route, inflates its layout, and places
 * a MessageFragment in the container on first creation.
 */
package com.caldanor.icity.message.view;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.caldanor.icity.base.BaseActivity;
import com.caldanor.icity.message.R;

@Route(path = "/msg/MessageActivity")
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_activity_main);
        // On recreation the fragment manager restores the earlier fragment by itself, so adding
        // another one here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.message_container, new MessageFragment()).commitAllowingStateLoss();
        }
    }

    @Override
    public String getTitleName() {
        return null;
    }
}
