/*
 * Same player as its parent, but inflating audio_player_view_left; getLayout is the only override.
 */
package com.brireza.CustomViews;

import android.content.Context;
import android.util.AttributeSet;

import com.ganby.ganby.R;

public class AudioPlayerViewLeft extends AudioPlayerView {

    public AudioPlayerViewLeft(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayout() {
        return R.layout.audio_player_view_left;
    }

}
