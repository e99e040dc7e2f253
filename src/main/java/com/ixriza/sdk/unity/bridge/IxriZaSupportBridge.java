/*
 * Routes Unity requests to the SDK's support features: web and questionnaire views, event notices,
 * network reachability, device id, questionnaire data, generic requests and file uploads.
 * Synchronous getters return their value directly. Every other method returns null, except
 * u3d_openLinkInBrowser, which returns true, and reports back later by calling nativeCallbackUnity
 * with a fixed code per feature, from 700 to 709. Methods named set or register hand a listener to
 * the SDK, while get and request methods pass a callback for that single call. Most methods catch
 * Exception and only log its message, so a missing url or malformed input produces no callback at
 * all.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameQuestionnaireDataListener;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.support.NetworkStatusChangeListener;
import com.ixriza.sdk.callback.voice.GameBgmCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.entry.IxriZaSupport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused, unchecked, rawtypes")
public class IxriZaSupportBridge {


    Object u3d_showH5View(JSONObject data) {
        // Delegates to SocialBridgeCallback.openView with code 709, and the lambda receives the
        // finish listener from it. Because getString runs inside the lambda, a missing url throws
        // only when openView invokes that lambda, not in this method.
        SocialBridgeCallback.openView(
                709,
                data,
                finishListener -> IxriZaSupport.showH5View(data.getString("url"), finishListener)
        );
        return null;
    }

    Object u3d_showQuestionNaireView(JSONObject data) {
        try {
            String url = data.getString("url");
            IxriZaSupport.showQuestionnaireView(OneMTSDKUnityBridge.activity, url, new SocialLifecycleFinishListener() {
                @Override
                public void onFinish() {
                    // When the questionnaire view finishes, an empty map is sent under 706, so
                    // Unity learns only that the view closed.
                    OneMTSDKUnityBridge.nativeCallbackUnity(706, new HashMap<String, Object>());
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_showEventNoticeView() {
        IxriZaSupport.showEventNoticeView(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_setEventNoticeUnreadMessageBlock() {
        IxriZaSupport.setEventNoticeUnreadMessageListener(new OnEventNoticeUnreadMessageCountListener() {
            @Override
            public void onUnreadMessageCountReceived(int unreadCount) {
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("isSuccess", true);
                map.put("unreadCount", unreadCount);
                // This uses the same payload shape as u3d_getEventNoticeUnreadMessage but code 700
                // instead of 705, so Unity tells the set listener's reports apart from an explicit
                // request by code alone.
                OneMTSDKUnityBridge.nativeCallbackUnity(700, map);
            }
        });

        return null;
    }

    Object u3d_setGameSupportCallback() {
        IxriZaSupport.setGameSupportActionCallback(new GameActionCallback() {
            @Override
            public void action(GameSupportAction actionType) {
                HashMap<String, Object> map = new HashMap<>(2);
                // The action is sent as the enum's ordinal. Reordering the GameSupportAction
                // constants therefore changes the numbers Unity receives.
                map.put("action", actionType.ordinal());
                map.put("data", null);
                OneMTSDKUnityBridge.nativeCallbackUnity(701, map);
            }
        });

        IxriZaSupport.registerGameBgmCallback(new GameBgmCallback() {
            @Override
            public void onPause() {
                HashMap<String, Object> map = new HashMap<>(2);
                // Background-music pause and resume reuse code 701 with the hard-coded actions 7
                // and 8. These share the action field with the enum ordinals above, so they must
                // stay distinct from any ordinal GameSupportAction can produce.
                map.put("action", 7);
                map.put("data", null);
                OneMTSDKUnityBridge.nativeCallbackUnity(701, map);
            }

            @Override
            public void onResume() {
                HashMap<String, Object> map = new HashMap<>(2);
                map.put("action", 8);
                map.put("data", null);
                OneMTSDKUnityBridge.nativeCallbackUnity(701, map);
            }
        });

        return null;
    }

    Object u3d_showH5Page(JSONObject data) {
        try {
            String url = data.getString("url");
            IxriZaSupport.showH5Page(url);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_openLinkInBrowser(JSONObject data) {
        try {
            String url = data.getString("url");
            IxriZaSupport.openLinkInBrowser(OneMTSDKUnityBridge.activity, url);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        // Returns true even when the url is missing or opening fails. Such failures are only
        // logged.
        return true;
    }

    Object u3d_getCurrentReachabilityStatus() {
        return IxriZaSupport.getNetworkStatus();
    }

    Object u3d_getDeviceId() {
        return IxriZaSupport.getDeviceId();
    }

    Object u3d_registerReachabilityStatusChangeListener() {
        IxriZaSupport.registerNetworkStatusChangeListener(new NetworkStatusChangeListener() {
            @Override
            public void onNetworkStatusChanged(int status) {
                Map<String, Object> map = new HashMap<>(1);
                map.put("status", status);
                // Every status change the SDK reports is forwarded under 702 with the raw integer
                // status.
                OneMTSDKUnityBridge.nativeCallbackUnity(702, map);
            }
        });
        return null;
    }

    Object u3d_unRegisterReachabilityStatusChangeListener() {
        IxriZaSupport.unRegisterNetworkStatusChangeListener();
        return null;
    }

    Object u3d_getEventNoticeUnreadMessage() {
        IxriZaSupport.getEventNoticeUnreadMessage(new OnEventNoticeUnreadMessageCountListener() {
            @Override
            public void onUnreadMessageCountReceived(int unreadCount) {
                Map<String, Object> map = new HashMap<>(2);
                map.put("isSuccess", true);
                map.put("unreadCount", unreadCount);
                OneMTSDKUnityBridge.nativeCallbackUnity(705, map);
            }
        });
        return null;
    }

    Object u3d_registerQuestionnaireDataUpdateListener() {
        IxriZaSupport.registerQuestionnaireDataListener(new GameQuestionnaireDataListener() {
            @Override
            public void onQuestionnaireData(Map<String, Object> data, int code) {
                Map<String, Object> map = new HashMap<>(2);
                // Registered updates arrive under 703, and the one-shot u3d_getQuestionnaireData
                // answers under 704. Both use the same errorCode plus data shape, with data passed
                // through as the SDK's map.
                map.put("errorCode", code);
                map.put("data", data);
                OneMTSDKUnityBridge.nativeCallbackUnity(703, map);
            }
        });
        return null;
    }

    Object u3d_getQuestionnaireData() {
        IxriZaSupport.getQuestionnaireData(new GameQuestionnaireDataListener() {
            @Override
            public void onQuestionnaireData(Map<String, Object> data, int code) {
                Map<String, Object> map = new HashMap<>(2);
                map.put("errorCode", code);
                map.put("data", data);
                OneMTSDKUnityBridge.nativeCallbackUnity(704, map);
            }
        });
        return null;
    }

    Object u3d_commonRequest(JSONObject data) {
        try {
            String url = data.getString("url");
            String method = data.getString("business");
            // If url, business or args is missing, getString or getJSONObject throws. The
            // exception is caught below and only logged, so no 707 callback is sent. The business
            // value is passed to commonRequest as its method argument.
            JSONObject args = data.getJSONObject("args");
            Map<String, Object> argMap = Util.convertToMap(args);

            // An initial capacity of 2 or 1 with load factor 1 lets each map hold its entries
            // without resizing. Both maps are created per call, so each request's reply is built
            // in its own pair, whichever callback fills it.
            Map<String, Object> map = new HashMap<>(2, 1);
            Map<String, Object> dataMap = new HashMap<>(1, 1);
            IxriZaSupport.commonRequest(url, argMap, method, new IxriZaSupport.IResponse() {
                @Override
                public void onSuccess(String rsp) {
                    dataMap.put("result", rsp);
                    map.put("isSuccess", true);
                    map.put("data", dataMap);
                    OneMTSDKUnityBridge.nativeCallbackUnity(707, map);
                }

                @Override
                public void onFailed(Throwable error) {
                    // On failure, result holds the throwable's message, which can be null for
                    // exceptions created without one.
                    dataMap.put("result", error.getMessage());
                    map.put("isSuccess", false);
                    map.put("data", dataMap);
                    OneMTSDKUnityBridge.nativeCallbackUnity(707, map);
                }
            });

        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_commonUpload(JSONObject data) {
        try {
            // Unlike u3d_commonRequest, optString turns a missing mimeType or filePath into an
            // empty string, which is passed on rather than throwing.
            String type = data.optString("mimeType");
            String filePath = data.optString("filePath");
            HashMap<String, String> args = new HashMap<>();
            if(data.has("args")) {
                 String argsStr = data.optString("args");
                 // The args value is read as a JSON string and parsed into a map. The raw cast
                 // requires parseToMap to return a HashMap instance; anything else throws and is
                 // caught below. Without an args key, an empty map is sent.
                 args = (HashMap) GsonUtil.parseToMap(argsStr);
            }
            IxriZaSupport.commonUpload(filePath, type, args, (isSuccess, content) -> {
                Map<String, Object> map = new HashMap<>(2, 1);
                Map<String, Object> dataMap = new HashMap<>(1, 1);
                dataMap.put("result", content);
                map.put("isSuccess", isSuccess);
                map.put("data", dataMap);
                OneMTSDKUnityBridge.nativeCallbackUnity(708, map);
                // The upload callback must return a value, and null is returned because the result
                // is delivered through Unity instead.
                return null;
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_commonUploadImage(JSONObject data) {
        try {
            String filePath = data.optString("imagePath");
            HashMap<String, String> args = new HashMap<>();
            if(data.has("args")) {
                String argsStr = data.optString("args");
                args = (HashMap) GsonUtil.parseToMap(argsStr);
            }
            // Image uploads report under the same 708 code and payload shape as u3d_commonUpload,
            // so Unity cannot tell the two apart by code alone.
            IxriZaSupport.commonUploadImage(filePath, args, (isSuccess, content) -> {
                Map<String, Object> map = new HashMap<>(2, 1);
                Map<String, Object> dataMap = new HashMap<>(1, 1);
                dataMap.put("result", content);
                map.put("isSuccess", isSuccess);
                map.put("data", dataMap);
                OneMTSDKUnityBridge.nativeCallbackUnity(708, map);
                return null;
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }


}
