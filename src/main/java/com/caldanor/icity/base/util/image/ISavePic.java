package com.caldanor.icity.base.util.image;

/**
 * Told when a saved picture has been added to the gallery.
 */
public interface ISavePic {

    void onScanCompleted();
}
