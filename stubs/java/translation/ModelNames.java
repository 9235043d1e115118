/* Stand-in for ML Kit translate's model naming: a translation model is named by its source and target language codes. */
package translation;

public final class ModelNames {
    /** Read by the merged code only as its class is loaded. */
    public static int id;

    public static String modelKey(String source, String target) {
        return source + "_" + target;
    }
}
