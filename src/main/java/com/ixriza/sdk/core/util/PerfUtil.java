/*
 * Records startup checkpoints as timestamps under fixed string keys and turns them into a flat
 * string map for a single cold start report. Each public mark method stores its key's first uptime
 * and elapsed-realtime readings in two static insertion-ordered maps. getColdStartReportParams
 * walks those keys in the order they were first marked to derive offsets from application start,
 * gaps between neighbouring checkpoints, per-phase durations and whole-start totals.
 * reportColdStartPerf checks flags from IxriZaCore, claims the process-wide reported flag, and
 * hands the map to IxriZaLogger. All state is static, so it lives for the whole process and is
 * shared by every caller.
 */
package com.ixriza.sdk.core.util;

import android.os.SystemClock;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only static members and a private constructor, so the class is never instantiated and all
 * checkpoints land in the same two maps.
 */
public class PerfUtil {
  public static final String EVENT_GAME_COLD_START_PERF = "game_cold_start_perf";
  /**
   * SystemClock.uptimeMillis per key, which stops while the device is in deep sleep; insertion
   * order here defines the order of the "_to_" gap keys in the report.
   */
  private static final LinkedHashMap<String, Long> NODES = new LinkedHashMap<>();
  /**
   * SystemClock.elapsedRealtime for the same keys, which keeps counting through deep sleep; read
   * only when working out suspended time.
   */
  private static final LinkedHashMap<String, Long> NODES_REALTIME = new LinkedHashMap<>();
  /**
   * Key strings double as prefixes of report parameter names, e.g. this one yields
   * "application_on_create_start_elapsed_ms"; renaming a key renames the reported fields.
   */
  private static final String APPLICATION_ON_CREATE_START = "application_on_create_start";
  private static final String APP_CRASH_HELPER_INIT_START = "app_crash_helper_init_start";
  private static final String APP_CRASH_HELPER_INIT_END = "app_crash_helper_init_end";
  private static final String APP_CRASH_HELPER_PATCH_START = "app_crash_helper_patch_start";
  private static final String APP_CRASH_HELPER_PATCH_END = "app_crash_helper_patch_end";
  private static final String LOG_UTIL_INIT_START = "log_util_init_start";
  private static final String LOG_UTIL_INIT_END = "log_util_init_end";
  private static final String USER_AGENT_UTIL_INIT_START = "user_agent_util_init_start";
  private static final String USER_AGENT_UTIL_INIT_END = "user_agent_util_init_end";
  private static final String INSTALL_IXRIZA_SDK_START = "install_ixriza_sdk_start";
  private static final String INSTALL_IXRIZA_SDK_END = "install_ixriza_sdk_end";
  private static final String ENV_UTIL_GET_PROP_SDK_ENV_START = "env_util_get_prop_sdk_env_start";
  private static final String ENV_UTIL_GET_PROP_SDK_ENV_END = "env_util_get_prop_sdk_env_end";
  private static final String SDK_CONFIG_MANAGER_INIT_START = "sdk_config_manager_init_start";
  private static final String SDK_CONFIG_MANAGER_INIT_END = "sdk_config_manager_init_end";
  private static final String IS_MAIN_PROCESS_START = "is_main_process_start";
  private static final String IS_MAIN_PROCESS_END = "is_main_process_end";
  private static final String WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_START =
      "webview_set_data_directory_suffix_sub_process_start";
  private static final String WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_END =
      "webview_set_data_directory_suffix_sub_process_end";
  private static final String WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_START =
      "webview_set_data_directory_suffix_samsung_start";
  private static final String WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_END =
      "webview_set_data_directory_suffix_samsung_end";
  private static final String SET_SDK_ENVIRONMENT_START = "set_sdk_environment_start";
  private static final String SET_SDK_ENVIRONMENT_END = "set_sdk_environment_end";
  private static final String AROUTER_INIT_START = "arouter_init_start";
  private static final String AROUTER_INIT_END = "arouter_init_end";
  private static final String IXRIZA_HTTP_INIT_START = "ixriza_http_init_start";
  private static final String IXRIZA_HTTP_INIT_END = "ixriza_http_init_end";
  private static final String IXRIZA_HTTP_CONFIG_START = "ixriza_http_config_start";
  private static final String IXRIZA_HTTP_CONFIG_END = "ixriza_http_config_end";
  private static final String IXRIZA_HTTP_ADD_INTERCEPTORS_START = "ixriza_http_add_interceptors_start";
  private static final String IXRIZA_HTTP_ADD_INTERCEPTORS_END = "ixriza_http_add_interceptors_end";
  private static final String APP_RESTORE_HANDLER_INIT_START = "app_restore_handler_init_start";
  private static final String APP_RESTORE_HANDLER_INIT_END = "app_restore_handler_init_end";
  private static final String IXRIZA_IMAGE_LOADER_INIT_START = "ixriza_image_loader_init_start";
  private static final String IXRIZA_IMAGE_LOADER_INIT_END = "ixriza_image_loader_init_end";
  private static final String IXRIZA_THREAD_MONITOR_INIT_START = "ixriza_thread_monitor_init_start";
  private static final String IXRIZA_THREAD_MONITOR_INIT_END = "ixriza_thread_monitor_init_end";
  private static final String LOG_UTIL_SET_LOG_LEVEL_START = "log_util_set_log_level_start";
  private static final String LOG_UTIL_SET_LOG_LEVEL_END = "log_util_set_log_level_end";
  private static final String LANGUAGE_UTIL_GET_DEVICE_LOCALE_START = "language_util_get_device_locale_start";
  private static final String LANGUAGE_UTIL_GET_DEVICE_LOCALE_END = "language_util_get_device_locale_end";
  private static final String UM_CONFIGURE_INIT_START = "um_configure_init_start";
  private static final String UM_CONFIGURE_INIT_END = "um_configure_init_end";
  private static final String IXRIZA_CMP_INIT_START = "ixriza_cmp_init_start";
  private static final String IXRIZA_CMP_INIT_END = "ixriza_cmp_init_end";
  private static final String APPLICATION_ON_CREATE_END = "application_on_create_end";
  private static final String ACTIVITY_ON_CREATE_START = "activity_on_create_start";
  private static final String ACTIVITY_BEFORE_SUPER_ON_CREATE = "activity_before_super_on_create";
  private static final String ACTIVITY_AFTER_SUPER_ON_CREATE = "activity_after_super_on_create";
  private static final String ACTIVITY_HIDE_BOTTOM_UI_END = "activity_hide_bottom_ui_end";
  private static final String ACTIVITY_INIT_SDK_START = "activity_init_sdk_start";
  private static final String ACTIVITY_INIT_SDK_END = "activity_init_sdk_end";
  private static final String ACTIVITY_ON_CREATE_END = "activity_on_create_end";
  private static final String UNITY_PLAYER_CREATE_START = "unity_player_create_start";
  private static final String UNITY_PLAYER_CREATE_END = "unity_player_create_end";
  /**
   * Becomes true once a report has been claimed and is never reset, so at most one cold start
   * report is made per process.
   */
  private static boolean reported = false;

