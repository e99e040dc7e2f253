package com.ixriza.sdk.report.firebase;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.cmp.ICmpModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * The Firebase Analytics report module: sets up FirebaseReportInstance with the config's
 * firebaseReport part and registers it with ReportManager. The consent module reaches it by this
 * route (ICmpModuleService) to pass on the user's consent.
 */
@Route(path = RouterPathConstants.ModulesInit.REPORT_FIREBASE)
public class FirebaseReportModuleService implements IModuleService, ICmpModuleService {

    /** The last consent given; without a consent module, collection is on. */
    private Boolean consent;

    @Override
    public void initModule(Activity activity, SDKConfig config) {
        FirebaseReportInstance instance = FirebaseReportInstance.getInstance();
        instance.initConfig(config.firebaseReport, consent != null ? consent : !SDKConfigManager.isCmpIntegrated());
        ReportManager.getInstance().registerReportInstance(instance);
    }

    @Override
    public void applyConsent(boolean isConsent) {
        consent = isConsent;
        FirebaseReportInstance.getInstance().applyConsent(isConsent);
    }

    @Override
    public void init(Context context) {

    }
}
