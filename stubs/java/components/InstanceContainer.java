/* Stand-in for Firebase components' ComponentContainer (merged into ML Kit translate here): the registry a component factory takes its dependencies from, by class. */
package components;

import java.util.Set;

public interface InstanceContainer {
    <T> T get(Class<T> type);

    <T> Set<T> setOf(Class<T> type);
}
