package com.ixriza.sdk.report.facebook;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.FacebookSdk;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.cmp.ICmpModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * The Facebook App Events report module: sets up FacebookReportInstance with the config's
 * facebook app id and facebookReport part and registers it with ReportManager. The consent module
 * reaches it by this route (ICmpModuleService) to pass on the user's consent.
 */
@Route(path = RouterPathConstants.ModulesInit.REPORT_FACEBOOK)
public class FacebookReportModuleService implements IModuleService, ICmpModuleService {

    /** The last consent given; without a consent module, collection is on. */
    private Boolean consent;

    @Override
    public void initModule(Activity activity, SDKConfig config) {
        FacebookReportInstance instance = FacebookReportInstance.getInstance();
        instance.init(config.facebook.facebookAppId, config.facebookReport,
                consent != null ? consent : !SDKConfigManager.isCmpIntegrated());
        ReportManager.getInstance().registerReportInstance(instance);
    }

    @Override
    public void applyConsent(boolean isConsent) {
        consent = isConsent;
        FacebookReportInstance.getInstance().applyConsent(isConsent);
    }

    /**
     * Called once when the route first hands out this service, before any consent: the Facebook
     * SDK reads its app id and client token from the manifest. Its init provider does this on a
     * device, and the call does nothing once it has.
     */
    @Override
    public void init(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }
}
