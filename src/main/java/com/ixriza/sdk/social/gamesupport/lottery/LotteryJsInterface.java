/*
 * Exposes a JavaScript bridge named Lottery to the lottery web page, so page script can trigger
 * game actions, a loading dialog, external links, store pages, nested lottery web views, SDK links
 * and social sharing. Methods marked @JavascriptInterface are the entry points; they act on
 * mActivity and mWebView from JsInterface, and most return early when no activity is attached.
 * Sharing maps the page's numeric type to a platform name, switches to the main thread, runs
 * ShareProvider and calls the page's onShareCallback function with the type when a share succeeds.
 * Activity results are also forwarded to ShareProvider, so share flows that come back through the
 * activity can complete.
 */
package com.ixriza.sdk.social.gamesupport.lottery;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ixriza.sdk.callback.share.InnerShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.provider.ShareProvider;
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.social.game.GameCallbackManager;
import com.ixriza.sdk.social.util.RxHelper;
import com.ixriza.sdk.social.util.SDKLinkUtil;
import com.ixriza.sdk.social.web.JsInterface;
import com.ixriza.sdk.social.web.SocialWebViewActivity;

import io.reactivex.functions.Consumer;

public class LotteryJsInterface extends JsInterface {

    /**
     * Numeric share types the page passes to share; getSharePlatform maps each of them except
     * COPYLINK to a platform name.
     */
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int WHATSAPP = 3;
    public static final int COPYLINK = 4;
    public static final int WECHATFRIENDS = 5;
    public static final int WECHATCIRCLES = 6;
    public static final int INSTAGRAM = 7;

    /**
     * Page-side JavaScript function called with the share type when a share completes.
     */
    private static String SHARE_CALLBACK_FUNCTION = "onShareCallback";

    /**
     * Created by the first showLoading and reused after that; hideLoading only dismisses it.
     */
    protected SimpleProgressDialogHelper mProgressHelper;

    @Override
    public String getJsInterfaceName() {
        return "Lottery";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, then ShareProvider gets it.
        super.onActivityResult(requestCode, resultCode, data);
        //将结果转交给分享模块
        ShareProvider.onActivityResult(requestCode, resultCode, data);
    }
    @JavascriptInterface
    public void openGameMall() {
        doGameAction(GameSupportAction.OpenGameMall);
    }

    @JavascriptInterface
    public void openEventCenter(){
        doGameAction(GameSupportAction.OpenEventCenter);
    }

    /**
     * Notifies the game's action callback if one is registered, then closes the web view with
     * GAME_ACTION_RESULT_CODE so the opener can tell the page closed for a game action.
     */
    private void doGameAction(GameSupportAction action) {
        if (GameCallbackManager.getInstance().getGameActionCallBack() != null) {
            GameCallbackManager.getInstance().getGameActionCallBack().action(action);
        }
        if (mActivity != null) {
            mActivity.setResult(SocialWebViewActivity.GAME_ACTION_RESULT_CODE);
            mActivity.finish();
        }
    }

    @JavascriptInterface
    public void showLoading() {
        if (mActivity == null) {
            return;
        }
        if (mProgressHelper == null) {
            mProgressHelper = new SimpleProgressDialogHelper();
        }
        mProgressHelper.show(mActivity);
    }

    @JavascriptInterface
    public void hideLoading() {
        // Does nothing when no activity is attached or showLoading has never created the dialog.
        if (mActivity != null && mProgressHelper != null) {
            mProgressHelper.dismiss();
        }
    }

    @JavascriptInterface
    public void openLink(String link) {
        if (mActivity == null) {
            return;
        }
        // Passes the link to any app that handles ACTION_VIEW for that URI, e.g. a browser for an
        // http link.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void openStore(String url) {
        if (mActivity == null) {
            return;
        }
        AppUtil.goToGooglePlayByLink(mActivity, url);
    }

    @JavascriptInterface
    public void openWeb(String link) {
        if (mActivity == null) {
            return;
        }
        // Opens another SocialWebViewActivity with the IsLotterry extra set and waits for its
        // result under LOTTERY_REQUEST_CODE, so the result comes back through onActivityResult.
        Intent intent = new Intent(mActivity, SocialWebViewActivity.class);
        intent.putExtra("Url", link);
        intent.putExtra("IsLotterry", true);
        mActivity.startActivityForResult(intent, SocialWebViewActivity.LOTTERY_REQUEST_CODE);
    }

    @JavascriptInterface
    public void openHayya(String url) {
        // No activity check here; the link goes straight to SDKLinkUtil.
        SDKLinkUtil.handleSDKLink(url);
    }

    @JavascriptInterface
    public void share(final int type, String url, String title, String content, String imageUrl) {

        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(imageUrl);
        shareInfo.setTitle(title);
        shareInfo.setUrl(url);
        shareInfo.setContent(content);
        // WebView bridge calls arrive on a background thread, so the share runs on the single
        // main-thread emission from RxHelper; type and shareInfo are final so the consumer can
        // capture them.
        RxHelper.observeOneOnMainThread().subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                share(type, shareInfo);
            }
        });
    }

    private void share(final int type, ShareInfo shareInfo) {
        // Unmapped types, such as COPYLINK or any unknown number, log an error and share nothing.
        String sharePlatform = getSharePlatform(type);
        if (sharePlatform == null) {
            LogUtil.e("SharePlatform could not be null!");
            return;
        }

        if (mActivity == null) {
            return;
        }

        ShareProvider.share(mActivity, sharePlatform, shareInfo, new InnerShareCallback() {
            @Override
            public void onShareSuccess() {
                // Tells the page which share type succeeded, and shows a toast only if the
                // activity is still attached.
                mWebView.runJs(SHARE_CALLBACK_FUNCTION, type);
                if (mActivity != null) {
                    ToastUtil.showToastShort(mActivity, R.string.sdk_share_success_message);
                }
            }

            @Override
            public void onShareCancel() {

            }

            @Override
            public void onShareFailed(int platform, String errorMessage) {

            }

            @Override
            public void onShareFinish(String platform, ShareInfo shareInfo) {
                // For WHATSAPP the page is also called back when the share finishes; for other
                // types only onShareSuccess calls it.
                if (type == LotteryJsInterface.WHATSAPP){
                    mWebView.runJs(SHARE_CALLBACK_FUNCTION, type);
                }
            }

            @Override
            public void onShareUnknownResult() {

            }
        });


    }

    /**
     * Maps a share type to a ShareProvider platform name, e.g. 5 gives wxsession and 6 gives
     * wxtimeline; COPYLINK (4) and any other value give null.
     */
    public static String getSharePlatform(int type) {
        String sharePlatform = null;
        switch (type) {
            case FACEBOOK:
                sharePlatform = "facebook";
                break;
            case INSTAGRAM:
                sharePlatform = "instagram";
                break;
            case TWITTER:
                sharePlatform = "twitter";
                break;
            case WHATSAPP:
                sharePlatform = "whatsapp";
                break;
            case WECHATCIRCLES:
                sharePlatform = "wxtimeline";
                break;
            case WECHATFRIENDS:
                sharePlatform = "wxsession";
                break;
            default:
                break;

        }
        return sharePlatform;
    }
}
