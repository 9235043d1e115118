/* Stand-in for an internal listener type of ML Kit's model management, registered as a set in the component container. */
package translation;

public interface ModelListener {
}