  private PerfUtil() {
  }

  /**
   * First call wins: a repeated key keeps its original timestamps and insertion position. Both
   * maps are written together under the same check, so they always hold the same key set.
   */
  private static void mark(String key) {
    if (!NODES.containsKey(key)) {
      NODES.put(key, SystemClock.uptimeMillis());
      NODES_REALTIME.put(key, SystemClock.elapsedRealtime());
    }
  }

  /**
   * Each mark method below records one checkpoint through mark, so calling one a second time is a
   * no-op.
   */
  public static void markApplicationOnCreateStart() {
    mark(APPLICATION_ON_CREATE_START);
  }

  public static void markAppCrashHelperInitStart() {
    mark(APP_CRASH_HELPER_INIT_START);
  }

  public static void markAppCrashHelperInitEnd() {
    mark(APP_CRASH_HELPER_INIT_END);
  }

  public static void markAppCrashHelperPatchStart() {
    mark(APP_CRASH_HELPER_PATCH_START);
  }

  public static void markAppCrashHelperPatchEnd() {
    mark(APP_CRASH_HELPER_PATCH_END);
  }

  public static void markLogUtilInitStart() {
    mark(LOG_UTIL_INIT_START);
  }

  public static void markLogUtilInitEnd() {
    mark(LOG_UTIL_INIT_END);
  }

  public static void markUserAgentUtilInitStart() {
    mark(USER_AGENT_UTIL_INIT_START);
  }

