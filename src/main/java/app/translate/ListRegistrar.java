/*
 * Serves three callers: a container factory that builds a ModelLoader.Factory from the container's
 * ModelFiles, a Gson constructor that returns a new empty ArrayList on each call, and a
 * feature-manager callback that sets SdkConfig.featureFlag when the feature is enabled.
 */
package app.translate;

import com.facebook.internal.FeatureManager;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

import sdk.SdkConfig;

import storage.ModelFiles;

import translation.ModelLoader;

public final class ListRegistrar implements InstanceFactory, ObjectConstructor, FeatureManager.Callback {
  public static final ListRegistrar instance;
  public static final ListRegistrar secondaryInstance;

  @Override
  public Object create(InstanceContainer container) {
    return new ModelLoader.Factory(((ScopedInstanceContainer) container).get(ModelFiles.class));
  }

  @Override
  public void onCompleted(boolean enabled) {
    if (enabled) {
      // A disabled result leaves the flag as it was rather than clearing it.
      SdkConfig.featureFlag = true;
    }
  }

  @Override
  public Object construct() {
    return new ArrayList<>();
  }

  static {
    instance = new ListRegistrar();
    secondaryInstance = new ListRegistrar();
  }
}
