package app.call;

/**
 * Attached in listenToCall and removed in stopListeningSdp.
 */
public final class SdpListener implements pb.n_2 {
    public final SignalingSession session;

    public SdpListener(SignalingSession session) {
        this.session = session;
    }
}
