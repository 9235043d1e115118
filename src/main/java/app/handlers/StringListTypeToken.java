package app.handlers;

import java.util.ArrayList;

/**
 * Gson type token that captures ArrayList<String>, so a JSON array can be read as a list of
 * strings.
 */
public final class StringListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<String>> {
}
