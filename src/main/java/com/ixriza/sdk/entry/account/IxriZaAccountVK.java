/*
 * Starts VK login, registration and binding through VKManager and keeps the app running when that
 * module is missing or throws. The listener-based login and bind paths wrap the caller's listener
 * with onceListener and, on any throwable from the manager, send one failure with a code and a
 * localized message. The UserApiActionCallback overloads send the callback the same failure and
 * then onComplete.
 */
package com.ixriza.sdk.entry.account;

import android.app.Activity;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserApiCallbackWrapper;
import com.ixriza.sdk.user.vk.VKManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The type One mt account vk.
 *
 */
public final class IxriZaAccountVK {
  /**
   * Each call creates its own flag, so only the first result for that request reaches listener;
   * later ones, including a failure sent after the manager already answered, are dropped.
   * Exceptions from listener are logged by class name only.
   */
  public static OnUserApiCallbackListener onceListener(final OnUserApiCallbackListener listener) {
    final AtomicBoolean called = new AtomicBoolean();
    return (actionType, data) -> {
      if (listener != null && called.compareAndSet(false, true)) {
        try {
          listener.onUserActionResult(actionType, data);
        } catch (Throwable throwable) {
          LogUtil.e("VK callback error: " + throwable.getClass().getName());
        }
      }
    };
  }

  /**
   * UserApiCallbackWrapper routes a bind failure to onUserBoundFail and a login failure to
   * onUserLoginFail, both with the fixed value 7, the given code and the localized VK auth-failed
   * message.
   */
  public static void sendFailure(OnUserApiCallbackListener listener, boolean bind, String code) {
    String message = IxriZaCore.getApplicationContext().getString(R.string.sdk_vk_auth_failed_message);
    UserApiCallbackWrapper wrapper = new UserApiCallbackWrapper(listener);
    if (bind) {
      wrapper.onUserBoundFail(7, code, message);
    } else {
      wrapper.onUserLoginFail(7, code, message);
    }
  }

  /**
   * Sends callback the failure with the given code and the localized VK auth-failed message, then
   * onComplete, so the caller is not left waiting.
   */
  public static void sendFailure(UserApiActionCallback callback, String code) {
    if (callback != null) {
      callback.onFailed(code, IxriZaCore.getApplicationContext().getString(R.string.sdk_vk_auth_failed_message));
      callback.onComplete();
    }
  }

  public static void loginWithVK(Activity activity, OnUserApiCallbackListener listener) {
    OnUserApiCallbackListener onceListener = onceListener(listener);
    try {
      VKManager.getInstance().loginWithVK(activity, onceListener);
    } catch (NoClassDefFoundError ex) {
      // A missing component and other failures are told apart only by the code,
      // VK_COMPONENT_UNAVAILABLE or VK_ENTRY_FAILED; the failure is sent before logging.
      sendFailure(onceListener, false, "VK_COMPONENT_UNAVAILABLE");
      LogUtil.e(Log.getStackTraceString(ex));
    } catch (Throwable t) {
      sendFailure(onceListener, false, "VK_ENTRY_FAILED");
      IxriZaLogger.logError("common", t);
    }
  }

  public static void loginWithVK(Activity activity, UserApiActionCallback callback) {
    try {
      VKManager.getInstance().login(activity, null, callback);
    } catch (NoClassDefFoundError ex) {
      sendFailure(callback, "VK_COMPONENT_UNAVAILABLE");
      LogUtil.e(Log.getStackTraceString(ex));
    } catch (Throwable t) {
      sendFailure(callback, "VK_ENTRY_FAILED");
      IxriZaLogger.logError("common", t);
    }
  }

  public static void registerWithVK(Activity activity, UserApiActionCallback callback) {
    try {
      VKManager.getInstance().register(activity, callback);
    } catch (NoClassDefFoundError ex) {
      sendFailure(callback, "VK_COMPONENT_UNAVAILABLE");
      LogUtil.e(Log.getStackTraceString(ex));
    } catch (Throwable t) {
      sendFailure(callback, "VK_ENTRY_FAILED");
      IxriZaLogger.logError("common", t);
    }
  }

  public static void bindWithVK(Activity activity, OnUserApiCallbackListener listener) {
    OnUserApiCallbackListener onceListener = onceListener(listener);
    try {
      VKManager.getInstance().bindWithVK(activity, onceListener);
    } catch (NoClassDefFoundError ex) {
      sendFailure(onceListener, true, "VK_COMPONENT_UNAVAILABLE");
      LogUtil.e(Log.getStackTraceString(ex));
    } catch (Throwable t) {
      sendFailure(onceListener, true, "VK_ENTRY_FAILED");
      IxriZaLogger.logError("common", t);
    }
  }

  public static void bindWithVK(Activity activity, String openId, UserApiActionCallback callback) {
    try {
      VKManager.getInstance().bind(activity, openId, true, null, callback);
    } catch (NoClassDefFoundError ex) {
      sendFailure(callback, "VK_COMPONENT_UNAVAILABLE");
      LogUtil.e(Log.getStackTraceString(ex));
    } catch (Throwable t) {
      sendFailure(callback, "VK_ENTRY_FAILED");
      IxriZaLogger.logError("common", t);
    }
  }
}
