package com.ixriza.sdk.social.message;

import android.text.TextUtils;

import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;
import com.ixriza.sdk.social.http.SocialApiServiceFactory;

import io.reactivex.Observable;


/**
 * Unread counts of the social pages. The game registers one listener for the event notice count;
 * it hears the count when it registers and again each time the notice page closes, since reading
 * notices there changes it.
 */
public class UnreadMessageManager {

    private static volatile UnreadMessageManager sInstance;

    private OnEventNoticeUnreadMessageCountListener mEventNoticeListener;

    private UnreadMessageManager() {
    }

    public static UnreadMessageManager getInstance() {
        if (sInstance == null) {
            synchronized (UnreadMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new UnreadMessageManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Keeps the listener for later changes and sends it the current count.
     */
    public void setEventNoticeUnreadMessageListener(OnEventNoticeUnreadMessageCountListener listener) {
        mEventNoticeListener = listener;
        if (listener != null) {
            requestEventNoticeUnreadCount(listener);
        }
    }

    /**
     * Asks the server for the event notice count once and hands it to the listener; a failed
     * request is not reported.
     */
    public void requestEventNoticeUnreadCount(final OnEventNoticeUnreadMessageCountListener listener) {
        if (listener == null) {
            return;
        }
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return SocialApiServiceFactory.getGameSupportApiService().getEventNoticeUnreadCount(
                        SdkRequestBodyFactory.createRequestBody(GameSupportManager.getInstance().getPlayerParameter()));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String data) {
                Object count = GsonUtil.parseToMap(data).get("unreadCount");
                listener.onUnreadMessageCountReceived(count instanceof Number ? ((Number) count).intValue() : 0);
            }
        });
    }

    /**
     * Called when a social page closes. Closing the event notice page refreshes the registered
     * listener's count.
     */
    public void onWebFinished(String url) {
        OnEventNoticeUnreadMessageCountListener listener = mEventNoticeListener;
        if (listener == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            if (url.startsWith(GameSupportManager.getInstance().getGameSupportDomain() + "notice/")) {
                requestEventNoticeUnreadCount(listener);
            }
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }
    }
}
