/*
 * Stand-in for the indoor-map SDK renderer (com.norbetor.android.map), whose real engine is native.
 */
package com.norbetor.android.map.event;

public interface OnFMMapThemeListener {
    /** @param themeId the theme id, or the path for loadThemeByPath */
    void onSuccess(String themeId);

    /** @param errorCode one of FMErrorMsg's codes */
    void onFailure(String themeId, int errorCode);
}
