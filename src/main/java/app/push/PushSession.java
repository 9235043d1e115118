package app.push;

/** The push state of the signed-in session; a logout forgets the pushes still queued for the inbox. */
public final class PushSession {
    public static void clear() {
        PushStore.clear();
    }
}
