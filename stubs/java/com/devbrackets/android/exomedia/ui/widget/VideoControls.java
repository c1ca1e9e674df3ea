/*
 * Stand-in for ExoMedia 4.x (the served ExoMedia is another API): the controls over the video,
 * here just a visible full-screen button.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Just a full-screen Button; ExoMedia's controls also carry play/pause and a seek bar.
 */
public class VideoControls extends LinearLayout {
    private Button fullScreenButton;

    public VideoControls(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        fullScreenButton = new Button(context);
        fullScreenButton.setText("Full screen");
        addView(fullScreenButton);
    }

    public void setOnScreenChangeClickListener(OnClickListener listener) {
        fullScreenButton.setOnClickListener(listener);
    }
}
