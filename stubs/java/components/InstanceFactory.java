/* Stand-in for Firebase components' ComponentFactory: builds a component's instance from its container. */
package components;

public interface InstanceFactory<T> {
    T create(InstanceContainer container);
}
