/*
 * Copies server-sent JSON settings into SharedPrefs and the running MyApplication, and keeps the
 * GDPR consent and session stores. applyConfig takes the main config object and routes each key
 * through saveBooleanSetting, saveIntSetting or saveStringSetting, handing nested objects to
 * saveLinodeSettings, saveIgSettings and the call setup. Three preference files appear here:
 * "persist", read back by getPersistString and needsGdprConsent; "session_Prefs", filled by
 * saveSessionFields and saveSessionString; and "sharedPreference", which clearSession trims.
 * saveGdprConsent writes the answer that needsGdprConsent later reads to decide whether to ask
 * again.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.brireza.activities.SplashActivity;
import com.brireza.helper.MyApplication;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.call.CallManager;
import app.util.Logger;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerConfig
{
    /**
     * An absent key is written as false rather than left alone, so every flag applyConfig passes
     * here without a has() guard resets when the server omits it. A value getBoolean cannot read
     * throws, and the old value stays.
     */
    public static void saveBooleanSetting(final Context context, final JSONObject jsonObject, final String str) {
        try {
            if (jsonObject.has(str)) {
                SharedPrefs.setBoolean(context, str, jsonObject.getBoolean(str));
            }
            else {
                SharedPrefs.setBoolean(context, str, false);
            }
        }
        catch (JSONException ex) {}
    }
    
    /**
     * Unlike the boolean case, an absent key keeps the stored int. SharedPrefs.setInt takes the
     * value before the key. getInt truncates doubles, so 3.7 is stored as 3.
     */
    public static void saveIntSetting(final Context context, final JSONObject jsonObject, final String s) {
        try {
            if (jsonObject.has(s)) {
                SharedPrefs.setInt(context, jsonObject.getInt(s), s);
            }
        }
        catch (JSONException ex) {}
    }
    
    /**
     * An absent key keeps the old string. getString turns numbers and booleans into text, so 5 is
     * stored as "5".
     */
    public static void saveStringSetting(final Context context, final JSONObject jsonObject, final String s) {
        try {
            if (jsonObject.has(s)) {
                SharedPrefs.setString(context, s, jsonObject.getString(s));
            }
        }
        catch (JSONException ex) {}
    }
    
    /**
     * A missing key yields "", which needsGdprConsent treats as no answer yet.
     */
    public static String getPersistString(final Context context, final String str) {
        return context.getSharedPreferences("persist", Context.MODE_PRIVATE).getString(str, "");
    }
    
    /**
     * Resets local state: session_Prefs is wiped outright, while "sharedPreference" loses every
     * key except the four names tested below, compared case-insensitively.
     */
    public static void clearSession(final Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("session_Prefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.clear();
        edit.apply();
        final SharedPreferences sharedPreferences2 = context.getSharedPreferences("sharedPreference", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit2 = sharedPreferences2.edit();
        // Device-level keys survive the reset.
        for (final String str : sharedPreferences2.getAll().keySet()) {
            if (!str.equalsIgnoreCase("user_ip_country") && !str.equalsIgnoreCase("user_ip_country_name") && !str.equalsIgnoreCase("registration_id")) {
                if (str.equalsIgnoreCase("is_shortcut_created")) {
                    continue;
                }
                edit2.remove(str);
            }
        }
        // commit writes synchronously, so the trimmed file is on disk when this returns; the
        // session wipe above uses the asynchronous apply.
        edit2.commit();
    }
    
    /**
     * A missing key among a, s, u and maxSelections, or a context that is not an Activity with a
     * MyApplication, sends the object's JSON text to AppUtils.logEvent.
     */
    public static void saveIgSettings(final Context context, final JSONObject jsonObject) {
        try {
            jsonObject.getString("a");
            ((MyApplication)((Activity)context).getApplication()).getClass();
            jsonObject.getString("s");
            ((MyApplication)((Activity)context).getApplication()).getClass();
            jsonObject.getString("u");
            ((MyApplication)((Activity)context).getApplication()).getClass();
            jsonObject.getString("maxSelections");
            ((MyApplication)((Activity)context).getApplication()).getClass();
        }
        catch (Exception ex) {
            AppUtils.logEvent(context, jsonObject.toString());
        }
    }
    
    /**
     * Keys are read one at a time, so a missing one stops there, with the earlier strings already
     * saved, and logs the object's text. The a and s values are set as fields on the MyApplication
     * instance rather than written to SharedPrefs. The context must be an Activity whose
     * application is a MyApplication.
     */
    public static void saveLinodeSettings(final Context context, final JSONObject jsonObject) {
        try {
            SharedPrefs.setString(context, "linode_end_point", jsonObject.getString("e"));
            SharedPrefs.setString(context, "linode_bucket", jsonObject.getString("p"));
            SharedPrefs.setString(context, "linode_report_bucket", jsonObject.getString("r"));
            SharedPrefs.setString(context, "linode_contact_us_bucket", jsonObject.getString("f"));
            SharedPrefs.setString(context, "linode_user_photos_bucket", jsonObject.getString("u"));
            SharedPrefs.setString(context, "linode_selfie_bucket", jsonObject.getString("sf"));
            saveIntSetting(context, jsonObject, "expiry");
            ((MyApplication)((Activity)context).getApplication()).s3AccessKey = jsonObject.getString("a");
            ((MyApplication)((Activity)context).getApplication()).s3SecretKey = jsonObject.getString("s");
        }
        catch (Exception ex) {
            AppUtils.logEvent(context, jsonObject.toString());
        }
    }
    
    /**
     * Only the text "1" counts as consent; any other value, such as "0", is a refusal. The raw
     * string goes to persist storage, and the boolean goes to AppLovin's privacy settings.
     */
    public static void saveGdprConsent(final SplashActivity splashActivity, final String s) {
        try {
            savePersistString(splashActivity, "al_gdpr_consent", s);
            boolean hasUserConsent;
            if (s.equalsIgnoreCase("1")) {
                hasUserConsent = true;
            }
            else {
                hasUserConsent = false;
            }
            final Date date = new Date();
            long time;
            // A refusal remembers when it was given, so consent can be asked again later.
            if (hasUserConsent) {
                // With -1 stored, needsGdprConsent's consentTime > 0 test never fires after a
                // consent.
                time = -1L;
            }
            else {
                time = date.getTime();
            }
            SharedPrefs.setLong(splashActivity, time, "al_gdpr_consent_time");
            AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, splashActivity);
        }
        catch (Exception ex) {
            Logger.logException(ex);
        }
    }
    
    /**
     * Most key groups below catch their own errors, but a JSONException from share_data, snap_msg
     * or linode drops to the outer catch. That abandons every later key without a log, while
     * values written before it stay. Flags behind a has() guard keep their old value when absent;
     * the unguarded ones reset to false.
     */
    public static void applyConfig(final Context context, final JSONObject jsonObject) {
        try {
            saveStringSetting(context, jsonObject, "policy_link");
            saveStringSetting(context, jsonObject, "terms_link");
            saveBooleanSetting(context, jsonObject, "hide_ads");
            saveBooleanSetting(context, jsonObject, "chartboost_banner");
            saveBooleanSetting(context, jsonObject, "chartboost_banner_log");
            saveBooleanSetting(context, jsonObject, "al_adaptive");
            saveBooleanSetting(context, jsonObject, "fb_express");
            saveBooleanSetting(context, jsonObject, "show_progress");
            saveBooleanSetting(context, jsonObject, "gdpr");
            saveBooleanSetting(context, jsonObject, "gdpr_clear");
            saveBooleanSetting(context, jsonObject, "gdpr_ask_clear");
            saveBooleanSetting(context, jsonObject, "gdpr_no_reask");
            saveBooleanSetting(context, jsonObject, "gdpr_log");
            saveIntSetting(context, jsonObject, "webrtc_logging");
            saveBooleanSetting(context, jsonObject, "super_lowp_mode");
            saveBooleanSetting(context, jsonObject, "lowp_mode");
            saveBooleanSetting(context, jsonObject, "hide_snaps_ad");
            saveBooleanSetting(context, jsonObject, "page_ads_show");
            saveIntSetting(context, jsonObject, "min_version");
            saveIntSetting(context, jsonObject, "newest_version");
            saveBooleanSetting(context, jsonObject, "data_detector_links");
            saveStringSetting(context, jsonObject, "playstore_link");
            saveStringSetting(context, jsonObject, "playstore_dev_link");
            saveStringSetting(context, jsonObject, "snap_min_width_height");
            try {
                if (jsonObject.has("countries")) {
                    SharedPrefs.setString(context, "countries", jsonObject.getString("countries"));
                }
            }
            catch (JSONException ex) {
                // A bad countries value is logged and the config continues.
                Logger.logValue("countries", "");
                Logger.logError("logConfigException", ex);
            }
            saveStringSetting(context, jsonObject, "user_ip_country");
            saveStringSetting(context, jsonObject, "user_ip_country_name");
            saveBooleanSetting(context, jsonObject, "hide_rewarded");
            saveBooleanSetting(context, jsonObject, "has_rewarded_msg");
            saveBooleanSetting(context, jsonObject, "hide_pages_rewarded");
            saveBooleanSetting(context, jsonObject, "has_validation");
            saveBooleanSetting(context, jsonObject, "no_location");
            saveBooleanSetting(context, jsonObject, "tutela");
            saveBooleanSetting(context, jsonObject, "tutela_pre_p");
            // Both init flags go back to false on every config load, whatever the server sends.
            SharedPrefs.setBoolean(context, "tutela_init", false);
            saveBooleanSetting(context, jsonObject, "quadrant");
            SharedPrefs.setBoolean(context, "quadrant_init", false);
            saveBooleanSetting(context, jsonObject, "is_notapproved_shown");
            saveBooleanSetting(context, jsonObject, "al_message_page_ads");
            saveBooleanSetting(context, jsonObject, "hide_main_banner");
            saveBooleanSetting(context, jsonObject, "no_msg_rules");
            saveBooleanSetting(context, jsonObject, "no_photo_rules");
            saveIntSetting(context, jsonObject, "max_upload_size");
            saveIntSetting(context, jsonObject, "page_ads_profile_freq");
            saveIntSetting(context, jsonObject, "listing_ads_freq");
            saveIntSetting(context, jsonObject, "photo_ad_pos");
            saveIntSetting(context, jsonObject, "photo_ad_freq");
            // The application must be a MyApplication usable as a CallManager. Any failure here,
            // including a non-object value, only logs a warning.
            try {
                if (jsonObject.has("ice_servers")) {
                    final JSONObject iceServers = jsonObject.getJSONObject("ice_servers");
                    final CallManager application = (MyApplication)((Activity)context).getApplication();
                    if (iceServers != null) {
                        application.setCallConfig(iceServers);
                    }
                    else {
                        application.getClass();
                    }
                }
            }
            catch (Exception ex) {
                Logger.logWarning(ex);
            }
            // There is no has() check: a missing key throws, is ignored, and leaves the persisted
            // value as it was.
            try {
                savePersistString(context, "hp_why_onlines", jsonObject.getString("hp_why_onlines"));
            }
            catch (JSONException ex) {}
            try {
                if (jsonObject.has("country_data")) {
                    // Stored as the object's JSON text, so readers must parse it back.
                    savePersistString(context, "country_data", jsonObject.getJSONObject("country_data").toString());
                }
            }
            catch (JSONException ex) {}
            // title, body and path must all be present. A missing one ends applyConfig after the
            // earlier fields are saved.
            if (jsonObject.has("share_data")) {
                final JSONObject shareData = jsonObject.getJSONObject("share_data");
                SharedPrefs.setString(context, "share_data_title", shareData.getString("title"));
                SharedPrefs.setString(context, "share_data_body", shareData.getString("body"));
                SharedPrefs.setString(context, "share_data_url", shareData.getString("path"));
            }
            if (jsonObject.has("has_eu_cookie")) {
                saveBooleanSetting(context, jsonObject, "has_eu_cookie");
            }
            // The flag is set before p and ptn are read, so a snap_msg lacking them leaves the
            // flag true and skips the rest of the config.
            if (jsonObject.has("snap_msg")) {
                SharedPrefs.setBoolean(context, "snap_msg", true);
                final JSONObject snapMsg = jsonObject.getJSONObject("snap_msg");
                SharedPrefs.setString(context, "image_url_prefix", snapMsg.getString("p"));
                SharedPrefs.setString(context, "thumbnail_url_prefix", snapMsg.getString("ptn"));
            }
            else {
                SharedPrefs.setBoolean(context, "snap_msg", false);
            }
            if (jsonObject.has("msg_spin")) {
                saveBooleanSetting(context, jsonObject, "msg_spin");
            }
            saveIntSetting(context, jsonObject, "chat_len");
            saveIntSetting(context, jsonObject, "ml_perform");
            try {
                if (jsonObject.has("ml_min_face_size")) {
                    // getDouble also accepts ints, so 1 is stored as 1.0f.
                    SharedPrefs.setFloat(context, "ml_min_face_size", (float)jsonObject.getDouble("ml_min_face_size"));
                }
            }
            catch (JSONException ex) {}
            if (jsonObject.has("ml_lang")) {
                saveBooleanSetting(context, jsonObject, "ml_lang");
            }
            if (jsonObject.has("ml_facial")) {
                saveBooleanSetting(context, jsonObject, "ml_facial");
            }
            if (jsonObject.has("rw_backup")) {
                saveBooleanSetting(context, jsonObject, "rw_backup");
            }
            if (jsonObject.has("cb_back")) {
                saveBooleanSetting(context, jsonObject, "cb_back");
            }
            // A missing or non-object linode throws here and skips everything below, including
            // db_reset and ig. Errors inside saveLinodeSettings are handled there.
            saveLinodeSettings(context, jsonObject.getJSONObject("linode"));
            if (jsonObject.has("conv_logging")) {
                saveBooleanSetting(context, jsonObject, "conv_logging");
            }
            saveBooleanSetting(context, jsonObject, "disable_links_pref");
            if (jsonObject.has("video_msg")) {
                saveBooleanSetting(context, jsonObject, "video_msg");
            }
            if (jsonObject.has("enable_instagram")) {
                saveBooleanSetting(context, jsonObject, "enable_instagram");
            }
            saveIntSetting(context, jsonObject, "db_reset");
            if (jsonObject.has("ig")) {
                saveIgSettings(context, jsonObject.getJSONObject("ig"));
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * apply writes to disk asynchronously, but the value is readable in this process at once.
     */
    public static void savePersistString(final Context context, final String str, final String s) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("persist", Context.MODE_PRIVATE).edit();
        edit.putString(str, s);
        edit.apply();
    }
    
    public static void savePersistBoolean(final Context context, final String s, final boolean b) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("persist", Context.MODE_PRIVATE).edit();
        edit.putBoolean(s, b);
        edit.apply();
    }
    
    /**
     * Copies each top-level key into session_Prefs as a string, using one editor. sinch_seq and
     * sinch_sig are dropped, and birthdate is flattened.
     */
    public static void saveSessionFields(final Context context, final JSONObject jsonObject) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences("session_Prefs", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sharedPreferences.edit();
        final Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            final String s = (String)keys.next();
            try {
                if (s.equals("sinch_seq") || s.equals("sinch_sig")) {
                    continue;
                }
                // The birthdate object's m, d and y become birthdate.m, birthdate.d and
                // birthdate.y, each written separately, so a missing y still keeps m and d. A
                // non-object birthdate is skipped.
                if (s.equals("birthdate")) {
                    try {
                        final JSONObject birthdate = jsonObject.getJSONObject("birthdate");
                        if (birthdate != null) {
                            saveSessionString(context, "birthdate.m", birthdate.getString("m"));
                            saveSessionString(context, "birthdate.d", birthdate.getString("d"));
                            saveSessionString(context, "birthdate.y", birthdate.getString("y"));
                        }
                        continue;
                    }
                    catch (Exception ex) {
                        continue;
                    }
                }
                final String string = jsonObject.getString(s);
                if (string == null) {
                    continue;
                }
                edit.putString(s, string);
            }
            catch (JSONException ex) {}
        }
        edit.apply();
        // update_nav is set to "1" only after the batch, even when the object has no keys.
        saveSessionString(context, "update_nav", "1");
    }
    
    /**
     * Each call opens and applies its own editor, so several calls make several separate writes.
     */
    public static void saveSessionString(final Context context, final String str, final String s) {
        final SharedPreferences.Editor edit = context.getSharedPreferences("session_Prefs", Context.MODE_PRIVATE).edit();
        edit.putString(str, s);
        edit.apply();
    }
    
    /**
     * Returns false when the gdpr flag is on and AppUtils.isArabic is false, or when persist's
     * al_gdpr_req is not true. Past those checks it returns true for a missing answer or for a
     * "-1" answer that has expired.
     */
    public static boolean needsGdprConsent(final Context context) {
        try {
            if (!AppUtils.isArabic(context) && SharedPrefs.getBoolean(context, "gdpr", false)) {
                return false;
            }
            if (!context.getSharedPreferences("persist", Context.MODE_PRIVATE).getBoolean("al_gdpr_req", false)) {
                return false;
            }
            final String persistString = getPersistString(context, "al_gdpr_consent");
            // A refusal is asked again once it is older than 30 days.
            if (persistString != null && persistString.equalsIgnoreCase("-1")) {
                final Long consentTime = SharedPrefs.getLong(context, -1L, "al_gdpr_consent_time");
                // A refusal stored at time T and checked at T plus 31 days differs by
                // 2,678,400,000 ms, which is above 2,592,000,000 (30 × 86,400,000), so this
                // returns true. A stored time of -1 skips the check.
                if (consentTime > 0L && new Date().getTime() - consentTime > 2592000000L) {
                    return true;
                }
            }
            // An empty answer means none was given; any other stored answer, such as "1", gives
            // false.
            return persistString == null || persistString.length() == 0;
        }
        catch (Exception ex) {
            // Any failure is logged and treated as no prompt needed.
            Logger.logException(ex);
            return false;
        }
    }
}
