package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.activities.SplashActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The start: Robolectric is the host. Starts the stub server (seeded with demo@example.com / secret),
 * launches the launcher activity as Android would, follows the activities it starts until the screen
 * settles, prints the screen's view tree and saves a PNG under target/. -Dsteps="click:id;type:id=text;..."
 * acts on each screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /** How long nothing may happen before a screen counts as settled (longer on a busy machine: -Dhost.quiet=ms). */
    private static final long QUIET_MS = Long.getLong("host.quiet", 1500);
    public Activity current;
    /** AsyncTasks run one after another, as AsyncTask.execute runs them on a device; the host counts those not done. */
    private static final java.util.concurrent.atomic.AtomicInteger TASKS_RUNNING = new java.util.concurrent.atomic.AtomicInteger();
    private static final java.util.concurrent.ExecutorService TASKS = java.util.concurrent.Executors.newSingleThreadExecutor();
    /** The stub server, for the steps that act as the other user. */
    public StubServer server;
    /** The task's activities, oldest first, as Android's back stack holds them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The application of the process whose lifecycle the host reports (each test's is a new process). */
    private static android.app.Application process;
    /** Open activities started for a result, newest first: {caller, request intent, started activity}. */
    private final ArrayDeque<Object[]> forResult = new ArrayDeque<>();

    {
        // each test is a new process with its own directories: FileProvider's roots, kept statically per authority, are made again
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void run() throws Exception {
        server = StubServer.start();
        try {
            server.addUser("demo@example.com", "secret", "demo", "approved");
            server.addUser("fb@example.com", "fbsecret", "fbuser", "approved").socialToken = "fb-access-token-" + com.facebook.FacebookActivity.userId;
            // -Dconsent=required: this device is where GDPR consent is required (UMP and AppLovin say so);
            // -Dconfig=key=value,...: what the server's config sends (e.g. gdpr=true, has_eu_cookie=true)
            com.google.android.ump.UserMessagingPlatform.required = com.applovin.sdk.AppLovinSdkConfiguration.gdprApplies = "required".equals(System.getProperty("consent"));
            for (String kv : System.getProperty("config", "").split(",")) if (kv.contains("=")) server.config.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            launch();
            String steps = System.getProperty("steps", "");
            for (String step : steps.split(";")) {
                if (step.isBlank()) continue;
                System.out.println("> " + step);
                act(step.trim());
            }
            System.out.println("Screen: " + current.getClass().getName());
            System.out.print(tree(current.getWindow().getDecorView(), ""));
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) System.out.print("Dialog:\n" + tree(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ""));
            if (!notifications().isEmpty()) System.out.print("Notifications:\n" + notifications());
            String png = "target/screen.png";
            save(png);
            System.out.println("Saved " + png);
        } finally {
            server.stop();
        }
    }

    /** The prefs that a login of user leaves: the session from the server's user_session and the stored credentials. */
    public static void signIn(StubServer.User user) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("session_Prefs", 0).edit().putString("userid", String.valueOf(user.id))
                .putString("status", user.status).putString("username", user.username).putString("approved", "1").commit();
        app.getSharedPreferences("sharedPreference", 0).edit().putString("userEmail", user.email)
                .putString("userPassword", user.password).commit();
    }

    /** Clears what a fresh process starts without and statics keep from an earlier test: the realtime-database tree, the Firebase user, the broadcast registry, the local cache. */
    public static void freshProcess() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{com.google.firebase.database.FirebaseDatabase.class, com.google.firebase.auth.FirebaseAuth.class,
                androidx.localbroadcastmanager.content.LocalBroadcastManager.class}) {
            java.lang.reflect.Field f = c.getDeclaredField(c == androidx.localbroadcastmanager.content.LocalBroadcastManager.class ? "mInstance" : "instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        if (com.brireza.Database.AppDatabase.instance != null) {
            com.brireza.Database.AppDatabase.instance.close();
            com.brireza.Database.AppDatabase.instance = null;
        }
    }

    /** Starts the launcher activity and follows what it starts. */
    public Activity launch() {
        // the device runs the manifest's lifecycle-process provider in each new process: the app knows when it is in the foreground
        if (process != RuntimeEnvironment.getApplication()) {
            process = RuntimeEnvironment.getApplication();
            newProcessLifecycle();
            Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        }
        // the device plays the app's sounds (ringtones, busy tone), each a second long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        countTasks();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        current = push(Robolectric.buildActivity(SplashActivity.class, intent));
        settle();
        // on a busy machine the splash screen may still wait for the server's first answer after one settle
        for (int i = 0; i < 2 && current instanceof SplashActivity; i++) settle();
        return current;
    }

    /** The process lifecycle owner is a static that outlives a test: in a new process it counts no screen started and is at most created. */
    private static void newProcessLifecycle() {
        androidx.lifecycle.LifecycleOwner owner = androidx.lifecycle.ProcessLifecycleOwner.get();
        try {
            for (String name : new String[]{"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                java.lang.reflect.Field f = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(owner, name.endsWith("Sent") ? (Object) true : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (owner.getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED))
            ((androidx.lifecycle.LifecycleRegistry) owner.getLifecycle()).setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
    }

    /** Starts a screen with the intent the app would start it with, on top of the task, and follows what it starts. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            current = push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** Runs the main looper while background work answers, starting each activity that is started. */
    @SuppressWarnings("unchecked")
    public Activity settle() {
        countTasks();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        boolean popped = false;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            // work that background threads handed to the main thread, or a request the server still answers, or an upload;
            // quiet counts from the end of the main thread's work (which may itself take longer than the quiet time)
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || TASKS_RUNNING.get() > 0 || StubServer.inFlight.get() > 0 || uploading();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) quietSince = System.currentTimeMillis();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() == null) System.out.println("Opens " + next.getAction() + " " + next.getData());
            if (next != null && next.getComponent() != null) {
                Activity caller = current;
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // a cleared task's screens finish (CLEAR_TASK works only with NEW_TASK): once covered they stop and are destroyed
                    int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                    if ((next.getFlags() & clear) == clear) for (ActivityController<? extends Activity> c : stack) c.get().finish();
                    current = push(Robolectric.buildActivity(type, next));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                remember(caller, next);
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (current.isFinishing() && returnResult()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            // a screen that finishes by itself goes, and the one under it shows again (once a settle: a screen under it
            // that opens it again, as the splash does while the server can't be reached, is not followed round)
            if (!popped && current.isFinishing() && stack.size() > 1 && stack.get(stack.size() - 1).get() == current) {
                pop();
                popped = true;
                quietSince = System.currentTimeMillis();
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    /** An upload in flight: the app's ImageUploadTask writing its file, or the S3 TransferUtility's transfer threads at work. */
    private static boolean uploading() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("ImageUploadTask")) return true;
        try {
            java.lang.reflect.Field f = Class.forName("com.amazonaws.mobileconnectors.s3.transferutility.TransferThreadPool").getDeclaredField("executorMainTask");
            f.setAccessible(true);
            java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) f.get(null);
            return pool != null && pool.getActiveCount() + pool.getQueue().size() > 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static void countTasks() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> {
            TASKS_RUNNING.incrementAndGet();
            TASKS.execute(() -> {
                try {
                    task.run();
                } finally {
                    TASKS_RUNNING.decrementAndGet();
                }
            });
        });
    }

    /** Starts a screen on top, as a device does: the shown one pauses, the new one starts, then the covered ones stop (the finished ones are destroyed). */
    private Activity push(ActivityController<? extends Activity> controller) {
        if (!stack.isEmpty() && state(stack.get(stack.size() - 1)).equals("RESUMED")) stack.get(stack.size() - 1).pause();
        stack.add(controller.setup());
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack.subList(0, stack.size() - 1))) hide(c);
        return controller.get();
    }

    /** A screen no longer shown stops; one that has finished is destroyed and leaves the stack. */
    private void hide(ActivityController<? extends Activity> c) {
        if (state(c).equals("RESUMED")) c.pause();
        if (state(c).equals("PAUSED")) c.stop();
        if (c.get().isFinishing() && !state(c).equals("DESTROYED")) c.destroy();
        if (c.get().isFinishing()) stack.remove(c);
    }

    /** A screen shown again: a stopped one restarts, then it resumes. */
    private static Activity show(ActivityController<? extends Activity> c) {
        if (state(c).equals("STOPPED")) c.restart();
        if (!state(c).equals("RESUMED")) c.resume();
        return c.get();
    }

    /** Where the controller has driven its screen (CREATED, RESUMED, PAUSED, STOPPED, DESTROYED, ...). */
    private static String state(ActivityController<? extends Activity> c) {
        try {
            java.lang.reflect.Field f = ActivityController.class.getDeclaredField("currentState");
            f.setAccessible(true);
            return String.valueOf(f.get(c));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The classes of the task's screens that have not finished, oldest first. */
    public List<Class<?>> screens() {
        List<Class<?>> live = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) if (!c.get().isFinishing()) live.add(c.get().getClass());
        return live;
    }

    /** The current activity has finished: it goes, and the live one under it is resumed, as on a device. */
    public Activity back() {
        pop();
        return settle();
    }

    private void pop() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        if (state(top).equals("RESUMED")) top.pause();
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) hide(stack.get(stack.size() - 1));
        if (!stack.isEmpty()) current = show(stack.get(stack.size() - 1));
        if (state(top).equals("PAUSED")) top.stop();
        top.destroy();
    }

    /** Notes an activity started for a result (request code 0 or more) by caller. */
    private void remember(Activity caller, Intent request) {
        for (ShadowActivity.IntentForResult r; (r = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (r.intent != request) continue;
            if (r.requestCode >= 0) forResult.push(new Object[]{caller, request, current});
            return;
        }
    }

    /** The current activity, started for a result, has finished: its result goes back to its caller, which is shown again. */
    private boolean returnResult() {
        if (forResult.isEmpty() || forResult.peek()[2] != current) return false;
        Object[] r = forResult.pop();
        ActivityController<? extends Activity> done = null, caller = null;
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == current) done = c;
            if (c.get() == r[0]) caller = c;
        }
        // as on a device: the finished screen pauses, its caller starts again, takes the result and resumes, then the finished one goes
        if (done != null && state(done).equals("RESUMED")) done.pause();
        if (caller != null && state(caller).equals("STOPPED")) caller.restart();
        shadowOf((Activity) r[0]).receiveResult((Intent) r[1], shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        if (caller != null) show(caller);
        if (done != null) hide(done);
        current = (Activity) r[0];
        return true;
    }

    /**
     * click:viewIdName (on the screen or its dialog; a platform id such as button1 too), longclick:viewIdName, type:viewIdName=text, pick:listIdName=row,
     * longpick:listIdName=row, swipe:listIdName=row,left|right, menu:itemIdName (the options menu or an action
     * mode's bar), back, allow or deny (permissions), location:lat,lng (the device's last location fix),
     * home (the user leaves the app), wait (a moment passes: a slow answer comes), wait:seconds (time passes on the device's clock), push:key=value,key=value (an FCM
     * data message arrives), token:value (FCM gives a new token), tap:notificationId, reply:notificationId=text (the
     * notification's reply action), dismiss:notificationId (swiped away) or write:username=text (another user, made
     * if new, sends the signed-in user a message and its push), say:userName=text, typing:userName=on|off,
     * read:userName (that other user writes a message, types, reads the chat), or the other user's app in a call:
     * call:uid,name[,video], ringing:uid, answer:uid, busy:uid, hangup:uid; share:n (another app shares n pictures
     * with this one), tap:text (a view without an id, by its text or content description), photos:n (the camera or
     * gallery answers with n pictures), picture (the camera or gallery the screen opened returns a picture),
     * record:seconds (the user holds the chat's mic that long: the microphone records), keyboard:viewIdName=mimeType
     * (the keyboard commits an image to that edit text), video:userName (that other user sends a video message); then
     * settles. type: on a SearchView enters the query.
     */
    public Activity act(String step) {
        if (step.equals("allow")) return allow();
        if (step.equals("deny")) return deny();
        if (step.startsWith("location:")) return location(step.substring(9));
        if (step.equals("back")) return pressBack();
        if (step.equals("home")) return home();
        if (step.equals("wait")) return settle();
        if (step.startsWith("pick:")) return pick(step.substring(5));
        if (step.startsWith("longpick:")) return row(step.substring(9), true);
        if (step.startsWith("swipe:")) return swipe(step.substring(6));
        if (step.startsWith("menu:")) return menu(step.substring(5));
        if (step.startsWith("push:")) return push(step.substring(5));
        if (step.startsWith("token:")) return token(step.substring(6));
        if (step.matches("tap:\\d+") || step.startsWith("reply:") || step.startsWith("dismiss:")) return notification(step);
        if (step.startsWith("tap:")) return tap(step.substring(4));
        if (step.startsWith("photos:")) return photos(Integer.parseInt(step.substring(7)));
        if (step.startsWith("write:")) return write(step.substring(6));
        if (step.startsWith("wait:")) return waitFor(Long.parseLong(step.substring(5)));
        if (step.startsWith("say:") || step.startsWith("typing:") || step.startsWith("read:")) return other(step);
        if (step.matches("(call|ringing|answer|busy|hangup):.*")) return otherUser(step.substring(0, step.indexOf(':')), step.substring(step.indexOf(':') + 1).split(","));
        if (step.startsWith("share:")) return share(Integer.parseInt(step.substring(6)));
        if (step.equals("picture")) return picture();
        if (step.startsWith("record:")) return record(Integer.parseInt(step.substring(7)));
        if (step.startsWith("keyboard:")) return keyboard(step.substring(9));
        if (step.startsWith("video:")) return video(step.substring(6));
        String[] kv = step.split(":", 2);
        String arg = kv[1];
        String text = null;
        if (kv[0].equals("type")) {
            text = arg.substring(arg.indexOf('=') + 1);
            arg = arg.substring(0, arg.indexOf('='));
        }
        int id = current.getResources().getIdentifier(arg, "id", current.getPackageName());
        if (id == 0) id = current.getResources().getIdentifier(arg, "id", "android"); // a platform dialog's button1 (OK)
        View v = current.findViewById(id);
        // the newest open dialog that has the view (a progress dialog may have come after it)
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) v = d.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + arg + " on " + current.getClass().getSimpleName());
        if (text != null && v instanceof android.widget.SearchView) ((android.widget.SearchView) v).setQuery(text, false);
        else if (text != null) ((EditText) v).setText(text);
        else if (kv[0].equals("longclick")) v.performLongClick();
        else v.performClick();
        return settle();
    }

    /** push:key=value,...: FCM hands a data message to the app's messaging service, off the main thread as on a device. */
    public Activity push(String arg) {
        java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
        for (String kv : arg.split(",")) data.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        com.brireza.pushNotification.BaGcmListenerService service = Robolectric.setupService(com.brireza.pushNotification.BaGcmListenerService.class);
        Thread delivery = new Thread(() -> service.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app").setData(data).build()));
        delivery.start();
        try {
            delivery.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return settle();
    }

    /** wait:seconds: that much time passes on the device's clock (the main looper's); its timers fire. */
    public Activity waitFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        return settle();
    }

    /** tap:text: the user taps the view (on the open dialog, else the screen) whose text or content description is text. */
    public Activity tap(String text) {
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : current.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        if (found.isEmpty()) throw new IllegalStateException("nothing reads " + text + " on " + current.getClass().getSimpleName());
        found.get(0).performClick();
        return settle();
    }

    /**
     * The other user's app (uid) in a call with the device's user, through the realtime database: call:uid,name[,video]
     * (it calls: req, and on the ack its offer), ringing:uid (the device's call rings there: ack), answer:uid (its
     * user answers the device's offer), busy:uid and hangup:uid (that signal).
     */
    public Activity otherUser(String verb, String[] arg) {
        String me = com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser().getUid();
        com.google.firebase.database.DatabaseReference db = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        if (!verb.equals("answer")) {
            db.child("calls_req_ack").child(me).child(arg[0]).setValue(java.util.Map.of("from", arg[0], "type", verb.equals("call") ? "req" : verb.equals("ringing") ? "ack" : verb));
            settle();
        }
        boolean acked = "ack".equals(db.child("calls_req_ack").child(arg[0]).child(me).child("type").get().getResult().getValue());
        boolean offered = db.child("calls_data").child(arg[0]).child(me).child("sdp").get().getResult().exists();
        if (verb.equals("call") && acked || verb.equals("answer") && offered) {
            java.util.Map<String, Object> sdp = new java.util.HashMap<>();
            sdp.put("data", java.util.Map.of("type", verb.equals("call") ? "offer" : "answer", "sdp", "v=0\r\n"));
            sdp.put("from", arg[0]);
            sdp.put("video", String.valueOf(arg.length > 2 && arg[2].equals("video")));
            if (arg.length > 1) sdp.put("name", arg[1]);
            db.child("calls_data").child(me).child(arg[0]).child("sdp").setValue(sdp);
        }
        return settle();
    }

    /** home: the user leaves the app; its screens stop, and the process goes to the background (a second later). */
    public Activity home() {
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) hide(c);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return current;
    }

    /** token:value: FCM hands the app's messaging service a new registration token. */
    public Activity token(String value) {
        Robolectric.setupService(com.brireza.pushNotification.BaGcmListenerService.class).onNewToken(value);
        return settle();
    }

    /** tap:id, reply:id=text, dismiss:id: the user acts on the notification posted under that id (and tag), as the device sends it on. */
    public Activity notification(String step) {
        String[] kv = step.substring(step.indexOf(':') + 1).split("=", 2);
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(kv[0], Integer.parseInt(kv[0]));
        if (n == null) throw new IllegalStateException("no notification " + kv[0]);
        try {
            if (step.startsWith("reply:")) {
                android.app.Notification.Action action = n.actions[0];
                Intent typed = new Intent();
                android.os.Bundle results = new android.os.Bundle();
                results.putCharSequence(action.getRemoteInputs()[0].getResultKey(), kv[1]);
                android.app.RemoteInput.addResultsToIntent(action.getRemoteInputs(), typed, results);
                action.actionIntent.send(RuntimeEnvironment.getApplication(), 0, typed);
            } else if (step.startsWith("dismiss:")) {
                nm.cancel(kv[0], Integer.parseInt(kv[0]));
                if (n.deleteIntent != null) n.deleteIntent.send();
            } else {
                if ((n.flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(kv[0], Integer.parseInt(kv[0]));
                n.contentIntent.send();
            }
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /**
     * photos:n: the device's camera or gallery, which the screen started for a result, hands back pictures: the
     * camera saves one at the screen's EXTRA_OUTPUT, the gallery returns n content URIs; each reads as a JPEG.
     */
    public Activity photos(int n) {
        ShadowActivity.IntentForResult request = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(current).getNextStartedActivityForResult()) != null; )
            if (Intent.ACTION_PICK.equals(r.intent.getAction()) || android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction())) request = r;
        if (request == null) throw new IllegalStateException("no camera or gallery request on " + current.getClass().getSimpleName());
        android.content.ContentResolver resolver = current.getContentResolver();
        Intent result = new Intent();
        if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            shadowOf(resolver).registerInputStream((android.net.Uri) request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), new java.io.ByteArrayInputStream(jpeg(0)));
        } else {
            for (int i = 0; i < n; i++) {
                android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + (100 + i));
                shadowOf(resolver).registerInputStream(uri, new java.io.ByteArrayInputStream(jpeg(i)));
                if (i == 0) result.setClipData(android.content.ClipData.newRawUri("photo", uri));
                else result.getClipData().addItem(new android.content.ClipData.Item(uri));
            }
        }
        shadowOf(current).receiveResult(request.intent, Activity.RESULT_OK, result);
        return settle();
    }

    /** A plain 1200x900 picture, coloured by its index. */
    private static byte[] jpeg(int i) {
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff000000 | (0x402080 * (i + 1)));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The other user's app (a second device): say:userName=text sends the signed-in user (else the first
     * account) a message through the server and writes it to rasayel/me/other/id; typing:userName=on|off
     * sets typing/me/other; read:userName marks my messages read (rasayel_data/me/other/read_until).
     */
    public Activity other(String step) {
        String verb = step.substring(0, step.indexOf(':'));
        String arg = step.substring(verb.length() + 1);
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String text = arg.substring(name.length()).replaceFirst("^=", "");
        StubServer.User from = null, me = server.users.values().iterator().next();
        String myId = RuntimeEnvironment.getApplication().getSharedPreferences("session_Prefs", 0).getString("userid", null);
        for (StubServer.User u : server.users.values()) {
            if (u.username.equals(name)) from = u;
            if (String.valueOf(u.id).equals(myId)) me = u;
        }
        com.google.firebase.database.DatabaseReference db = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        if (verb.equals("say")) {
            server.online(from);
            long id = server.addMessage(from, me, text);
            db.child("rasayel").child(String.valueOf(me.id)).child(String.valueOf(from.id)).child(String.valueOf(id))
                    .setValue(java.util.Map.of("m", text, "p", com.google.firebase.database.ServerValue.TIMESTAMP, "o", String.valueOf(id)));
        } else if (verb.equals("typing")) {
            db.child("typing").child(String.valueOf(me.id)).child(String.valueOf(from.id)).setValue(text.equals("on") ? String.valueOf(from.id) : null);
        } else {
            long last = 0;
            for (java.util.Map<String, Object> m : server.messages.getOrDefault(Math.min(me.id, from.id) + "-" + Math.max(me.id, from.id), List.of())) {
                if ((long) m.get("from") != me.id) continue;
                last = (long) m.get("id");
                m.put("read", true);
            }
            db.child("rasayel_data").child(String.valueOf(me.id)).child(String.valueOf(from.id)).child("read_until").setValue(String.valueOf(last));
        }
        return settle();
    }

    /** The notifications shown, as the device's notification shade lists them. */
    public static String notifications() {
        StringBuilder sb = new StringBuilder();
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification s : nm.getActiveNotifications()) {
            android.os.Bundle e = s.getNotification().extras;
            sb.append("  #").append(s.getId()).append(" [").append(s.getNotification().getChannelId()).append("] ").append(e.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append(": ").append(e.getCharSequence(android.app.Notification.EXTRA_TEXT));
            CharSequence[] lines = e.getCharSequenceArray(android.app.Notification.EXTRA_TEXT_LINES);
            if (lines != null) sb.append(" ").append(java.util.Arrays.toString(lines));
            if (s.getNotification().actions != null) for (android.app.Notification.Action a : s.getNotification().actions) sb.append(" (").append(a.title).append(")");
            sb.append('\n');
        }
        return sb.toString();
    }

    /** write:username=text: another user's device sends this device's user a message; the server stores it and pushes it. */
    public Activity write(String arg) {
        String name = arg.substring(0, arg.indexOf('='));
        StubServer server = StubServer.current;
        StubServer.User from = server.findUser(name + "@example.com");
        if (from == null) from = server.addUser(name + "@example.com", "secret", name, "approved");
        long me = Long.parseLong(RuntimeEnvironment.getApplication().getSharedPreferences("session_Prefs", 0).getString("userid", "0"));
        long mid = server.sendAs(from, me, arg.substring(arg.indexOf('=') + 1));
        return push("type=10,fid=" + from.id + ",fn=" + name + ",mid=" + mid + ",m=" + arg.substring(arg.indexOf('=') + 1));
    }

    /** share:n: another app (a gallery) shares n pictures, as the SEND (one) or SEND_MULTIPLE intent that the app's share target takes. */
    public Activity share(int n) {
        java.util.ArrayList<android.net.Uri> pictures = new java.util.ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(android.graphics.Color.rgb(40 * i % 256, 120, 200));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            android.net.Uri uri = android.net.Uri.parse("content://media/external/images/media/" + i);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
            pictures.add(uri);
        }
        Intent intent = n == 1 ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, pictures.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures);
        intent.setType("image/png").setClass(RuntimeEnvironment.getApplication(), com.brireza.activities.ShareActivity.class);
        current = push(Robolectric.buildActivity(com.brireza.activities.ShareActivity.class, intent));
        return settle();
    }

    /** back: the user presses Back; a screen that finishes goes, and the one under it shows again. */
    public Activity pressBack() {
        current.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (current.isFinishing() && !returnResult() && stack.size() > 1) return back();
        settle();
        // a screen that closes once the server has answered its back (a save) goes too
        if (current.isFinishing() && stack.size() > 1) return back();
        return current;
    }

    /** menu:itemIdName: the user picks that item of the screen's options menu (the activity's or its fragments'). */
    public Activity menu(String arg) {
        int id = current.getResources().getIdentifier(arg, "id", current.getPackageName());
        android.view.Menu options = shadowOf(current).getOptionsMenu();
        android.view.MenuItem item = options == null ? null : options.findItem(id);
        androidx.appcompat.view.ActionMode mode = actionMode();
        if (item == null && mode != null && mode.getMenu().findItem(id) != null) {
            mode.getMenu().performIdentifierAction(id, 0);
            return settle();
        }
        if (item == null) item = new org.robolectric.fakes.RoboMenuItem(id);
        current.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
        return settle();
    }

    /** The contextual action bar the screen shows (AppCompat's action mode), or null. */
    private androidx.appcompat.view.ActionMode actionMode() {
        if (!(current instanceof androidx.appcompat.app.AppCompatActivity)) return null;
        try {
            Object delegate = ((androidx.appcompat.app.AppCompatActivity) current).getDelegate();
            java.lang.reflect.Field f = delegate.getClass().getDeclaredField("mActionMode");
            f.setAccessible(true);
            return (androidx.appcompat.view.ActionMode) f.get(delegate);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** location:lat,lng: the device has this last location fix (network provider). */
    public Activity location(String arg) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(Double.parseDouble(arg.split(",")[0]));
        fix.setLongitude(Double.parseDouble(arg.split(",")[1]));
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        return settle();
    }

    /** The row at position of the list listIdName (on the screen or its dialog), laid out and on screen. */
    private View rowView(String arg) {
        int id = current.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", current.getPackageName());
        View list = current.findViewById(id);
        if (list == null && ShadowDialog.getLatestDialog() != null) list = ShadowDialog.getLatestDialog().findViewById(id);
        int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1).split(",")[0]);
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return rv.findViewHolderForAdapterPosition(position).itemView;
        }
        android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
        if (adapterView.isLayoutRequested() || adapterView.getChildCount() == 0) {
            adapterView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            adapterView.layout(0, 0, 1080, 1920);
        }
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    /** A tap (or with longPress a long press) on the row at position of a RecyclerView or list. */
    private Activity row(String arg, boolean longPress) {
        View row = rowView(arg);
        if (longPress) row.performLongClick();
        else if (row.getParent() instanceof RecyclerView) row.performClick();
        else return pick(arg);
        return settle();
    }

    /** swipe:listIdName=row,left|right: the user swipes that row of a RecyclerView away, as its ItemTouchHelper reports it. */
    public Activity swipe(String arg) {
        View pager = current.findViewById(current.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", current.getPackageName()));
        if (pager instanceof androidx.viewpager.widget.ViewPager) {
            // a pager's page: swiping left shows the next one
            ((androidx.viewpager.widget.ViewPager) pager).setCurrentItem(Integer.parseInt(arg.substring(arg.indexOf('=') + 1).split(",")[0]) + (arg.endsWith("left") ? 1 : -1), false);
            return settle();
        }
        View row = rowView(arg);
        RecyclerView rv = (RecyclerView) row.getParent();
        int direction = arg.endsWith("left") ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT;
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (!(rv.getItemDecorationAt(i) instanceof ItemTouchHelper)) continue;
            try {
                java.lang.reflect.Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ((ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i))).onSwiped(rv.getChildViewHolder(row), direction);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return settle();
        }
        throw new IllegalStateException("no swipe on " + arg);
    }

    /** pick:listIdName=position: the user taps that row of a list (a RecyclerView's too). */
    public Activity pick(String arg) {
        android.view.View found = current.findViewById(current.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", current.getPackageName()));
        if (found instanceof RecyclerView) return row(arg, false);
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) found;
        int position = Integer.parseInt(arg.substring(arg.indexOf('=') + 1));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // a row below the screen's end: the user scrolls to it
        if (row == null) row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return settle();
    }

    /** picture: the camera (into its EXTRA_OUTPUT) or the gallery (as the result's data) that the screen opened returns a photo. */
    public Activity picture() {
        ShadowActivity.IntentForResult request = shadowOf(current).getNextStartedActivityForResult();
        if (request == null) throw new IllegalStateException("no camera or gallery open on " + current.getClass().getSimpleName());
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(android.graphics.Color.rgb(120, 160, 200));
        android.net.Uri output = request.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Intent data = null;
        try {
            if (output == null) {
                java.io.File file = new java.io.File(current.getCacheDir(), "gallery-" + System.currentTimeMillis() + ".jpg");
                output = android.net.Uri.fromFile(file);
                data = new Intent().setData(output);
            }
            try (java.io.OutputStream out = current.getContentResolver().openOutputStream(output)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(current).receiveResult(request.intent, Activity.RESULT_OK, data);
        return settle();
    }

    /**
     * record:seconds: the user holds the chat's mic (imageViewAudio) that many seconds and lets go; meanwhile the
     * device's microphone fills the output file of the MediaRecorder that the screen started (if it started one).
     */
    public Activity record(int seconds) {
        View mic = current.findViewById(current.getResources().getIdentifier("imageViewAudio", "id", current.getPackageName()));
        long down = android.os.SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.core.AudioRecorder recorder = ((com.brireza.activities.MessageDetailsActivity) current).audioRecorder;
        String file = recorder == null ? null : shadowOf(recorder.recorder).getOutputPath();
        try {
            if (file != null) java.nio.file.Files.write(java.nio.file.Paths.get(file), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
            Thread.sleep(seconds * 1000L);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
        long up = android.os.SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        return settle();
    }

    /** keyboard:viewIdName=mimeType: the keyboard commits an image of that type (a small GIF's bytes) to the edit text, as InputConnection.commitContent. */
    public Activity keyboard(String arg) {
        View edit = current.findViewById(current.getResources().getIdentifier(arg.substring(0, arg.indexOf('=')), "id", current.getPackageName()));
        android.net.Uri uri = android.net.Uri.parse("content://keyboard.images/" + System.currentTimeMillis());
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
        shadowOf(current.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(gif));
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        android.view.inputmethod.InputConnection connection = edit.onCreateInputConnection(info);
        androidx.core.view.inputmethod.InputContentInfoCompat content = new androidx.core.view.inputmethod.InputContentInfoCompat(uri,
                new android.content.ClipDescription("image", new String[]{arg.substring(arg.indexOf('=') + 1)}), null);
        System.out.println("Keyboard commit " + (androidx.core.view.inputmethod.InputConnectionCompat.commitContent(connection, info, content, 0, null) ? "taken" : "refused"));
        return settle();
    }

    /**
     * video:userName: that other user's app sends the signed-in user a video message (type 4): its video and thumbnail
     * are in storage, the server keeps the message (1600, t=4) and the app writes it to rasayel/me/other/id.
     */
    public Activity video(String name) {
        StubServer server = StubServer.current;
        StubServer.User from = null, me = server.users.get(Long.parseLong(RuntimeEnvironment.getApplication().getSharedPreferences("session_Prefs", 0).getString("userid", "0")));
        for (StubServer.User u : server.users.values()) if (u.username.equals(name)) from = u;
        String video = from.id + "/" + System.currentTimeMillis();
        server.objects.put("/s3/chat/" + video + ".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        server.objects.put("/s3/chat/" + video + ".png", jpeg(0));
        long id = server.addMedia(from, me, "4", video);
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("rasayel").child(String.valueOf(me.id)).child(String.valueOf(from.id)).child(String.valueOf(id))
                .setValue(java.util.Map.of("m", "[{\"id\":\"" + id + "\",\"p\":\"" + video + "\"}]", "t", "4", "p", com.google.firebase.database.ServerValue.TIMESTAMP, "o", String.valueOf(id)));
        return settle();
    }

    /** The user allows the permissions that the screen asked for last. */
    public Activity allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        answered();
        return settle();
    }

    /** The device has answered the screen's permission request (as Activity.dispatchRequestPermissionsResult): it may ask again. */
    private void answered() {
        try {
            java.lang.reflect.Field asking = Activity.class.getDeclaredField("mHasCurrentPermissionsRequest");
            asking.setAccessible(true);
            asking.setBoolean(current, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user refuses the permissions that the screen asked for last (once: the next ask may explain why). */
    public Activity deny() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        for (String p : request.requestedPermissions) shadowOf(current.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        answered();
        return settle();
    }

    public static String tree(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                sb.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " (gone)" : " (invisible)").append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(tree(g.getChildAt(i), indent + "  "));
        }
        return sb.toString();
    }

    public void save(String path) throws Exception {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
