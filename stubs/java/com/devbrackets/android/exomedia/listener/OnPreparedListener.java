/*
 * Stand-in for ExoMedia 4.x (the served ExoMedia is another API): a playback listener.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
