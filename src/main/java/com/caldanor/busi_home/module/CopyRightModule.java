package com.caldanor.busi_home.module;

import android.content.Intent;
import android.net.Uri;

import com.caldanor.busi_home.HomePageFragment;
import com.caldanor.busi_home.R;

public class CopyRightModule  extends BaseModule{
    public CopyRightModule(HomePageFragment fragment) {
        super(fragment);

        rootView.findViewById(R.id.tv_copyright_zh).setOnClickListener(v -> {
            Uri uri = Uri.parse("https://beian.miit.gov.cn/#/home");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            fragment.activity.startActivity(intent);
        });
    }
    @Override
    int getLayoutRes() {
        return R.layout.home_module_copyright;
    }
}
