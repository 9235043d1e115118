/* Stand-in for Firebase components' RestrictedComponentContainer: the container a factory is handed, limited to the dependencies its component declares. */
package components;

public interface ScopedInstanceContainer extends InstanceContainer {
}
