/*
 * Sets up the banner section. After BaseModule builds the module view, the constructor looks up
 * the gallery and its indicator, then initView gives the gallery a fixed list of image items,
 * links the indicator and starts automatic rotation.
 */
package com.talvotra.gov_service.module;

import android.view.ViewGroup;

import com.talvotra.gov_service.R;
import com.talvotra.gov_service.widget.GalleryIndicator;
import com.talvotra.gov_service.widget.GalleryView;
import com.caldanor.icity.base.view.BaseModule;

import java.util.ArrayList;
import java.util.List;

public class BannerModule extends BaseModule {
    private final GalleryView mGalleryView;
    private final GalleryIndicator indicator;

    private static final float BANNER_RATIO = 106 * 1.0f / 375;

    @Override
    protected int getLayoutRes() {
        // Layout resource for this module; the gallery and indicator ids looked up in the
        // constructor are expected in it.
        return R.layout.gov_serv_module_banner;
    }

    public BannerModule(ViewGroup parent) {
        super(parent);
        mGalleryView = rootView.findViewById(R.id.gov_serv_gallery_view);
        indicator = rootView.findViewById(R.id.gov_serv_gallery_indicator);
        // Runs only after both views are found, since initView uses them.
        initView();
    }

    private void initView() {
        final List<GalleryView.GalleryItem> list = getTestData();
        mGalleryView.setData(list);
        mGalleryView.setIndicator(indicator);
        mGalleryView.startRotation();
    }

    /**
     * Returns four items, each holding only an image URL, in display order.
     */
    private List<GalleryView.GalleryItem> getTestData() {
        final List<GalleryView.GalleryItem> list = new ArrayList<>();
        list.add(new GalleryView.GalleryItem("http://images.example/Image/ModuleMine/20210105142710893850.jpg"));
        list.add(new GalleryView.GalleryItem("http://images.example/Image/ModuleMine/20201209110234194644.png"));
        list.add(new GalleryView.GalleryItem("http://images.example/Image/ModuleMine/20201209112350412617.png"));
        list.add(new GalleryView.GalleryItem("http://images.example/Image/ModuleMine/20201210165302880741.png"));
        return list;
    }
}
