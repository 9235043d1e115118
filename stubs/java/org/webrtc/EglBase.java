// Stand-in for WebRTC (org.webrtc:google-webrtc): the shared EGL context; nothing is drawn.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        final Context context = new Context() {
        };
        return new EglBase() {
            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
