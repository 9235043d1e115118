/* Stand-in for ML Kit's model registry: it keeps the model listeners registered in the component container. */
package models;

import java.util.Set;

import translation.ModelListener;

public final class ModelHub {
    public static final class Registry {
        public final Set<ModelListener> listeners;

        public Registry(Set<ModelListener> listeners) {
            this.listeners = listeners;
        }
    }
}
