package com.brireza.CustomViews;

/**
 * The screen that holds the MediaPlayer for AudioPlayerView (MessageDetailsActivity).
 */
public interface AudioPlayInterface {
}
