package app.handlers;

import android.content.Intent;
import android.os.StrictMode;
import android.view.Surface;

import app.ads.AppUtils;
import app.call.CallHandlers;
import app.chat.ChatMessageList;
import app.chat.MessageDetails;
import app.util.Logger;
import com.brireza.activities.MessageDetailsActivity;
import com.brireza.webrtc.WebRTCCallActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;


/**
 * Deferred work of many kinds. The kind fixes the classes of target and argument; any value
 * outside 0 to 9 falls to the video file renderer case.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessageDetailsActivity messageDetailsActivity = (MessageDetailsActivity) this.target;
                MessageDetails messageDetails = (MessageDetails) this.argument;
                ChatMessageList chatMessageList = (ChatMessageList) messageDetailsActivity.conversationData;
                chatMessageList.getClass();
                // The date header is added before the message so that it sits above it. The
                // message then goes into both the shown list and the pending list.
                chatMessageList.addDateHeader(new Date(), messageDetailsActivity);
                chatMessageList.displayItems.add(messageDetails);
                chatMessageList.pendingMessages.add(messageDetails);
                chatMessageList.conversation.hasUnreadMessages = true;
                // The list is refreshed only when markAllRead returns true. Typing is then
                // cleared, the adapter notified and the view scrolled to the end.
                if (((ChatMessageList) messageDetailsActivity.conversationData).markAllRead()) {
                    messageDetailsActivity.refreshList(null);
                }
                messageDetailsActivity.clearTypingState();
                messageDetailsActivity.adapter.notifyDataSetChanged();
                messageDetailsActivity.scrollToBottom();
                return;
            case 1:
                CallHandlers.IncomingCallHandler handler = (CallHandlers.IncomingCallHandler) this.target;
                HashMap hashMap = (HashMap) this.argument;
                handler.getClass();
                try {
                    // Kind 1 opens the incoming call screen from the signalling map. Missing
                    // "video", "from", "name" or "photo" keys become null extras.
                    AppUtils.logWebrtcEvent(handler.manager.getApplicationContext(), "wrl_signalClientSdp_2");
                    Intent intent = new Intent(handler.manager.getApplicationContext(), WebRTCCallActivity.class);
                    intent.putExtra("isIncoming", true);
                    intent.putExtra("video", (String) hashMap.get("video"));
                    intent.putExtra("userID", (String) hashMap.get("from"));
                    intent.putExtra("userName", (String) hashMap.get("name"));
                    intent.putExtra("userPhoto", (String) hashMap.get("photo"));
                    // Intent.FLAG_ACTIVITY_NEW_TASK is needed when starting
                    // from a context that is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    handler.manager.startActivity(intent);
                    return;
                } catch (Exception e) {
                    // Any exception ends the attempt without rethrowing, and no call screen opens.
                    Logger.logException(e);
                    return;
                }
            default:
                // Kinds 2 and up are library code (ExoPlayer, Firebase, WebRTC), not app
                // logic; nothing in the app posts them. Kept below for reference only.
                return;
            /*
            case 2:
                // Kinds 2, 4 and 5 forward one value to the listener held by the dispatcher.
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.target;
                p6.d_2 counters = (p6.d_2) this.argument;
                com.google.android.exoplayer2.audio.a_2 audioListener = audioDispatcher.b;
                int i = j8.b0_2.a;
                audioListener.o(counters);
                return;
            case 3:
                android.support.v4.media.b_2.C(this.target);
                int i2 = AdsMediaSource.d;
                throw null;
            case 4:
                k8.s_2.a_2 videoDispatcher = (k8.s_2.a_2) this.target;
                String str = (String) this.argument;
                k8.s_2 videoListener = videoDispatcher.b;
                int i3 = j8.b0_2.a;
                videoListener.b(str);
                return;
            case 5:
                k8.s_2.a_2 surfaceDispatcher = (k8.s_2.a_2) this.target;
                Surface surface = (Surface) this.argument;
                k8.s_2 surfaceListener = surfaceDispatcher.b;
                int i4 = j8.b0_2.a;
                surfaceListener.h(surface);
                return;
            case 6:
                Map.Entry entry = (Map.Entry) this.target;
                lc.a_2 event = (lc.a_2) this.argument;
                ((lc.b_2) entry.getKey()).a(event);
                return;
            case 7:
                bb.a_2 threadFactory = (bb.a_2) this.target;
                Runnable runnable = (Runnable) this.argument;
                // Kind 7 applies the priority and any strict-mode policy to the current thread
                // before the wrapped runnable, so the runnable runs under both.
                android.os.Process.setThreadPriority(threadFactory.c);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                return;
            case 8:
                Runnable runnable2 = (Runnable) this.target;
                bb.h_2.b_2 failureHandler = (bb.h_2.b_2) this.argument;
                try {
                    runnable2.run();
                    return;
                } catch (Exception e2) {
                    ((bb.h_2.a) failureHandler).a(e2);
                    throw e2;
                }
            case 9:
                // Kind 9 and the default pass target and argument straight to static renderer
                // methods.
                EglRenderer.a((EglRenderer) this.target, (Runnable) this.argument);
                return;
            default:
                VideoFileRenderer.c((VideoFileRenderer) this.target, (CountDownLatch) this.argument);
                return;
            */
        }
    }
}
