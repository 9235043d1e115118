package app.call;

/**
 * Peer events of a call screen.
 */
public interface WebRtcListener {
    /** The remote peer disconnected. */
    void onPeerDisconnected();

    /** The remote peer asked to hang up. */
    void onHangupRequested();
}
