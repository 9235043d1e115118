/*
 * Acts as a container factory for ModelStore, as a Gson object constructor that yields an empty
 * TreeSet, and as a feature-manager callback that uploads stored error reports. On an enabled
 * result, when auto logging is on and data processing is unrestricted, it reads the report files
 * from the report directory. It keeps those with both a message and a timestamp, sorts them with
 * ErrorReportComparator, and sends at most 1000 of them under "error_reports".
 */
package app.translate;

import com.facebook.internal.FeatureManager;
import com.facebook.internal.Utility;

import components.InstanceContainer;
import components.InstanceFactory;

import com.google.gson.internal.ObjectConstructor;

import errorreports.ErrorReport;
import errorreports.ErrorReportCallback;
import errorreports.ErrorReportComparator;
import errorreports.ErrorReportFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeSet;

import org.json.JSONArray;

import sdk.LogBehavior;
import sdk.RecordingDao;
import sdk.SdkConfig;

import kotlin.jvm.internal.Intrinsics;
import app.util.Logger;

import translation.ModelStore;

public final class ErrorReportSender implements InstanceFactory, FeatureManager.Callback, ObjectConstructor {
  public static final ErrorReportSender instance;
  public static final ErrorReportSender secondaryInstance;


  @Override
  public Object create(InstanceContainer container) {
    return new ModelStore();
  }

  @Override
  public void onCompleted(boolean enabled) {
    if (enabled) {
      HashSet<LogBehavior> behaviors = SdkConfig.loggingBehaviors;
      // The upload is gated the same way as the crash shield reports: auto logging must be on and
      // Utility.isDataProcessingRestricted() must be false.
      if (RecordingDao.isAutoLogEnabled() && !Utility.isDataProcessingRestricted()) {
        File dir = Logger.getReportDir();
        File[] listedFiles;
        if (dir != null) {
          listedFiles = dir.listFiles(ErrorReportFileFilter.instance);
          // Unlike the crash shield path, a null listing is not replaced with an empty array here;
          // this check throws instead.
          Intrinsics.checkNotNullExpressionValue(listedFiles, "reportDir.listFiles { di…OR_REPORT_PREFIX)))\n    }");
        } else {
          listedFiles = new File[0];
        }
        ArrayList<ErrorReport> validReports = new ArrayList<>();
        int i = 0;
        boolean valid;
        for (int length = listedFiles.length; i < length; i++) {
          File file = listedFiles[i];
          ErrorReport report = new ErrorReport(file);
          // A report counts as valid only if its file yielded both a message and a timestamp.
          if (report.message != null && report.timestamp != null) {
            valid = true;
          } else {
            valid = false;
          }
          if (valid) {
            validReports.add(report);
          }
        }
        ErrorReportComparator comparator = ErrorReportComparator.instance;
        // The sort runs before the cap, so the comparator's order decides which reports are sent:
        // with 1500 valid reports, indexes 0 to 999 are put and the other 500 are left out.
        if (validReports.size() > 1) {
          Collections.sort(validReports, comparator);
        }
        JSONArray error = new JSONArray();
        int index = 0;
        while (index < validReports.size() && index < 1000) {
          error.put(validReports.get(index));
          index++;
        }
        // The callback gets the whole valid list, including any reports past the 1000 sent, and
        // sendReports is called even when the array is empty.
        Logger.sendReports("error_reports", error, new ErrorReportCallback(validReports));
      }
    }
  }

  @Override
  public Object construct() {
    return new TreeSet<>();
  }

  static {
    instance = new ErrorReportSender();
    secondaryInstance = new ErrorReportSender();
  }
}
