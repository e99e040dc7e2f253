/*
 * ARouter module entry for the Google review backend. Its init method registers a new
 * GoogleReviewInstance with the AppReviewManager singleton. Its initModule method is empty, so
 * only the Context-based init step has any effect.
 */
package com.ixriza.sdk.reviews.google;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.reviews.base.AppReviewManager;
import com.ixriza.sdk.service.provider.RouterPathConstants;

@Route(path = RouterPathConstants.ModulesInit.REVIEWS_GOOGLE)
public class GoogleReviewModuleService implements IModuleService {

    @Override
    public void initModule(Activity activity, SDKConfig config) {

    }

    @Override
    public void init(Context context) {
        AppReviewManager.getInstance().setInstance(new GoogleReviewInstance());
    }
}
