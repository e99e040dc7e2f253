/*
 * Turns payment and reward result codes into localized messages. A static table maps each code to
 * a string resource, and getMsg resolves that resource through the activity or application stored
 * by init. init must run before getMsg returns anything but "".
 */
package com.ixriza.sdk.billing.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.ixriza.sdk.billing.R;
import com.ixriza.sdk.billing.StringDecryptor;

import java.lang.ref.WeakReference;

class ResourceUtil {
  /**
   * Keys are result codes and values are string resource ids. Several codes share one resource,
   * for example 3, 4, 5, 7, 10 and 100 all map to sdk_pay_fail.
   */
  private static final SparseIntArray RESOURCES = new SparseIntArray();
  private static Application application;
  private static WeakReference<Activity> activityRef;

  // Maps payment result codes to their message string resources
  static {
    RESOURCES.put(0, R.string.sdk_pay_success);
    RESOURCES.put(1, R.string.sdk_pay_no_find_product);
    RESOURCES.put(2, R.string.sdk_pay_user_cancel);
    RESOURCES.put(3, R.string.sdk_pay_fail);
    RESOURCES.put(4, R.string.sdk_pay_fail);
    RESOURCES.put(5, R.string.sdk_pay_fail);
    RESOURCES.put(6, R.string.sdk_pay_server_error);
    RESOURCES.put(7, R.string.sdk_pay_fail);
    RESOURCES.put(100, R.string.sdk_pay_fail);
    RESOURCES.put(8, R.string.sdk_pay_subs_already_owned);
    RESOURCES.put(10, R.string.sdk_pay_fail);
    RESOURCES.put(11, R.string.sdk_pay_pending);
    RESOURCES.put(25, R.string.sdk_pay_external_link_fail);
    RESOURCES.put(21, R.string.sdk_pay_external_link_fail);
    RESOURCES.put(22, R.string.sdk_pay_external_link_fail);
    RESOURCES.put(23, R.string.sdk_pay_external_link_disconnected);
    // The reward claim's codes had no message, so the game got "" for them.
    RESOURCES.put(200, R.string.sdk_reward_claim_success);
    RESOURCES.put(201, R.string.sdk_reward_claim_fail);
    RESOURCES.put(202, R.string.sdk_reward_network_error);
  }

  static String getMsg(int errCode) {
    String errMsg = "";
    // For a code not in the table, SparseIntArray.get returns 0. getString(0) then throws, and the
    // method returns "".
    int resId = RESOURCES.get(errCode);
    try {
      // The activity is preferred, with the application as the fallback once the weak reference is
      // cleared. If init was never called, activityRef is null, and the NullPointerException is
      // swallowed below.
      Context ctx = activityRef.get() == null ? application : activityRef.get();
      errMsg = ctx.getResources().getString(resId);
      // Shared failure messages get the numeric code written over the decrypted placeholder token.
      // For example, code 4 and code 5 both read sdk_pay_fail but show 4 and 5 respectively.
      if (resId == R.string.sdk_pay_fail || resId == R.string.sdk_pay_external_link_fail) {
        errMsg = errMsg.replace(StringDecryptor.decryptString("", ""), String.valueOf(errCode));
      }
    } catch (Exception ignored) {
    }
    // Any failure in the try block leaves errMsg as "", so callers never receive null.
    return !TextUtils.isEmpty(errMsg) ? errMsg : "";
  }

  /**
   * The application is held strongly. The activity is held only weakly, so this static field does
   * not keep a finished activity alive. A later call replaces both.
   */
  public static void init(Activity context) {
    application = context.getApplication();
    activityRef = new WeakReference<>(context);
  }
}
