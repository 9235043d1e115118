package app.call;

/**
 * Holds the incoming-call handler: the observer that sets a received offer as the remote
 * description and then (app.handlers.DispatchRunnable kind 1) opens the incoming call screen.
 */
public final class CallHandlers {
    private CallHandlers() {
    }

    public abstract static class IncomingCallHandler extends SdpObserverAdapter {
        /** The application; it starts the call screen. */
        public final CallManager manager;

        public IncomingCallHandler(CallManager manager) {
            super(1);
            this.manager = manager;
        }
    }
}
