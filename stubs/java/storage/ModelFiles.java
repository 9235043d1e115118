/* Stand-in for ML Kit's model file manager (where downloaded models are kept), looked up from the component container by its class. */
package storage;

public final class ModelFiles {
}
