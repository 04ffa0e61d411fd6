/*
 * Stand-in for Matisse (com.zhihu.matisse): the picker's options; forResult opens the gallery.
 */
package com.zhihu.matisse;

import android.content.Intent;
import android.os.Bundle;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Ignored here, unlike Matisse, where it sets the grid's columns.
     */
    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    /** Opens the gallery for the types; extras (e.g. maxVideoDuration) go along. */
    public void forResult(int requestCode, Bundle extras) {
        String type = mimeTypes.iterator().next().toString();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(type.substring(0, type.indexOf('/')) + "/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        if (extras != null) {
            intent.putExtras(extras);
        }
        matisse.start(intent, requestCode);
    }
}
