/*
 * Container factory that builds a TranslateService. The container passed in must be a
 * ScopedInstanceContainer, because create casts it before looking up the ModelStore and
 * TranslateEngine instances.
 */
package app.translate;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import translation.ModelStore;
import translation.TranslateEngine;
import translation.TranslateService;

public final class ComponentRegistrar implements InstanceFactory {
  public static final ComponentRegistrar instance = new ComponentRegistrar();

  @Override
  public final Object create(InstanceContainer container) {
    ScopedInstanceContainer scopedContainer = (ScopedInstanceContainer) container;
    ModelStore modelStore = scopedContainer.get(ModelStore.class);
    TranslateEngine translateEngine = scopedContainer.get(TranslateEngine.class);
    return new TranslateService();
  }
}
