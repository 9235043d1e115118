// Stand-in for AndExoPlayer (com.github.HamidrezaAmz:AndExoPlayer): the player's event listener.
package com.potyvideo.library.globalInterfaces;

public interface AndExoPlayerListener {
    default void onExoPlayerError(String errorMessage) {
    }

    default void onExoPlayerFinished() {
    }

    default void onExoPlayerLoading() {
    }

    default void onExoPlayerStart() {
    }
}
