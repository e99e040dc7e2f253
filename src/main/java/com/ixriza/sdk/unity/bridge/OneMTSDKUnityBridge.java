/*
 * Carries calls between Unity and native code in both directions. Unity2SDK and UnityNativeMethod
 * parse a JSON request and build a class name in this package from it. They then create an
 * instance, invoke the named method by reflection, and return a JSON string holding a numeric code
 * and any result. nativeCallbackUnity and SDK2Unity go the other way, serialising a map with Gson
 * and pushing it through UnitySendMessage to fixed receiver objects. The static activity field is
 * shared with bridge classes such as OneMTRTVoiceBridge.
 */
package com.ixriza.sdk.unity.bridge;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneMTSDKUnityBridge {
    /**
     * Public and static so any bridge class can read it. Nothing in this class assigns it.
     */
    public static Activity activity;

    static final String OneMTSDKUnityBridgeParamTypeMethodClassNameKey =
            "method_class";
    static final String OneMTSDKUnityBridgeParamTypeMethodNameKey =
            "method_name";
    static final String OneMTSDKUnityBridgeParamTypeMethodParamKey =
            "method_params";
    static final String OneMTSDKUnityBridgeParamTypeMethodResultCodeKey =
            "code";
    static final String OneMTSDKUnityBridgeParamTypeMethodResultDataKey =
            "result";

    /**
     * Replies carry ordinal(), so declaration order is the wire format: Fail 0, Success 1,
     * MethodNameNoFound 2, OriginalJsonNoMap 3, ResultNoJson 4, UnityError 5, ClassNameNoFound 6.
     * Inserting or reordering constants changes the codes Unity sees.
     */
    private enum BridgeErrorCode {
        /**
         * 调用失败
         */
        Fail,
        /**
         * 调用成功
         */
        Success,
        /**
         * 方法名不存在
         */
        MethodNameNoFound,
        /**
         * 原始参数不能转转Map类型
         */
        OriginalJsonNoMap,

        /**
         * 结果不能序列化成Json格式字符串
         */
        ResultNoJson,
        /**
         * 反射时,时unity抛出异常
         */
        UnityError,
        /**
         * 类名不存在
         */
        ClassNameNoFound
    }


    /**
     * When args is null the "method_params" key is left out entirely. Otherwise Gson serialises
     * args, so maps, lists and arrays become JSON objects and arrays.
     */
    public static void nativeCallbackUnity(int callbackName, Object args) {
        Map<String, Object> methodCallResult = new HashMap<String, Object>();
        methodCallResult.put(OneMTSDKUnityBridgeParamTypeMethodNameKey, callbackName);
        if (args != null) {
            methodCallResult.put(OneMTSDKUnityBridgeParamTypeMethodParamKey, args);
        }
        Gson gson = new Gson();
        nativeCallbackUnity(gson.toJson(methodCallResult));
    }


    static void nativeCallbackUnity(String callback) {
        // Delivered to method NativeCallback on the Unity GameObject named NativeCallbackManager,
        // with the JSON text as its only argument.
        UnityPlayer.UnitySendMessage("NativeCallbackManager", "NativeCallback", callback);
    }

    public static Map<String, Object> EMPTY_MAP = new HashMap<String, Object>(1, 1);

    /**
     * msg must contain "session" and "registerType", which are echoed back alongside args. If
     * either is missing, the exception is logged at debug level and nothing is sent.
     */
    public static void SDK2Unity(JSONObject msg, Object args) {
        try {
            Map<String, Object> methodCallResult = new HashMap<>();
            String session = msg.getString("session");
            methodCallResult.put("session", session);
            String registerType = msg.getString("registerType");
            methodCallResult.put("registerType", registerType);

            methodCallResult.put("args", args);
            Gson gson = new Gson();
            String json = gson.toJson(methodCallResult);
            UnityPlayer.UnitySendMessage("SDK2UnityManager", "SDK2Unity", json);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
    }

    /**
     * Unity Rpc调用Native方法.
     *
     * @param originalJson Json格式字符串,格式如下:
     *                     {
     *                     "methodName":"所要调用的类方法名",
     *                     "className":"所要调用的类名"
     *                     }
     *                     整个Json对象会作为参数传给所调用的方法
     * @return JsonObject对应的字符串,格式如下:
     * <p>
     * {
     * "result":"所调用的类方法的返回值",
     * "code":"错误类型"
     * }
     */
    public String Unity2SDK(String originalJson) {
        // Starts as Success and is overwritten only in a catch, so a call that completes the try
        // block reports 1.
        BridgeErrorCode code = BridgeErrorCode.Success;
        Object result = null;
        try {
            JSONObject originalJsonObject = new JSONObject(originalJson);
            String methodName = originalJsonObject.getString("methodName");
            // Example: {"className":"Abc","methodName":"run"} resolves to
            // com.ixriza.sdk.unity.bridge.AbcRPCBridge and its method run(JSONObject).
            String className = originalJsonObject.getString("className") + "RPCBridge";
            className = "com.ixriza.sdk.unity.bridge." + className;
            // Reported before the class is looked up, so calls that later fail on a missing class
            // or method are still logged.
            reportInvoke(methodName, className, originalJsonObject);
            Class<?> clz = Class.forName(className);
            // Needs a no-argument constructor reachable from this package. A fresh instance is
            // made for every call, so no instance state survives between calls.
            Object obj = clz.newInstance();
            Object[] parameters = new Object[1];
            parameters[0] = originalJsonObject;
            // getDeclaredMethod matches only a method declared in that class itself with exactly
            // one JSONObject parameter. An inherited method or a different parameter type gives
            // MethodNameNoFound. The whole request, including className and methodName, is passed
            // as the argument.
            Method method = clz.getDeclaredMethod(methodName, originalJsonObject.getClass());
            result = method.invoke(obj, parameters);
        } catch (NoSuchMethodException e) {
            LogUtil.e(Log.getStackTraceString(e));
            code = BridgeErrorCode.MethodNameNoFound;
        } catch (ClassNotFoundException e) {
            LogUtil.e(Log.getStackTraceString(e));
            code = BridgeErrorCode.ClassNameNoFound;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            code = BridgeErrorCode.Fail;
        }

        JSONObject resultJsonObject = new JSONObject();
        try {
            // The code is stored first, so if storing the result throws, the reply still carries
            // the code without a result.
            resultJsonObject.put(OneMTSDKUnityBridgeParamTypeMethodResultCodeKey, code.ordinal());
            if (result != null) {
                resultJsonObject.put(OneMTSDKUnityBridgeParamTypeMethodResultDataKey, result);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return resultJsonObject.toString();
    }

    private static void reportInvoke(String method, String className, JSONObject args) {
        try {
            // The call is logged only outside the RELEASE environment. Any failure here is
            // swallowed, so logging never stops the invocation.
            if (OneMTSDKHttpEnvironment.RELEASE != IxriZaCore.getHttpEnvironment()) {
                Map<String, Object> params = new HashMap<>(2, 1f);
                params.put(OneMTSDKUnityBridgeParamTypeMethodClassNameKey, className);
                params.put(OneMTSDKUnityBridgeParamTypeMethodNameKey, method);
                params.put(OneMTSDKUnityBridgeParamTypeMethodParamKey,
                        args == null ? "" : args.toString());
                IxriZaLogger.logInfo("common", "invoke_sdk_interface", params, null);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String UnityNativeMethod(String originalJson) {
        BridgeErrorCode code = BridgeErrorCode.Success;
        Object result = null;
        try {
            JSONObject originalJsonObject = new JSONObject(originalJson);
            String methodName = originalJsonObject.getString(OneMTSDKUnityBridgeParamTypeMethodNameKey);
            // The suffix here is "Bridge", so method_class "OneMTRTVoice" resolves to
            // OneMTRTVoiceBridge. A missing class lands in the generic catch, so this path reports
            // Fail (0) where Unity2SDK reports ClassNameNoFound (6).
            Class<?> clz = Class.forName("com.ixriza.sdk.unity.bridge." + originalJsonObject.getString(OneMTSDKUnityBridgeParamTypeMethodClassNameKey) + "Bridge");
            Object obj = clz.newInstance();
            // When method_params is present it must be a JSON object, and the one-argument
            // JSONObject overload is called. When it is absent, the no-argument overload is
            // called.
            if (originalJsonObject.has(OneMTSDKUnityBridgeParamTypeMethodParamKey)) {
                Object[] parameters = new Object[1];
                parameters[0] = originalJsonObject.getJSONObject(OneMTSDKUnityBridgeParamTypeMethodParamKey);

                //根据方法名动态构造
                Method method = clz.getDeclaredMethod(methodName, parameters[0].getClass());
                result = method.invoke(obj, parameters);
            } else {
                Method method = clz.getDeclaredMethod(methodName);
                result = method.invoke(obj);
            }
        } catch (NoSuchMethodException e) {
            LogUtil.e(Log.getStackTraceString(e));
            code = BridgeErrorCode.MethodNameNoFound;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            code = BridgeErrorCode.Fail;
        }

        JSONObject resultJsonObject = new JSONObject();
        try {
            resultJsonObject.put(OneMTSDKUnityBridgeParamTypeMethodResultCodeKey, code.ordinal());
            if (result != null) {
                resultJsonObject.put(OneMTSDKUnityBridgeParamTypeMethodResultDataKey, result);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return resultJsonObject.toString();
    }
}
