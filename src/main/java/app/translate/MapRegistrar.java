/*
 * Combines four roles: a datatransport Transformer that encodes a String to bytes, a container
 * factory for ModelLoader, a Gson constructor for empty LinkedHashMaps, and a feature-manager
 * callback that starts EventIndexer. The static block creates three separate instances.
 */
package app.translate;

import com.facebook.internal.FeatureManager;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdt;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzeh;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import com.google.gson.internal.ObjectConstructor;

import crashshield.ErrorReporter;

import com.google.android.datatransport.Transformer;

import indexing.EventIndexer;

import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import storage.ModelFiles;

import translation.ModelLoader;

public final class MapRegistrar implements InstanceFactory, FeatureManager.Callback, ObjectConstructor, Transformer {
  public static final MapRegistrar instance;
  public static final MapRegistrar secondaryInstance;
  public static final MapRegistrar tertiaryInstance;

  @Override
  public Object apply(Object obj) {
    // A non-String input makes this cast throw ClassCastException. getBytes uses the platform
    // default charset, which is UTF-8 on Android.
    String str = (String) obj;
    return str.getBytes();
  }

  @Override
  public Object create(InstanceContainer container) {
    ScopedInstanceContainer scopedContainer = (ScopedInstanceContainer) container;
    // The lookups follow the ModelLoader constructor's argument order, and the zzdt.zzb lookup
    // takes index 3 as the other factories do.
    return new ModelLoader(scopedContainer.get(ModelFiles.class), scopedContainer.get(ModelLoader.Config.class), scopedContainer.get(zzdt.zzb.class).get(3), scopedContainer.get(zzeh.class));
  }

  @Override
  public void onCompleted(boolean enabled) {
    if (enabled) {
      AtomicBoolean indexerEnabled = EventIndexer.enabled;
      // Follows the same guarded pattern as the event filter callback: it is skipped when the
      // class is blocked, and a failure in set or initialize goes to ErrorReporter instead of the
      // caller.
      if (!ErrorReporter.isBlocked(EventIndexer.class)) {
        try {
          // The flag is set before initialize, so it remains true if initialize throws.
          EventIndexer.enabled.set(true);
          EventIndexer.initialize();
        } catch (Throwable e) {
          ErrorReporter.handleThrowable(EventIndexer.class, e);
        }
      }
    }
  }

  @Override
  public Object construct() {
    return new LinkedHashMap<>();
  }

  static {
    instance = new MapRegistrar();
    secondaryInstance = new MapRegistrar();
    tertiaryInstance = new MapRegistrar();
  }
}
