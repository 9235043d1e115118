package app.call;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The one no-op SdpObserver; callers override what they need. kind only tells the callers apart
 * (1 everywhere) and changes nothing.
 */
public class SdpObserverAdapter implements SdpObserver {
    public final int kind;

    public SdpObserverAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
    }

    @Override
    public void onSetFailure(String error) {
    }
}
