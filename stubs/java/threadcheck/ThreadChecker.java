/* Stand-in for the Facebook SDK's ThreadCheckHandler (checks that UI calls are made on the main thread), which the merged code only loads. */
package threadcheck;

public final class ThreadChecker {
    /** Read by the merged code only as its class is loaded. */
    public static int state;
}