  public static void markUserAgentUtilInitEnd() {
    mark(USER_AGENT_UTIL_INIT_END);
  }

  /**
   * Records the install_ixriza_sdk_start checkpoint; the matching end mark below pairs with it for
   * install_ixriza_sdk_duration_ms.
   */
  public static void markInstallOneMTSDKStart() {
    mark(INSTALL_IXRIZA_SDK_START);
  }

  public static void markInstallOneMTSDKEnd() {
    mark(INSTALL_IXRIZA_SDK_END);
  }

  public static void markEnvUtilGetPropSdkEnvStart() {
    mark(ENV_UTIL_GET_PROP_SDK_ENV_START);
  }

  public static void markEnvUtilGetPropSdkEnvEnd() {
    mark(ENV_UTIL_GET_PROP_SDK_ENV_END);
  }

  public static void markSdkConfigManagerInitStart() {
    mark(SDK_CONFIG_MANAGER_INIT_START);
  }

  public static void markSdkConfigManagerInitEnd() {
    mark(SDK_CONFIG_MANAGER_INIT_END);
  }

  public static void markIsMainProcessStart() {
    mark(IS_MAIN_PROCESS_START);
  }

  public static void markIsMainProcessEnd() {
    mark(IS_MAIN_PROCESS_END);
  }

  public static void markWebViewSetDataDirectorySuffixSubProcessStart() {
    mark(WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_START);
  }

  public static void markWebViewSetDataDirectorySuffixSubProcessEnd() {
    mark(WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_END);
  }

  public static void markWebViewSetDataDirectorySuffixSamsungStart() {
    mark(WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_START);
  }

  public static void markWebViewSetDataDirectorySuffixSamsungEnd() {
    mark(WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_END);
  }

  public static void markSetSdkEnvironmentStart() {
    mark(SET_SDK_ENVIRONMENT_START);
  }

  public static void markSetSdkEnvironmentEnd() {
    mark(SET_SDK_ENVIRONMENT_END);
  }

  public static void markARouterInitStart() {
    mark(AROUTER_INIT_START);
  }

  public static void markARouterInitEnd() {
    mark(AROUTER_INIT_END);
  }

  public static void markIxriZaHttpInitStart() {
    mark(IXRIZA_HTTP_INIT_START);
  }

  public static void markIxriZaHttpInitEnd() {
    mark(IXRIZA_HTTP_INIT_END);
  }

  public static void markIxriZaHttpConfigStart() {
    mark(IXRIZA_HTTP_CONFIG_START);
  }

  public static void markIxriZaHttpConfigEnd() {
    mark(IXRIZA_HTTP_CONFIG_END);
  }

  public static void markIxriZaHttpAddInterceptorsStart() {
    mark(IXRIZA_HTTP_ADD_INTERCEPTORS_START);
  }

  public static void markIxriZaHttpAddInterceptorsEnd() {
    mark(IXRIZA_HTTP_ADD_INTERCEPTORS_END);
  }

  public static void markAppRestoreHandlerInitStart() {
    mark(APP_RESTORE_HANDLER_INIT_START);
  }

  public static void markAppRestoreHandlerInitEnd() {
    mark(APP_RESTORE_HANDLER_INIT_END);
  }

  public static void markIxriZaImageLoaderInitStart() {
    mark(IXRIZA_IMAGE_LOADER_INIT_START);
  }

  public static void markIxriZaImageLoaderInitEnd() {
    mark(IXRIZA_IMAGE_LOADER_INIT_END);
  }

  public static void markIxriZaThreadMonitorInitStart() {
    mark(IXRIZA_THREAD_MONITOR_INIT_START);
  }

  public static void markIxriZaThreadMonitorInitEnd() {
    mark(IXRIZA_THREAD_MONITOR_INIT_END);
  }

  public static void markLogUtilSetLogLevelStart() {
    mark(LOG_UTIL_SET_LOG_LEVEL_START);
  }

  public static void markLogUtilSetLogLevelEnd() {
    mark(LOG_UTIL_SET_LOG_LEVEL_END);
  }

  public static void markLanguageUtilGetDeviceLocaleStart() {
    mark(LANGUAGE_UTIL_GET_DEVICE_LOCALE_START);
  }

