package app.handlers;

import android.content.Intent;
import android.util.SparseArray;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.ads.AppUtils;
import app.listeners.ReviewLanguageOrSdpListener;
import com.brireza.activities.MainActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Implements four unrelated callbacks. first and second hold different types for each, so only the
 * method matching how the instance was built may be called.
 */
public final class ReviewFlowCallback implements OnCompleteListener<ReviewInfo> {
    public final Object first;
    public final Object second;
    public ReviewFlowCallback(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }
    /* The other three are library callbacks (Firebase components, ExoPlayer), not app
       logic; nothing in the app uses them. Kept here for reference only.
    @Override
    public void b(pc.b_2 provider) {
        ((xa.a_2) provider.get()).b();
    }
    */
    @Override
    public void onComplete(Task task) {
        // first must be MainActivity and second the ReviewManager.
        MainActivity mainActivity = (MainActivity) this.first;
        ReviewManager reviewManager = (ReviewManager) this.second;
        mainActivity.getClass();
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewManager.getClass();
            // The review manager completes the flow task directly or launches the review dialog.
            Task flowTask = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
            /* Play Core's own launchReviewFlow; kept for reference only.
            ia.o_2 flowTask;
            if (reviewInfo.e()) {
                flowTask = new ia.o_2<>();
                // Completion happens under the task lock. A second completion throws
                // IllegalStateException.
                synchronized (flowTask.a) {
                    if (flowTask.c) {
                        throw new IllegalStateException("Task is already complete");
                    }
                    flowTask.c = true;
                    flowTask.d = null;
                }
                // Listeners are notified outside the lock, after the null result is set.
                flowTask.b.b(flowTask);
            } else {
                Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
                // The wrapper gets the confirmation intent, the current system UI flags and a
                // receiver tied to completionSource, whose task stands for the flow.
                intent.putExtra("confirmation_intent", reviewInfo.c());
                intent.putExtra("window_flags", mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
                ia.l_2 completionSource = new ia.l_2();
                intent.putExtra("result_receiver", new fa.c_2(reviewManager.b, completionSource));
                mainActivity.startActivity(intent);
                flowTask = completionSource.a;
            }
            */
            // Both branches attach the same listener to flowTask, so the follow-up runs either
            // way.
            ReviewLanguageOrSdpListener listener = new ReviewLanguageOrSdpListener(mainActivity, 1);
            flowTask.getClass();
            flowTask.addOnCompleteListener(listener);
            return;
        }
        // A failed request only logs this event; no flow starts.
        AppUtils.logEvent(mainActivity, "reviewResult_task_fail");
    }
    /* Library callbacks, kept for reference only.
    @Override
    public Object f() {
        h6.k_2 owner = (h6.k_2) this.first;
        b6.s_2 key = (b6.s_2) this.second;
        return owner.c.f0(key);
    }
    @Override
    public void h(Object obj, j8.o_2 flags) {
        com.google.android.exoplayer2.analytics.a_2 collector = (com.google.android.exoplayer2.analytics.a_2) this.first;
        com.google.android.exoplayer2.o_2 player = (com.google.android.exoplayer2.o_2) this.second;
        AnalyticsListener analyticsListener = (AnalyticsListener) obj;
        AnalyticsListener.b_2 events = (AnalyticsListener.b_2) flags;
        SparseArray<AnalyticsListener.a_2> sparseArray = collector.d;
        // Cleared first so that entries from an earlier dispatch do not carry over.
        events.b.clear();
        int i = 0;
        while (i < events.a.size()) {
            j8.a_2.b(i >= 0 && i < events.a.size());
            int keyAt = events.a.keyAt(i);
            SparseArray<AnalyticsListener.a_2> sparseArray2 = events.b;
            AnalyticsListener.a_2 eventTime = sparseArray.get(keyAt);
            // getClass() throws if collector.d has no entry for a key, so every key in events.a
            // needs one.
            eventTime.getClass();
            sparseArray2.append(keyAt, eventTime);
            i++;
        }
        // The listener receives the events only after the whole map is filled.
        analyticsListener.onEvents(player, events);
    }
    */
}
