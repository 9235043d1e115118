/* Stand-in for the Facebook SDK's codeless event indexer: its event bindings come from the app settings fetched from Facebook, and none are fetched here, so initialising sets up nothing. */
package indexing;

import java.util.concurrent.atomic.AtomicBoolean;

public final class EventIndexer {
    public static final AtomicBoolean enabled = new AtomicBoolean(false);

    public static void initialize() {
    }
}