  public static void markLanguageUtilGetDeviceLocaleEnd() {
    mark(LANGUAGE_UTIL_GET_DEVICE_LOCALE_END);
  }

  public static void markUMConfigureInitStart() {
    mark(UM_CONFIGURE_INIT_START);
  }

  public static void markUMConfigureInitEnd() {
    mark(UM_CONFIGURE_INIT_END);
  }

  public static void markIxriZaCmpInitStart() {
    mark(IXRIZA_CMP_INIT_START);
  }

  public static void markIxriZaCmpInitEnd() {
    mark(IXRIZA_CMP_INIT_END);
  }

  public static void markApplicationOnCreateEnd() {
    mark(APPLICATION_ON_CREATE_END);
  }

  public static void markActivityOnCreateStart() {
    mark(ACTIVITY_ON_CREATE_START);
  }

  public static void markActivityBeforeSuperOnCreate() {
    mark(ACTIVITY_BEFORE_SUPER_ON_CREATE);
  }

  public static void markActivityAfterSuperOnCreate() {
    mark(ACTIVITY_AFTER_SUPER_ON_CREATE);
  }

  public static void markActivityHideBottomUiEnd() {
    mark(ACTIVITY_HIDE_BOTTOM_UI_END);
  }

  public static void markActivityInitSdkStart() {
    mark(ACTIVITY_INIT_SDK_START);
  }

  public static void markActivityInitSdkEnd() {
    mark(ACTIVITY_INIT_SDK_END);
  }

  public static void markActivityOnCreateEnd() {
    mark(ACTIVITY_ON_CREATE_END);
  }

  public static void markUnityPlayerCreateStart() {
    mark(UNITY_PLAYER_CREATE_START);
  }

  public static void markUnityPlayerCreateEnd() {
    mark(UNITY_PLAYER_CREATE_END);
  }

  /**
   * Test-and-set on reported: returns true only to the first caller and false to every later one.
   */
  public static boolean markColdStartReported() {
    if (reported) return false;
    reported = true;
    return true;
  }

  /**
   * Plain uptime difference end minus start, written only when both keys were marked. Example:
   * start 1200, end 1450 gives "250". There is no clamping, so an end marked before its start
   * gives a negative value.
   */
  private static void putDuration(HashMap<String, String> params, String startKey, String endKey, String durationKey) {
    Long start = NODES.get(startKey);
    Long end = NODES.get(endKey);
    if (start != null && end != null) {
      params.put(durationKey, String.valueOf(end - start));
    }
  }

  /**
   * Time spent suspended between two checkpoints: the realtime span minus the uptime span, since
   * only realtime advances during deep sleep.
   */
  private static void putSuspendedDuration(
      HashMap<String, String> params,
      String startKey,
      String endKey,
      String durationKey
  ) {
    Long uptimeStart = NODES.get(startKey);
    Long uptimeEnd = NODES.get(endKey);
    Long realtimeStart = NODES_REALTIME.get(startKey);
    Long realtimeEnd = NODES_REALTIME.get(endKey);
    if (uptimeStart != null && uptimeEnd != null && realtimeStart != null && realtimeEnd != null) {
      // Example: realtime 1000 to 6000 (5000) and uptime 800 to 2300 (1500) give 3500 ms
      // suspended.
      long duration = (realtimeEnd - realtimeStart) - (uptimeEnd - uptimeStart);
      // Clamped at zero so a negative difference between the two clocks is never reported.
      params.put(durationKey, String.valueOf(duration < 0 ? 0 : duration));
    }
  }

  /**
   * Adds the Application onCreate span and the Activity onCreate span, leaving out the gap between
   * them. Example: app 100 to 400 (300) plus activity 900 to 1150 (250) gives "550". Nothing is
   * written unless all four checkpoints exist.
   */
  private static void putActiveDuration(HashMap<String, String> params, String key) {
    Long appStart = NODES.get(APPLICATION_ON_CREATE_START);
    Long appEnd = NODES.get(APPLICATION_ON_CREATE_END);
    Long activityStart = NODES.get(ACTIVITY_ON_CREATE_START);
    Long activityEnd = NODES.get(ACTIVITY_ON_CREATE_END);
    if (appStart != null && appEnd != null && activityStart != null && activityEnd != null) {
      params.put(
          key,
          String.valueOf((appEnd - appStart) + (activityEnd - activityStart))
      );
    }
  }

