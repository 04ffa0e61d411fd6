package com.caldanor.icity.base.util.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's compiler generates GlideApp from it.
 */
@GlideModule
public final class IcityGlideModule extends AppGlideModule {
}
