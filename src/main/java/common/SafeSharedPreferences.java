/*
 * Wraps another SharedPreferences object and passes every read and listener call straight through.
 * Writes go through SafeEditor, which wraps the real editor. commit() on SafeEditor stays
 * synchronous on the caller's thread. apply() queues a commit() on the one shared background
 * thread.
 */
package common;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SharedPreferences wrapper used on API 24 and below (MyApplication.getSharedPreferences): reads go
 * to the wrapped preferences; apply() writes on one background thread with commit(), so the main
 * thread never waits on the system's pending-write queue.
 */
public final class SafeSharedPreferences implements SharedPreferences {
    /**
     * With a single thread, queued commits run one at a time in the order apply was called, so
     * later writes to a key win.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** One wrapper per preferences name. */
    public static final HashMap instances = new HashMap();

    private final SharedPreferences prefs;
    public final String name;

    public SafeSharedPreferences(SharedPreferences prefs, String name) {
        this.prefs = prefs;
        this.name = name;
    }

    @Override public Map<String, ?> getAll() { return prefs.getAll(); }
    @Override public String getString(String key, String defValue) { return prefs.getString(key, defValue); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { return prefs.getStringSet(key, defValues); }
    @Override public int getInt(String key, int defValue) { return prefs.getInt(key, defValue); }
    @Override public long getLong(String key, long defValue) { return prefs.getLong(key, defValue); }
    @Override public float getFloat(String key, float defValue) { return prefs.getFloat(key, defValue); }
    @Override public boolean getBoolean(String key, boolean defValue) { return prefs.getBoolean(key, defValue); }
    @Override public boolean contains(String key) { return prefs.contains(key); }

    @Override
    public Editor edit() {
        // Each edit() wraps a fresh editor from the wrapped preferences, so changes made through
        // one editor are not seen by another until it is committed.
        return new SafeEditor(prefs.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static final class SafeEditor implements Editor {
        private final Editor editor;

        SafeEditor(Editor editor) {
            this.editor = editor;
        }

        @Override public Editor putString(String key, String value) { editor.putString(key, value); return this; }
        @Override public Editor putStringSet(String key, Set<String> values) { editor.putStringSet(key, values); return this; }
        @Override public Editor putInt(String key, int value) { editor.putInt(key, value); return this; }
        @Override public Editor putLong(String key, long value) { editor.putLong(key, value); return this; }
        @Override public Editor putFloat(String key, float value) { editor.putFloat(key, value); return this; }
        @Override public Editor putBoolean(String key, boolean value) { editor.putBoolean(key, value); return this; }
        @Override public Editor remove(String key) { editor.remove(key); return this; }
        @Override public Editor clear() { editor.clear(); return this; }
        /**
         * This blocks the calling thread until the write finishes and returns its result.
         */
        @Override public boolean commit() { return editor.commit(); }

        @Override
        public void apply() {
            // apply returns at once. Until the queued commit runs, reads still return the old
            // values, and the commit's boolean result is discarded.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    editor.commit();
                }
            });
        }
    }
}
