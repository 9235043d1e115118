/*
 * Builds a ModelHub.Registry from the set of all ModelListener instances in the container and
 * gives Gson empty LinkedHashSets. When a feature callback arrives enabled, it turns on
 * EventFilterManager and refreshes it.
 */
package app.translate;

import com.facebook.internal.FeatureManager;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import com.google.gson.internal.ObjectConstructor;

import crashshield.ErrorReporter;

import events.EventFilterManager;

import java.util.LinkedHashSet;

import models.ModelHub;

import translation.ModelListener;

public final class ListenerSetRegistrar implements InstanceFactory, FeatureManager.Callback, ObjectConstructor {
  public static final ListenerSetRegistrar instance;
  public static final ListenerSetRegistrar secondaryInstance;

  @Override
  public Object create(InstanceContainer container) {
    return new ModelHub.Registry(((ScopedInstanceContainer) container).setOf(ModelListener.class));
  }

  @Override
  public void onCompleted(boolean enabled) {
    if (enabled) {
      boolean filterEnabled = EventFilterManager.enabled;
      // Nothing runs when ErrorReporter has blocked EventFilterManager. Any throwable from
      // enabling or refreshing goes to ErrorReporter.handleThrowable instead of the caller.
      if (!ErrorReporter.isBlocked(EventFilterManager.class)) {
        try {
          // The flag is set before refresh, so it stays true even if refresh throws.
          EventFilterManager.enabled = true;
          EventFilterManager.refresher.refresh();
        } catch (Throwable e) {
          ErrorReporter.handleThrowable(EventFilterManager.class, e);
        }
      }
    }
  }

  @Override
  public Object construct() {
    return new LinkedHashSet<>();
  }

  static {
    instance = new ListenerSetRegistrar();
    secondaryInstance = new ListenerSetRegistrar();
  }
}
