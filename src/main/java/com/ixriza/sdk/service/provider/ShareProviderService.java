package com.ixriza.sdk.service.provider;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.share.InnerShareCallback;
import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * Share module service.
 */
public interface ShareProviderService extends IProvider {

    void share(Activity activity, String sharePlatform, ShareInfo shareInfo, InnerShareCallback callback);

    /**
     * Passes on the result of a share platform's screen.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
