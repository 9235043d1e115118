/* Stand-in for the Facebook SDK's ThreadCheckHandler (checks that UI calls are made on the main thread), which the merged code only loads. */
package threadcheck;

public final class ThreadChecker {
    public static int state;
}
