/*
 * Serves two roles: as a container factory it builds a TranslateEngine after resolving its
 * dependencies, and as a feature-manager callback it sets up crash handling. On an enabled result
 * it installs an uncaught-exception handler under a lock. Then, if the CrashShield feature is on,
 * it uploads every valid stored instrument report in one batch of API requests and sets
 * ErrorReporter.enabled. Both static instances are built in the static block at the end.
 */
package app.translate;

import android.content.Context;
import android.util.Log;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.Utility;
import com.facebook.internal.Validate;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdr;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzdt;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzec;
import com.google.android.gms.internal.firebase_ml_naturallanguage_translate.zzeh;

import components.InstanceContainer;
import components.InstanceFactory;
import components.ScopedInstanceContainer;

import crash.UncaughtCrashHandler;

import crashshield.ErrorReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiRequest;
import sdk.LogBehavior;
import sdk.RecordingDao;
import sdk.RequestBatch;
import sdk.RequestTask;
import sdk.SdkConfig;

import shieldreports.ReportFileFilter;
import com.facebook.internal.instrument.InstrumentData;
import shieldreports.ShieldReportCallback;

import app.util.UserSession;
import kotlin.jvm.internal.Intrinsics;
import app.util.Logger;

import threadcheck.ThreadChecker;

import translation.ModelLoader;
import translation.TranslateEngine;

public final class CrashShieldInitializer implements InstanceFactory, FeatureManager.Callback {
  public static final CrashShieldInitializer instance;
  public static final CrashShieldInitializer secondaryInstance;

  @Override
  public Object create(InstanceContainer container) {
    ScopedInstanceContainer scopedContainer = (ScopedInstanceContainer) container;
    zzdr zzdrInstance = scopedContainer.get(zzdr.class);
    Context context = scopedContainer.get(Context.class);
    // Index 3 of the zzdt.zzb lookup is the entry taken, the same index the other factories in
    // this package use.
    zzdt zzdtInstance = scopedContainer.get(zzdt.zzb.class).get(3);
    ModelLoader modelLoader = scopedContainer.get(ModelLoader.class);
    zzeh zzehInstance = scopedContainer.get(zzeh.class);
    zzec zzecInstance = scopedContainer.get(zzec.class);
    return new TranslateEngine();
  }

  @Override
  public void onCompleted(boolean enabled) {
    if (enabled) {
      // The lock stops concurrent callbacks from both installing a handler, and the null check
      // inside it makes a second enabling call only log a warning.
      synchronized (UncaughtCrashHandler.lock) {
        HashSet<LogBehavior> behaviors = SdkConfig.loggingBehaviors;
        if (RecordingDao.isAutoLogEnabled()) {
          // Pending crash reports are flushed before the handler is installed, and only when auto
          // logging is on.
          UncaughtCrashHandler.Reports.sendPending();
        }
        if (UncaughtCrashHandler.instance != null) {
          Log.w(UncaughtCrashHandler.tag, "Already enabled!");
        }
        else {
          // The previous default handler is passed in so the new one can wrap it, and the
          // assignment below sets both the static instance and the default handler in one step.
          Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
          UncaughtCrashHandler crashShieldHandler = new UncaughtCrashHandler(previousHandler);
          Thread.setDefaultUncaughtExceptionHandler(UncaughtCrashHandler.instance = crashShieldHandler);
        }
      }
      // Reports are uploaded only when auto logging is on and data processing is unrestricted. ErrorReporter is
      // enabled whenever this feature is on, whether or not anything is uploaded.
      if (FeatureManager.isEnabled(FeatureManager.Feature.CrashShield)) {
        UserSession.analysisEnabled = true;
        if (RecordingDao.isAutoLogEnabled() && !Utility.isDataProcessingRestricted()) {
          File dir = Logger.getReportDir();
          File[] listedFiles;
          // A missing directory and a null listFiles result (an unreadable path or a path that is
          // not a directory) both become an empty array, so the loop runs zero times.
          if (dir == null) {
            listedFiles = new File[0];
          } else {
            listedFiles = dir.listFiles(ReportFileFilter.instance);
            if (listedFiles == null) {
              listedFiles = new File[0];
            }
          }
          List<ApiRequest> validReports = new ArrayList<>();
          int i = 0;
          for (int length = listedFiles.length; i < length; i++) {
            File file = listedFiles[i];
            Intrinsics.checkNotNullParameter(file, "file");
            InstrumentData report = new InstrumentData(file);
            // Only reports that pass isValid become requests, and each gets its own
            // ShieldReportCallback bound to that report.
            if (report.isValid()) {
              JSONObject params = new JSONObject();
              try {
                params.put("crash_shield", report.toString());
                // The path is the app id followed by "/instruments", so an app id of 123 gives
                // "123/instruments".
                String str = String.format("%s/instruments", Arrays.copyOf(new Object[]{SdkConfig.getAppId()}, 1));
                Intrinsics.checkNotNullExpressionValue(str, "java.lang.String.format(format, *args)");
                ShieldReportCallback callback = new ShieldReportCallback(report);
                ApiRequest request = ApiRequest.Companion.newRequest(null, str, params, callback);
                validReports.add(request);
              } catch (JSONException e) {
                // A report that cannot be serialized is skipped.
              }
            }
          }
          // Nothing is sent when no report is valid; otherwise all requests go out together as one
          // RequestTask on the SDK executor.
          if (!validReports.isEmpty()) {
            RequestBatch requests = new RequestBatch(validReports);
            Validate.notEmptyAndContainsNoNulls(requests, "requests");
            RequestTask task = new RequestTask(requests);
            task.executeOnExecutor(SdkConfig.getExecutor(), new Void[0]);
          }
        }
        ErrorReporter.enabled = true;
      }
      if (FeatureManager.isEnabled(FeatureManager.Feature.ThreadCheck)) {
        int threadState = ThreadChecker.state;
      }
    }
  }

  static {
    // Both singletons are created here as separate objects. The class holds no per-instance state,
    // so they behave alike.
    instance = new CrashShieldInitializer();
    secondaryInstance = new CrashShieldInitializer();
  }
}
