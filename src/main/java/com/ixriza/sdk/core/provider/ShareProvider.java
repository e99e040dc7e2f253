/*
 * Forwards sharing and the share platform's activity results from the core to the share module's
 * service. The service is looked up through ARouterUtil on every call, and when none is registered
 * both calls return without effect.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.callback.share.InnerShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.ShareProviderService;

/**
 * Reaches the share module through its routed service; each call does nothing when the module is
 * not present.
 */
public class ShareProvider {

    /**
     * 分享到指定平台
     */
    public static void share(Activity activity, String sharePlatform, ShareInfo shareInfo, InnerShareCallback callback) {
        // The service is looked up again on each call; this class keeps no reference to it.
        ShareProviderService shareProviderService = ARouterUtil.navigation(ShareProviderService.class);
        if (shareProviderService != null) {
            shareProviderService.share(activity, sharePlatform, shareInfo, callback);
        }
    }

    /**
     * 分享平台的页面返回结果
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareProviderService shareProviderService = ARouterUtil.navigation(ShareProviderService.class);
        // Without the module, the platform's result is dropped and no share callback is reached
        // from here.
        if (shareProviderService != null) {
            shareProviderService.onActivityResult(requestCode, resultCode, data);
        }
    }
}
