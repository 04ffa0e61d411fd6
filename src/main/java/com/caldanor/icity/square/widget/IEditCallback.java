/*
 * Callback with a single hook for switching into edit mode.
 */
package com.caldanor.icity.square.widget;

public interface IEditCallback {

    void enterEditMode();

}