  /**
   * Builds a new map on each call from the current checkpoints; it only reads the maps, so calling
   * it before or after reporting changes nothing.
   */
  public static HashMap<String, String> getColdStartReportParams() {
    HashMap<String, String> params = new HashMap<>();
    // When application start was never marked, this is null and no "_elapsed_ms" keys are produced
    // at all, though gap keys and other durations still are.
    Long appStart = NODES.get(APPLICATION_ON_CREATE_START);
    Long previousNodeAt = null;
    String previousNodeKey = null;
    // Walks checkpoints in the order they were first marked. Example:
    // application_on_create_start=100, log_util_init_start=130, log_util_init_end=180 give elapsed
    // values 0, 30 and 80, and gap keys "application_on_create_start_to_log_util_init_start_ms"=30
    // and "log_util_init_start_to_log_util_init_end_ms"=50.
    for (Map.Entry<String, Long> entry : NODES.entrySet()) {
      String nodeKey = entry.getKey();
      // Unboxing is fine because mark only stores non-null uptime values.
      long nodeAt = entry.getValue();
      if (appStart != null) {
        // Offset from application start; a checkpoint marked before application start would come
        // out negative here.
        params.put(nodeKey + "_elapsed_ms", String.valueOf(nodeAt - appStart));
      }
      // The first checkpoint has no predecessor, so it gets no gap key; n checkpoints yield n-1
      // gap keys.
      if (previousNodeAt != null) {
        params.put(previousNodeKey + "_to_" + nodeKey + "_ms", String.valueOf(nodeAt - previousNodeAt));
      }
      previousNodeKey = nodeKey;
      previousNodeAt = nodeAt;
    }
    // Per-phase durations from start/end pairs; any pair with a missing side is simply left out of
    // the map.
    putDuration(params, APPLICATION_ON_CREATE_START, APPLICATION_ON_CREATE_END, "application_on_create_duration_ms");
    putDuration(params, APP_CRASH_HELPER_INIT_START, APP_CRASH_HELPER_INIT_END, "app_crash_helper_init_duration_ms");
    putDuration(params, APP_CRASH_HELPER_PATCH_START, APP_CRASH_HELPER_PATCH_END, "app_crash_helper_patch_duration_ms");
    putDuration(params, LOG_UTIL_INIT_START, LOG_UTIL_INIT_END, "log_util_init_duration_ms");
    putDuration(params, USER_AGENT_UTIL_INIT_START, USER_AGENT_UTIL_INIT_END, "user_agent_util_init_duration_ms");
    putDuration(params, INSTALL_IXRIZA_SDK_START, INSTALL_IXRIZA_SDK_END, "install_ixriza_sdk_duration_ms");
    putDuration(
        params,
        ENV_UTIL_GET_PROP_SDK_ENV_START,
        ENV_UTIL_GET_PROP_SDK_ENV_END,
        "env_util_get_prop_sdk_env_duration_ms"
    );
    putDuration(params, SDK_CONFIG_MANAGER_INIT_START, SDK_CONFIG_MANAGER_INIT_END, "sdk_config_manager_init_duration_ms");
    putDuration(params, IS_MAIN_PROCESS_START, IS_MAIN_PROCESS_END, "is_main_process_duration_ms");
    putDuration(
        params,
        WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_START,
        WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SUB_PROCESS_END,
        "webview_set_data_directory_suffix_sub_process_duration_ms"
    );
    putDuration(
        params,
        WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_START,
        WEBVIEW_SET_DATA_DIRECTORY_SUFFIX_SAMSUNG_END,
        "webview_set_data_directory_suffix_samsung_duration_ms"
    );
    putDuration(params, SET_SDK_ENVIRONMENT_START, SET_SDK_ENVIRONMENT_END, "set_sdk_environment_duration_ms");
    putDuration(params, AROUTER_INIT_START, AROUTER_INIT_END, "arouter_init_duration_ms");
    putDuration(params, IXRIZA_HTTP_INIT_START, IXRIZA_HTTP_INIT_END, "ixriza_http_init_duration_ms");
    putDuration(params, IXRIZA_HTTP_CONFIG_START, IXRIZA_HTTP_CONFIG_END, "ixriza_http_config_duration_ms");
    putDuration(
        params,
        IXRIZA_HTTP_ADD_INTERCEPTORS_START,
        IXRIZA_HTTP_ADD_INTERCEPTORS_END,
        "ixriza_http_add_interceptors_duration_ms"
    );
    putDuration(params, APP_RESTORE_HANDLER_INIT_START, APP_RESTORE_HANDLER_INIT_END, "app_restore_handler_init_duration_ms");
    putDuration(params, IXRIZA_IMAGE_LOADER_INIT_START, IXRIZA_IMAGE_LOADER_INIT_END, "ixriza_image_loader_init_duration_ms");
    putDuration(
        params,
        IXRIZA_THREAD_MONITOR_INIT_START,
        IXRIZA_THREAD_MONITOR_INIT_END,
        "ixriza_thread_monitor_init_duration_ms"
    );
    putDuration(params, LOG_UTIL_SET_LOG_LEVEL_START, LOG_UTIL_SET_LOG_LEVEL_END, "log_util_set_log_level_duration_ms");
    putDuration(
        params,
        LANGUAGE_UTIL_GET_DEVICE_LOCALE_START,
        LANGUAGE_UTIL_GET_DEVICE_LOCALE_END,
        "language_util_get_device_locale_duration_ms"
    );
    putDuration(params, UM_CONFIGURE_INIT_START, UM_CONFIGURE_INIT_END, "um_configure_init_duration_ms");
    putDuration(params, IXRIZA_CMP_INIT_START, IXRIZA_CMP_INIT_END, "ixriza_cmp_init_duration_ms");
    putDuration(params, ACTIVITY_ON_CREATE_START, ACTIVITY_ON_CREATE_END, "activity_on_create_duration_ms");
    putDuration(params, ACTIVITY_INIT_SDK_START, ACTIVITY_INIT_SDK_END, "activity_init_sdk_duration_ms");
    putDuration(params, UNITY_PLAYER_CREATE_START, UNITY_PLAYER_CREATE_END, "unity_player_create_duration_ms");
    // Uptime from application start to Activity onCreate end, so it includes the gap between the
    // two onCreate calls but not deep-sleep time, which the next line measures on its own.
    putDuration(params, APPLICATION_ON_CREATE_START, ACTIVITY_ON_CREATE_END, "cold_start_total_ms");
    putSuspendedDuration(params, APPLICATION_ON_CREATE_START, ACTIVITY_ON_CREATE_END, "cold_start_suspended_ms");
    // Gap between Application onCreate finishing and Activity onCreate starting; with the active
    // and suspended figures this splits the total start time into parts.
    putDuration(
        params,
        APPLICATION_ON_CREATE_END,
        ACTIVITY_ON_CREATE_START,
        "app_oncreate_end_to_activity_oncreate_start_ms"
    );
    putActiveDuration(params, "cold_start_active_ms");
    // Counts distinct checkpoints recorded, which tells a reader how many of the fields above
    // could be filled.
    params.put("node_count", String.valueOf(NODES.size()));
    return params;
  }

  /**
   * Sends at most one cold start report; it can be called several times, and calls made before the
   * gate below passes leave the report still pending.
   */
  public static void reportColdStartPerf() {
    // && binds tighter than ||, so this passes when both isChinaV2 and getChinaVersion are false,
    // or otherwise when isTermsGranted is true.
    if (!IxriZaCore.isChinaV2() && !IxriZaCore.getChinaVersion() || IxriZaCore.isTermsGranted()) {
      // The flag is claimed only after the gate passes, so a call turned away by the gate can
      // still report later; once claimed, no further attempt is made even if building or logging
      // throws.
      if (!markColdStartReported()) return;
      try {
        // Copied into a LinkedHashMap to match the logger's parameter type; iteration order
        // follows the HashMap it came from, not the checkpoint order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>(getColdStartReportParams());
        // When checkInitial returns true the report goes through logInfo, otherwise through
        // logInfoWithoutSwitch, both under category "common" and name "coldStart".
        if (IxriZaLogger.checkInitial()) {
          IxriZaLogger.logInfo("common", "coldStart", params, null);
        } else {
          IxriZaLogger.logInfoWithoutSwitch("common", "coldStart", params);
        }
      } catch (Throwable ignored) {
      }

    }
  }
}
