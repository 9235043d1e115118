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
    public Activity current;
    /** The task's activities, oldest first, as Android's back stack holds them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Open activities started for a result, newest first: {caller, request intent, started activity}. */
    private final ArrayDeque<Object[]> forResult = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start();
        try {
            server.addUser("demo@example.com", "secret", "demo", "approved");
            server.addUser("fb@example.com", "fbsecret", "fbuser", "approved").socialToken = "fb-access-token-" + com.facebook.FacebookActivity.userId;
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
            String png = "target/screen.png";
            save(png);
            System.out.println("Saved " + png);
        } finally {
            server.stop();
        }
    }

    /** Starts the launcher activity and follows what it starts. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        current = push(Robolectric.buildActivity(SplashActivity.class, intent).setup());
        return settle();
    }

    /** Runs the main looper while background work answers, starting each activity that is started. */
    @SuppressWarnings("unchecked")
    public Activity settle() {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) next = shadowOf(current).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Activity caller = current;
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) stack.clear();
                    current = push(Robolectric.buildActivity(type, next).setup());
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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current;
    }

    private Activity push(ActivityController<? extends Activity> controller) {
        stack.add(controller);
        return controller.get();
    }

    /** The current activity has finished: it goes, and the live one under it is resumed, as on a device. */
    public Activity back() {
        ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
        top.pause();
        while (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) stack.remove(stack.size() - 1);
        if (!stack.isEmpty()) current = stack.get(stack.size() - 1).resume().get();
        top.stop().destroy();
        return settle();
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
        if (!stack.isEmpty() && stack.get(stack.size() - 1).get() == current) stack.remove(stack.size() - 1);
        shadowOf((Activity) r[0]).receiveResult((Intent) r[1], shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        current = (Activity) r[0];
        return true;
    }

    /**
     * click:viewIdName (on the screen or its dialog), longclick:viewIdName, type:viewIdName=text, pick:listIdName=row,
     * longpick:listIdName=row, swipe:listIdName=row,left|right, menu:itemIdName, back, allow (permissions) or
     * push:key=value,key=value (an FCM data message arrives), picture (the camera or gallery the screen opened returns
     * a picture), then settles. type: on a SearchView enters the query.
     */
    public Activity act(String step) {
        if (step.equals("allow")) return allow();
        if (step.equals("back")) return pressBack();
        if (step.startsWith("pick:")) return pick(step.substring(5));
        if (step.startsWith("longpick:")) return row(step.substring(9), true);
        if (step.startsWith("swipe:")) return swipe(step.substring(6));
        if (step.startsWith("menu:")) return menu(step.substring(5));
        if (step.startsWith("push:")) return push(step.substring(5));
        if (step.equals("picture")) return picture();
        String[] kv = step.split(":", 2);
        String arg = kv[1];
        String text = null;
        if (kv[0].equals("type")) {
            text = arg.substring(arg.indexOf('=') + 1);
            arg = arg.substring(0, arg.indexOf('='));
        }
        int id = current.getResources().getIdentifier(arg, "id", current.getPackageName());
        View v = current.findViewById(id);
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null) v = ShadowDialog.getLatestDialog().findViewById(id);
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

    /** back: the user presses Back; a screen that finishes goes, and the one under it shows again. */
    public Activity pressBack() {
        current.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (current.isFinishing() && !returnResult() && stack.size() > 1) return back();
        return settle();
    }

    /** menu:itemIdName: the user picks that item of the screen's options menu (the activity's or its fragments'). */
    public Activity menu(String arg) {
        int id = current.getResources().getIdentifier(arg, "id", current.getPackageName());
        android.view.Menu options = shadowOf(current).getOptionsMenu();
        android.view.MenuItem item = options == null ? null : options.findItem(id);
        if (item == null) item = new org.robolectric.fakes.RoboMenuItem(id);
        current.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, item);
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
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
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

    /** The user allows the permissions that the screen asked for last. */
    public Activity allow() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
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
