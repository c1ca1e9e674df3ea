/*
 * Stand-in for ExoMedia 4.x (the served ExoMedia is another API): how the video fits its view.
 */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    /**
     * Only FIT_CENTER; ExoMedia also has CENTER_CROP, FIT_XY and others.
     */
    FIT_CENTER
}
