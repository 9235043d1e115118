/*
 * Converts the params of a ShareArguments into a JSONObject by looking up a ValueWriter for each
 * value's exact runtime class in the static writers map. String values are copied as they are,
 * String[] values become JSONArrays, and JSONArray values are rejected. A value of any other class
 * throws IllegalArgumentException.
 */
package app.share;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.share.model.ShareArguments;

public final class BundleConverter
{
    /**
     * Keyed by exact class, so subclasses and boxed numbers find no writer; supporting a new type
     * means adding an entry here.
     */
    public static final HashMap<Class<?>, ValueWriter> writers = new HashMap<Class<?>, ValueWriter>();
    
    static {
        BundleConverter.writers.put(String.class, new ValueWriter() {
            @Override
            public final void write(final JSONObject jsonObject, final String s, final Object o) throws JSONException {
                jsonObject.put(s, o);
            }
        });
        BundleConverter.writers.put(String[].class, new ValueWriter() {
            @Override
            public final void write(final JSONObject jsonObject, final String str, final Object o) throws JSONException {
                final JSONArray value = new JSONArray();
                String[] array;
                for (int length = (array = (String[])o).length, i = 0; i < length; ++i) {
                    value.put(array[i]);
                }
                jsonObject.put(str, (Object)value);
            }
        });
        BundleConverter.writers.put(JSONArray.class, new ValueWriter() {
            @Override
            public final void write(final JSONObject jsonObject, final String s, final Object o) throws JSONException {
                // Registered so that JSONArray fails with this message instead of the generic
                // "Unsupported type" one.
                throw new IllegalArgumentException("JSONArray's are not supported in bundles.");
            }
        });
    }
    
    /**
     * A null argument gives null, and null values are skipped, so {a:"x", b:null, c:["p","q"]}
     * yields {"a":"x","c":["p","q"]}. The first unsupported value aborts the whole conversion.
     */
    public static JSONObject toJson(final ShareArguments shareArguments) throws JSONException {
        if (shareArguments == null) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject();
        for (final String s : shareArguments.params.keySet()) {
            final Object value = shareArguments.params.get(s);
            if (value == null) {
                continue;
            }
            final ValueWriter valueWriter = BundleConverter.writers.get(value.getClass());
            if (valueWriter == null) {
                throw new IllegalArgumentException(new StringBuilder("Unsupported type: ").append(value.getClass()).toString());
            }
            valueWriter.write(jsonObject, s, value);
        }
        return jsonObject;
    }
    
    public interface ValueWriter
    {
        void write(final JSONObject json, final String key, final Object value) throws JSONException;
    }
}
