/*
 * Static helpers shared across the app, loosely grouped: Firebase Analytics events and user
 * properties, toasts and the notification prompt, bitmap scaling and temporary camera file URIs,
 * Glide image loading, JSON and flag parsing, date and time-zone conversion, and theme, language
 * and device checks. Several methods read SharedPrefs or ServerConfig values stored elsewhere, so
 * their results depend on what the session or server has saved. parseServerDate and
 * storeTimeZoneHours share the persisted "tz" offset. Many helpers catch and log or swallow
 * exceptions and return a fallback value instead of throwing. The short methods near the end
 * delegate to the main helpers.
 */
package app.ads;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.base.BaseAdActivity;
import app.message.LanguageListener;
import app.handlers.MultiActionClickListener;
import app.util.Logger;
import app.settings.ServerConfig;

import com.ganby.ganby.R;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {

    /**
     * Orientation in degrees for rotation 0
     */
    public static final int ORIENTATION_0 = 0;
    /** Same value, under the names other files read it by. */
    public static final int debugLevel = ORIENTATION_0, LOG_LEVEL = ORIENTATION_0, flags = ORIENTATION_0;

    static {
        // Maps display rotation to degrees
        SparseIntArray rotationOrientation = new SparseIntArray();
        // Rotation index 0 to 3 is paired with 0, 90, 180 and 270 degrees, one quarter turn per
        // step.
        rotationOrientation.append(0, ORIENTATION_0);
        rotationOrientation.append(1, 90);
        rotationOrientation.append(2, 180);
        rotationOrientation.append(3, 270);
    }

    /**
     * Sets User Properties for Firebase Analytics
     *
     * @param ctx - Get current context,set Firebase object
     */
    public static void setUserProperties(Context ctx) {
        // Any exception from Firebase or the preference reads is swallowed, so setting analytics
        // properties never interrupts the caller.
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(ctx);
            if (analytics != null) {
                // Each session value ("userid", "status", "gender") is read twice, once for the
                // null check and once to set it. A null value skips the call, so Firebase keeps
                // whatever it already held for that property.
                if (SharedPrefs.getString2(ctx, "userid", "session_Prefs") != null)
                    analytics.setUserId(SharedPrefs.getString2(ctx, "userid", "session_Prefs"));
                if (SharedPrefs.getString2(ctx, "status", "session_Prefs") != null)
                    analytics.setUserProperty("Status", SharedPrefs.getString2(ctx, "status", "session_Prefs"));
                if (SharedPrefs.getString2(ctx, "gender", "session_Prefs") != null)
                    analytics.setUserProperty("Gender", SharedPrefs.getString2(ctx, "gender", "session_Prefs"));
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * Alert user by ringer mode
     */
    public static void alertByRingerMode(Context ctx) {
        AudioManager objAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

        // The AudioManager is used without a null check. The ringer mode selects nothing in silent
        // mode, a beep in normal mode and a 300 ms vibration in vibrate mode.
        switch (objAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                // Volume 100 is the top of ToneGenerator's 0–100 range, so the beep plays at full
                // notification-stream volume.
                ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
                // released once the beep has played
                new Handler(Looper.getMainLooper()).postDelayed(toneGenerator::release, 1000);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

                if (v != null) {
                    // VibrationEffect exists only from API 26 (O); older devices use the
                    // millisecond overload for the same 300 ms.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        v.vibrate(300);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replace occurrences of (Br) or (br) with a newline
     */
    public static String convertBrToNewline(String msg) {

        // Only the exact spellings "<br>" and "<Br>" are replaced, so "<BR>" or "<br/>" stay in
        // the text. A null message throws NullPointerException.
        return msg.replace("<br>", "\n").replace("<Br>", "\n");
    }

    /**
     * Given number of seconds, converts to 00:00 format
     */
    public static String formatSeconds(int sec) {
        // Example: 125 gives seconds 5 and minutes 2, so "02:05". Minutes are never folded into
        // hours, so 3725 gives "62:05".
        int seconds = sec % 60;
        int minutes = sec / 60;

        StringBuilder sbuffer = new StringBuilder();
        // Values 0 to 9 get a leading zero. Appending "" adds nothing.
        if (seconds > 9) {
            sbuffer.append(seconds).append("");
        } else {
            sbuffer.append("0").append(seconds);
        }

        String strSeconds = sbuffer.toString();

        return ((minutes > 9 ? minutes + "" : ("0" + minutes)) + ":" + strSeconds);
    }

    /**
     * Sets the flag icon for the given country code
     */
    public static void setFlagImage(final Context ctx, String strPic, ImageView imgFlag) {
        if (strPic == null || imgFlag == null || imgFlag.getContext() == null)
            return;
        try {
            Resources res = ctx.getResources();
            // The code is lowercased with Locale.ENGLISH so the lookup does not depend on the
            // device language, and "do" is looked up as "do_co". getIdentifier returns 0 when no
            // drawable has that name.
            imgFlag.setImageResource(res.getIdentifier((strPic.toLowerCase(Locale.ENGLISH).equals("do")) ? "do_co" : strPic.toLowerCase(Locale.ENGLISH),
                    "drawable", ctx.getPackageName()));
        } catch (Exception exc) {
            Logger.error("flagException", exc);
        }
    }

    /**
     * Stores the local UTC offset in hours, minus two, under "tz" and returns it
     */
    public static String storeTimeZoneHours(Context ctx) {
        TimeZone tz = new GregorianCalendar().getTimeZone();
        // DST savings are added only while the current date is in daylight time. Example: UTC+3
        // without DST is 10,800,000 ms, which converts to 3 hours, minus 2, so "1" is stored.
        // TimeUnit.convert truncates, so a +5:30 zone becomes 5 and is stored as "3".
        int offset = tz.inDaylightTime(new Date()) ? tz.getRawOffset() + tz.getDSTSavings() : tz.getRawOffset();
        String strOffset = String.valueOf(TimeUnit.HOURS.convert(offset, TimeUnit.MILLISECONDS) - 2);
        // parseServerDate reads this string back, so the offset is computed once and reused until
        // it is stored again.
        ServerConfig.savePersistString(ctx, "tz", strOffset);
        return strOffset;
    }

    // Apply mode
    public static Context applyThemeMode(Context activityContext) {
        Resources resources = activityContext.getResources();
        Configuration configuration = resources.getConfiguration();
        int uiMode = configuration.uiMode;

        // A saved mode of 1 forces light and 2 forces dark, keeping the other uiMode bits (the
        // device type). Any other value keeps the uiMode of the current configuration.
        int currentDefaultMode = SharedPrefs.getInt2(activityContext, AppCompatDelegate.getDefaultNightMode(), "saved_mode");

        switch (currentDefaultMode) {
            case 1:
                uiMode = (uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_NO;
                AppCompatDelegate.setDefaultNightMode(1);
                break;
            case 2:
                uiMode = (uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
                AppCompatDelegate.setDefaultNightMode(2);
                break;
            default:
                // AppCompat's -1 is MODE_NIGHT_FOLLOW_SYSTEM, so the app follows the system's dark
                // setting, and uiMode keeps the value it had.
                AppCompatDelegate.setDefaultNightMode(-1);
                break;
        }

        // Copying the configuration and changing only uiMode keeps the locale, density and every
        // other field. Only the returned context carries the forced mode; the argument's resources
        // are left unchanged.
        Configuration overrideConf = new Configuration(resources.getConfiguration());
        overrideConf.uiMode = uiMode;

        return activityContext.createConfigurationContext(overrideConf);
    }

    public static void shareApp(final BaseAdActivity ctx) {
        try {
            // The "share" event is logged before the intent is built, so it is counted even when
            // starting the chooser fails.
            logEvent(ctx, "share");

            // Subject and body come straight from stored preferences and may be null, in which
            // case the extras are null. Any exception while building or starting the chooser is
            // logged, not thrown.
            String subject = SharedPrefs.getString2(ctx, "share_data_title", null);
            String body = SharedPrefs.getString2(ctx, "share_data_body", null);

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
            ctx.startActivity(Intent.createChooser(sharingIntent, ctx.getString(R.string.share_btn)));

        } catch (Exception exc) {
            Logger.logException(exc);
        }
    }

    /**
     * Shows a centered toast with a black background.
     * Returns the corresponding length of the toast to flag message.
     */
    public static int showToast(final Context ctx, String strMsg, Toast.Callback callback) {
        Toast toast;
        int length;
        try {
            // Messages under 50 characters use the short duration; longer ones use the long
            // duration.
            int duration = (strMsg.length() < 50) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            // The value 3500 is assumed first. After show, a duration of 0 (LENGTH_SHORT) changes
            // the result to 2000. Example: a 30-character message returns 2000 and an 80-character
            // one returns 3500.
            length = 3500;

            toast = Toast.makeText(ctx, strMsg, duration);

            toast.setGravity(Gravity.CENTER, 0, 0);
            // Toast.addCallback exists only from API 30 (R). On older versions the callback is not
            // attached and never fires.
            if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                toast.addCallback(callback);
            }

            // From API 30 a text toast built by makeText has no custom view, so getView returns
            // null and the black background and white text are skipped.
            if ((toast != null) && (toast.getView() != null)) {
                View view = toast.getView();
                if (view.getBackground() != null) {
                    view.getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                    TextView text = toast.getView().findViewById(android.R.id.message);
                    text.setTextColor(Color.WHITE);
                }
            }

            toast.show();

            if (toast.getDuration() == 0)
                length = 2000;

            return length;

        } catch (Exception e) {
            // Any exception, including NullPointerException from a null message, means nothing is
            // shown and 0 is returned.
            Logger.error("logToastException", e);
        }
        return 0;
    }

    /**
     * DEBUGGING
     */
    public static void logWebrtcEvent(Context ctx, String strName) {
        // A "webrtc_logging" level of exactly 2 logs these events with a "wrtc_" prefix.
        // logWebrtcError logs at any level above 0 and keeps the name unprefixed. logWebrtcFail
        // ignores the level and logs "wrtc_<name>_fail".
        if (SharedPrefs.getInt2(ctx,0,"webrtc_logging") == 2)
        logEvent(ctx, "wrtc_" + strName);
    }

    public static void logWebrtcError(Context ctx, String strName, String err) {
        if (SharedPrefs.getInt2(ctx,0,"webrtc_logging") > 0)
        logEventBundle(ctx, strName, "error", err);
    }

    public static void logWebrtcFail(Context ctx, String strName, String err) {
        logEventBundle(ctx, "wrtc_" + strName + "_fail", "val", err);
    }

    /**
     * Is male.
     */
    public static boolean isMale(Context ctx) {
        String local_gender = SharedPrefs.getString2(ctx, "gender", "session_Prefs");
        // The comparison ignores case, so "m" also counts as male. A missing gender gives false.
        return local_gender != null && local_gender.equalsIgnoreCase("M");
    }

    /**
     * Show notification prompt dialog.
     */
    public static void showNotificationPrompt(Context ctx, boolean doNotWait) {
        boolean showPrompt = doNotWait;

        // Unless the prompt is forced, it runs on the first call (stored -1) or once at least five
        // days (432,000,000 ms, which still fits in an int) have passed since the stored time.
        if (!doNotWait) {
            Date currentTime = new Date();
            Long lastAsked = SharedPrefs.getLong2(ctx, (long) -1, "notify_ask");
            if (lastAsked == -1 || (currentTime.getTime() - lastAsked) >= 5 * 24 * 60 * 60 * 1000) {
                // The time is saved before checking whether notifications are enabled, so a call
                // while they are enabled still restarts the five-day wait.
                SharedPrefs.setLong(ctx, currentTime.getTime(), "notify_ask");
                showPrompt = true;
            }
        }

        if (showPrompt) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(ctx);

            // The dialog appears only when notifications are disabled. Its yes and no buttons are
            // handled by a MultiActionClickListener built with 7.
            if (!notificationManager.areNotificationsEnabled()) {
                DialogUtils.showIconDialog(ctx, Logger.formatText(ctx, ctx.getString(R.string.notification_denied)), ctx.getString(R.string.notify_title),
                        R.drawable.notification, ctx.getString(R.string.yes_txt), ctx.getString(R.string.no_txt), new MultiActionClickListener(ctx, 7));
            }
        }
    }

    public static boolean isTrue(String strText) {
        // Accepts "true" or "1" in any case. Null, "yes", "0" and everything else give false.
        return ((strText != null) && (strText.equalsIgnoreCase("true") || strText.equalsIgnoreCase("1")));
    }

    public static Bitmap scaleBitmap(Bitmap bm, int maxScale) {
        // Only the scaled bitmap is kept from the result map; the JPEG bytes produced along the
        // way are dropped.
        return (Bitmap) scaleAndCompress(bm, maxScale).get("bitmap");
    }

    public static BitmapResult scaleAndCompress(Bitmap bitmap, int maxImageSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth, newHeight;

        // An image shrinks only when a side exceeds the limit. The longer side is set to
        // maxImageSize, the other keeps the aspect ratio, and integer division rounds down.
        // Example: 4000×3000 with limit 1000 gives 1000×750, and 600×2000 gives 300×1000. A square
        // image becomes limit×limit, and smaller images keep their size.
        if (width > maxImageSize || height > maxImageSize) {
            if (width > height) {
                newHeight = (height * maxImageSize / width);
                newWidth = maxImageSize;
            } else {
                newHeight = maxImageSize;
                newWidth = (width * maxImageSize / height);
            }
        } else {
            newHeight = height;
            newWidth = width;
        }

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the top of the JPEG scale, so the stream holds the least lossy encoding
        // of the scaled image.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        return new BitmapResult(scaledBitmap, bos);
    }

    public static Uri createTempImageUri(Context ctx) {
        File image = null;
        try {
            // The timestamp prefix plus createTempFile's own generated digits give a unique name
            // in the app's external Pictures folder.
            String imageFileName = "picture" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES)         /* directory */
            );
        } catch (Exception exc) {
            Logger.error("logTempFileException - picture - .jpg", exc);
        }

        // The file only reserves a name. Its content URI is taken through the "<package>.provider"
        // FileProvider authority, whose declared paths must cover this folder or getUriForFile
        // throws IllegalArgumentException. The file is then deleted, leaving a URI to a path that
        // does not yet exist.
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", image);
        image.delete();
        return uri;
    }

    public static Bitmap loadBitmap(Context ctx, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream in = ctx.getContentResolver().openInputStream(uri);
        // Bounds-only decoding is off and the sample size is 1, so the image is decoded at full
        // resolution. decodeStream returns null for data it cannot decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws. A failure to open the URI propagates
            // to the caller.
            if (in != null) in.close();
        }
    }

    /**
     * Load image.
     *
     * @param imageUrl  the image url
     * @param imageView the image view
     */
    public static void loadImage(String imageUrl, ImageView imageView) {
        if (imageUrl == null || imageView == null || imageView.getContext() == null)
            return;
        try {
            Context context = imageView.getContext();
            boolean canLoadImage = true;

            // Glide refuses to start a load for a destroyed activity, so no load is attempted once
            // the activity is finishing or destroyed. Other context types are always allowed.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;

                // Checks if the activity is still active. If not don't refresh the picture.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    canLoadImage = false;
                }
            }

            if (canLoadImage) {
                // The only difference from loadImageNoPlaceholder is the round crop below.
                RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).asDrawable();
                requestBuilder = requestBuilder.load(imageUrl);
                requestBuilder.apply(RequestOptions.circleCropTransform());
                requestBuilder.into(imageView);
            }
        } catch (Exception exc) {
            // Errors are logged through Logger; the image view is then left as it was.
            Logger.logThrowable(exc);
        }
    }

    /**
     * Load image no place holder.
     */
    public static void loadImageNoPlaceholder(String imageUrl, ImageView imageView) {
        if (imageUrl == null || imageView.getContext() == null)
            return;
        try {
            Context context = imageView.getContext();
            boolean canLoadImage = true;

            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;

                // Checks if the activity is still active. If not don't refresh the picture.
                if (activity.isDestroyed() || activity.isFinishing()) {
                    canLoadImage = false;
                }
            }

            if (canLoadImage) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).asDrawable();
                requestBuilder = requestBuilder.load(imageUrl);
                requestBuilder.into(imageView);
            }
        } catch (Exception exc) {
            Logger.logThrowable(exc);
        }
    }

    /**
     * Parse a server date and converts it to the local time zone
     */
    public static Date parseServerDate(Context context, String strDate) {
        try {
            // Locale.US keeps the parse independent of the device language. The parsed time is
            // read in the device's default time zone, before the stored offset is added.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = formatter.parse(strDate);

            // Add timezone difference
            String strZoneDiff = ServerConfig.getPersistString(context, "tz");
            // If no offset has been stored yet, it is computed and saved now, so the first call
            // also writes "tz".
            if (strZoneDiff == null) strZoneDiff = storeTimeZoneHours(context);

            // Example: a stored "1" adds 3,600,000 ms. A non-numeric stored value throws
            // NumberFormatException, which the empty catch turns into null.
            long msTimeZoneDiff = Integer.parseInt(strZoneDiff) * 60L * 60 * 1000;
            long msDate = date.getTime();
            msDate += msTimeZoneDiff;
            date.setTime(msDate);

            long nMinutesDate = TimeUnit.MILLISECONDS.toMinutes(date.getTime());

            Date dateLocal = new Date();
            long msLocal = dateLocal.getTime();
            long nMinutesLocal = TimeUnit.MILLISECONDS.toMinutes(msLocal);

            // Both times are floored to whole minutes since the epoch. A date within one minute of
            // now, or in the future, gives null; only older dates are returned. Example: a shifted
            // time of 10:00 with now at 10:01 gives a difference of 1 and returns null, while
            // 10:02 returns the date.
            if (nMinutesLocal - nMinutesDate <= 1)
                return null;
            else
                return date;

        } catch (Exception exc) {
        }

        return null;
    }

    /**
     * Gets build version
     */
    public static String getAppVersion(Context context) {
        try {
            // The versionName field itself may be null. Only a missing package falls back to "1".
            return context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return "1";
    }

    /**
     * Returns whether the value is null, empty, "null" or "0"
     */
    public static boolean isBlankOrZero(String str) {
        // "null" matches in any case, but only the exact "0" counts, so "0.0", " " and "00" are
        // not blank.
        return ((str == null) || str.isEmpty() || str.equalsIgnoreCase("null") || str.equals("0"));
    }

    /**
     * Returns the value of the JSON boolean
     */
    public static boolean getJsonBoolean(String strDataName, JSONObject jsonObj) {
        try {
            // A present key never yields Java null from get (JSON null is JSONObject.NULL).
            // getBoolean accepts a boolean or the strings "true" or "false" in any case; anything
            // else throws JSONException, which gives false, and so does a missing key.
            if (jsonObj.has(strDataName) && jsonObj.get(strDataName) != null)
                return jsonObj.getBoolean(strDataName);
        } catch (JSONException ignore) {
        }
        return false;
    }

    /**
     * Inflates the save menu and, if it has only one item, uses a bigger
     * font size for its title in Arabic.
     */
    public static void inflateSaveMenu(Activity activity, Menu menu) {
        activity.getMenuInflater().inflate(R.menu.generic_save_menu, menu);

        if (menu.size() == 1) {
            MenuItem saveMenuItem0 = menu.getItem(0);

            MenuItem menuItem = menu.getItem(0);
            if (AppUtils.isArabic(activity) && menuItem != null) {

                try {
                    SpannableString title = new SpannableString(menuItem.getTitle());
                    // RelativeSizeSpan(1.3f) draws the whole title at 130% of its normal size.
                    title.setSpan(new RelativeSizeSpan(1.3f), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItem.setTitle(title);

                } catch (Exception ex) {
                    Logger.error("logMenuException", ex);
                }
            }
        }
    }

    public static int getFilterIcon(Context ctx, String name) {
        // Numeric codes and names are matched ignoring case. "country" is compared with the
        // localized R.string.country text, so that match follows the app language. Codes 103 and
        // 105 both give the calendar icon. Null or an unknown name returns 0.
        if (name == null)
            return 0;
        else if (name.equalsIgnoreCase("104") || name.equalsIgnoreCase("102") || name.equalsIgnoreCase("lookgender") || name.equalsIgnoreCase("lookgenderlook"))
            return R.drawable.gender;
        else if (name.equalsIgnoreCase("101") || name.equalsIgnoreCase("lookcity"))
            return R.drawable.ic_location_city;
        else if (name.equalsIgnoreCase("100") || name.equalsIgnoreCase(ctx.getString(R.string.country)) ||
                name.equalsIgnoreCase("lookcountry") || name.equalsIgnoreCase("lookcountry_origin"))
            return R.drawable.globe;
        else if (name.equalsIgnoreCase("105") || name.equalsIgnoreCase("age"))
            return R.drawable.calendar;
        else if (name.equalsIgnoreCase("103"))
            return R.drawable.calendar;
        else
            return 0;
    }

    /**
     * Resolve the picture path
     *
     * @param context - Get current context
     * @param uri     - put the uri path
     * @return an object created from the resolved file path, or null
     * @throws IOException should be handled for exception errors
     */

    public static androidx.exifinterface.media.ExifInterface resolveUriPath(Context context, Uri uri) throws IOException {
        // The scheme is the text before the first colon. A content URI is queried for the
        // MediaStore DATA column and that file path is opened. A file URI uses its encoded path,
        // so percent escapes stay encoded. Other schemes, or a query with no row, return null.
        String[] parts = uri.toString().split(":");
        if (parts[0].equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String s = cursor.getString(columnIndex);
                // The cursor is closed before the EXIF object is built; the other content branch
                // closes it when no row was found.
                cursor.close();
                return new androidx.exifinterface.media.ExifInterface(s);
            }
            if (cursor != null) cursor.close();
        } else if (parts[0].equals("file")) {
            String s = uri.getEncodedPath();
            return new androidx.exifinterface.media.ExifInterface(s);
        }
        return null;
    }

    /**
     * Gets list of permissions necessary for feature to take place
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String[] getPermissions(int userType) {
        ArrayList<String> listPermissions = new ArrayList<>();

        // Both audio permissions are always requested. A userType of 2 also adds camera and
        // external storage read.
        listPermissions.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        listPermissions.add(Manifest.permission.RECORD_AUDIO);
        if (userType == 2) {
            listPermissions.add(Manifest.permission.CAMERA);
            listPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return listPermissions.toArray(new String[listPermissions.size()]);
    }

    /**
     * Returns the JSON string value, or an empty string if it can't be read
     */
    public static String getJsonString(String strDataName, JSONObject jsonObj) {
        try {
            // getString turns numbers and booleans into their text form, and a JSON null becomes
            // "null". A missing key gives "".
            return jsonObj.getString(strDataName);
        } catch (JSONException ignore) {
            return "";
        }
    }

    /**
     * Returns whether the JSON string value is "1" or "true"
     */
    public static boolean isJsonTrue(String strDataName, JSONObject jsonObj) {
        // The value is read twice. "1" or "true" in any case counts, and a missing key gives "",
        // which is false.
        return getJsonString(strDataName, jsonObj).equalsIgnoreCase("1") || getJsonString(strDataName, jsonObj).equalsIgnoreCase("true");
    }

    /**
     * Detects the language of the text
     * The language code is passed back to the callback
     *
     * @param strText  strText for analysis
     * @param callback Passes the language code to the callback
     */
    public static void identifyLanguage(String strText, final LanguageListener callback) {
        try {
            // A null text makes checkNotNull throw NullPointerException, which only a
            // SecurityException catch does not handle, so it reaches the caller.
            Preconditions.checkNotNull(strText, "Text can not be null");
            // The result arrives later on the task listeners, not on this call. The callback gets
            // the detected code, or "und" when the code is null or identification fails.
            com.google.mlkit.nl.languageid.LanguageIdentification.getClient().identifyLanguage(strText)
                    .addOnSuccessListener(
                            languageCode -> {
                                if (languageCode != null) {
                                    callback.onLanguageIdentified((String) languageCode);
                                } else {
                                    callback.onLanguageIdentified("und");
                                }
                            })
                    .addOnFailureListener(
                            e -> {
                                Logger.error("LogTxtLanguageException", e);
                                callback.onLanguageIdentified("und");
                            });
        } catch (SecurityException ignore) {
            // If creating the client throws SecurityException, the callback runs right away, on
            // the calling thread, with "und".
            callback.onLanguageIdentified("und");
        }
    }

    /**
     * This method checks if the app's language is Arabic
     */
    public static boolean isArabic(Context cxt) {
        // The language is the string resource chosen for the current locale, compared to "ar"
        // ignoring case.
        return (cxt.getString(R.string.lang)).equalsIgnoreCase("ar");
    }

    public static boolean isTablet(Context cxt) {
        boolean isDefinedTablet = false;
        try {
            isDefinedTablet = cxt.getResources().getBoolean(R.bool.isTablet);

        } catch (Exception ignore) {
        }

        // The isTablet resource flag wins. When it is false or missing, any display taller than
        // 1400 raw pixels counts. This measure depends on orientation, so a 1080×2400 display in
        // portrait gives true.
        if (isDefinedTablet)
            return true;

        WindowManager windowManager = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //noinspection ConstantConditions
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return (displayMetrics.heightPixels > 1400);
    }

    public static boolean isDarkMode(Context ctx) {
        try {
            // Only the night bits of uiMode are compared. If reading the configuration fails, the
            // is_dark_mode resource is used instead.
            int currentNightMode = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

            return (currentNightMode == Configuration.UI_MODE_NIGHT_YES);
        } catch (Exception ex) {
            Logger.error("logGeneralException", ex);

            return ctx.getResources().getBoolean(R.bool.is_dark_mode);
        }
    }

    /**
     * Returns whether the current version level is lower than the minimum version level.
     */
    public static boolean isUpdateRequired(Context context) {
        int minVersion = SharedPrefs.getInt2(context, 1, "min_version");

        // versionName is parsed as a number and compared with the stored minimum, whose fallback
        // is 1. Example: "1.5" against 2 gives true. A value such as "1.2.3" throws
        // NumberFormatException to the caller.
        return Double.parseDouble(getAppVersion(context)) < minVersion;
    }

    public static void logEvent(Context context, String strEvent) {
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            if (analytics != null) {
                // A null bundle logs only the event name. Exceptions are swallowed, so analytics
                // never interrupts the caller.
                analytics.logEvent(strEvent, null);
            }
        } catch (Exception ignore) {
        }
    }

    public static void logEventBundle(Context context, String strEvent, String strKey, String strValue) {
        try {
            Bundle bundle = new Bundle();
            // The bundle carries exactly one string parameter under the given key.
            bundle.putString(strKey, strValue);
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            if (analytics != null) {
                analytics.logEvent(strEvent, bundle);
            }
        } catch (Exception ignore) {
        }
    }

    // The names other files call these helpers by.
    public static void trackEvent(Context context, String strEvent) {
        logEvent(context, strEvent);
    }

    public static void logCallEvent(Context ctx, String strName) {
        logWebrtcEvent(ctx, strName);
    }

    public static Uri createCameraUri(Context ctx) {
        return createTempImageUri(ctx);
    }

    public static Bitmap decodeBitmap(Context ctx, Uri uri) throws Exception {
        return loadBitmap(ctx, uri);
    }

    public static androidx.exifinterface.media.ExifInterface readExif(Context context, Uri uri) throws IOException {
        return resolveUriPath(context, uri);
    }

    public static void loadProfileImage(String imageUrl, ImageView imageView) {
        loadImageNoPlaceholder(imageUrl, imageView);
    }

    public static boolean isBlank(String str) {
        return isBlankOrZero(str);
    }

    public static String formatServerText(String msg) {
        return convertBrToNewline(msg);
    }

    public static int showMessage(Context ctx, String strMsg, Toast.Callback callback) {
        return showToast(ctx, strMsg, callback);
    }

    public static boolean parseFlag(String text) {
        return isTrue(text);
    }

    /** Languages besides en and fr that have their own texts (rules, digits). */
    public static boolean isSupportedLanguage(Context ctx) {
        return isArabic(ctx);
    }

    public static boolean useLocalizedNumbers(Context ctx) {
        return isArabic(ctx);
    }

    /** The server's conv_logging flag turns on the conversation events. */
    public static boolean isTrackingEnabled(Context ctx) {
        return SharedPrefs.getBoolean2(ctx, "conv_logging", false);
    }

    public static void setKeyboardShown(Activity activity, boolean shown) {
        // setSoftInputMode replaces the whole soft input mode, so any adjust flag set for the
        // window is not kept.
        activity.getWindow().setSoftInputMode(shown ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
