/*
 * Builds the translator instance map from the container, gives Gson empty LinkedTreeMaps, and
 * starts ANR monitoring when a feature callback arrives enabled. Monitoring starts at most once:
 * under the AnrMonitor class lock, the started flag is flipped, pending reports are sent if auto
 * logging is on, and the watcher task is scheduled. Each step is skipped when ErrorReporter has
 * blocked the class involved.
 */
package app.translate;

import android.content.Context;

import anr.AnrMonitor;
import anr.AnrWatcher;

import com.facebook.internal.FeatureManager;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdm;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdt;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdy;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzeh;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.LinkedTreeMap;

import crashshield.ErrorReporter;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sdk.LogBehavior;
import sdk.RecordingDao;
import sdk.SdkConfig;

import translation.ModelLoader;
import translation.TranslateService;

public final class TranslatorRegistrar implements InstanceFactory, FeatureManager.Callback, ObjectConstructor {
    public static final TranslatorRegistrar instance = new TranslatorRegistrar();
    public static final TranslatorRegistrar secondaryInstance = new TranslatorRegistrar();

    @Override
    public void onCompleted(boolean enabled) {
        if (enabled) {
            AtomicBoolean started = AnrMonitor.started;
            Class<AnrMonitor> monitorClass = AnrMonitor.class;
            // Holding the AnrMonitor class lock makes the blocked check and the start atomic with
            // respect to other callers, and it also shares the lock with any static synchronized
            // code in that class.
            synchronized (monitorClass) {
                if (!ErrorReporter.isBlocked(monitorClass)) {
                    try {
                        // Only the first enabling call starts the monitor.
                        if (!AnrMonitor.started.getAndSet(true)) {
                            HashSet<LogBehavior> behaviors = SdkConfig.loggingBehaviors;
                            if (RecordingDao.isAutoLogEnabled()) {
                                AnrMonitor.sendReports();
                            }
                            int watcherState = AnrWatcher.state;
                            if (!ErrorReporter.isBlocked(AnrWatcher.class)) {
                                try {
                                    // The check runs at once and then every 500 ms at a fixed
                                    // rate, so over the first 10 seconds it runs 21 times if each
                                    // run finishes in time.
                                    AnrWatcher.scheduler.scheduleAtFixedRate(AnrWatcher.checkTask, 0L, 500, TimeUnit.MILLISECONDS);
                                } catch (Throwable e) {
                                    // A scheduling failure is reported against AnrWatcher only;
                                    // started stays true, so later calls do not retry.
                                    ErrorReporter.handleThrowable(AnrWatcher.class, e);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // Covers failures while sending reports or checking the watcher. They are
                        // reported against AnrMonitor, and started stays true here as well.
                        ErrorReporter.handleThrowable(monitorClass, e);
                    }
                }
            }
        }
    }

    @Override
    public Object create(InstanceContainer container) {
        ScopedInstanceContainer scopedContainer = (ScopedInstanceContainer) container;
        // The arguments must follow the InstanceMap constructor's order. Every TranslateService in
        // the container is passed in as a set, and the zzdt.zzb lookup again takes index 3.
        return new com.google.firebase.ml.naturallanguage.translate.FirebaseTranslator.InstanceMap(
                scopedContainer.get(Context.class),
                scopedContainer.setOf(TranslateService.class),
                scopedContainer.get(zzdt.zzb.class).get(3),
                scopedContainer.get(zzdm.class),
                scopedContainer.get(zzdy.class),
                scopedContainer.get(zzeh.class),
                scopedContainer.get(ModelLoader.class));
    }

    @Override
    public Object construct() {
        return new LinkedTreeMap<>();
    }
}
