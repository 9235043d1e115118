/* Stand-in for the Facebook SDK's event deactivation manager: its rules come from the app settings fetched from Facebook, and none are fetched here, so a refresh finds none. */
package events;

public final class EventFilterManager {
    public static boolean enabled;
    public static final Refresher refresher = new Refresher();

    public static final class Refresher {
        public void refresh() {
        }
    }
}
