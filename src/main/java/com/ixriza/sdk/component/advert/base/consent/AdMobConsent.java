/*
 * Wraps Google's User Messaging Platform consent API behind AbsConsent and decides whether ad
 * initialisation may proceed. startWithParameters is the entry point: with CMP enabled it runs
 * gatherConsentInfo, which first requests a consent info update and, on success, posts the
 * load-and-show form step to the UI thread. Whichever way that flow ends, its completion callback
 * reaches tryInitAdWithParameters, which either reports an init failure or calls
 * IxriZaAdvert.init. ConsentInformation is fetched from UserMessagingPlatform on each call rather
 * than kept in a field. Outcomes of the request and form steps are sent to AdvertReportES and
 * AdvertReport.
 */
package com.ixriza.sdk.component.advert.base.consent;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ixriza.sdk.component.advert.OMTAdInitParameters;
import com.ixriza.sdk.component.advert.IxriZaAdvert;
import com.ixriza.sdk.component.advert.base.AdvertManager;
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback;
import com.ixriza.sdk.component.advert.base.report.AdvertReport;
import com.ixriza.sdk.component.advert.base.report.AdvertReportES;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;

class AdMobConsent extends AbsConsent {
    /**
     * Used when a null activity is passed. Code -1 keeps it apart from form error codes. Only
     * gatherConsentInfo passes it to the caller's callback; the other methods do not invoke it.
     */
    private final String NULL_ERROR = "activity is null";
    private final int NULL_CODE = -1;

    /**
     * Reads the consent state the UMP SDK currently holds and starts no request, so the answer
     * only reflects this session's choices once an update or form step has finished.
     */
    @Override
    public boolean canRequestAds(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        return consentInformation.canRequestAds();
    }

    /**
     * True only for REQUIRED; NOT_REQUIRED and UNKNOWN both give false, so the answer is only
     * meaningful after a consent info update has completed.
     */
    @Override
    public boolean isPrivacyOptionsRequired(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Runs the update and the form step as one chain, so the callback fires once on each path. A
     * null activity gives false and -1 at once. An update error gives false with the form error's
     * code. A successful update leads to the form step, and the callback then carries that step's
     * result.
     */
    @Override
    public void gatherConsentInfo(Activity activity,
                                  boolean isTagForUnderAgeOfConsent,
                                  int geography,
                                  String testDeviceIdentifiersCMP,
                                  OnCompletionHandler consentErrorCallback) {
        if (activity == null) {
            AdvertReportES.reportGatherConsentInfo("gatherConsentInfo", false, NULL_CODE, NULL_ERROR);
            if (consentErrorCallback != null) {
                consentErrorCallback.onCompletion(false, NULL_CODE, NULL_ERROR);
            }
            return;
        }

        // Debug settings are built only when a hashed test device id is given, so geography has no
        // effect otherwise. An empty or null id leaves the builder with null debug settings.
        ConsentDebugSettings consentDebugSettings = null;
        if (!TextUtils.isEmpty(testDeviceIdentifiersCMP)) {
            consentDebugSettings = new ConsentDebugSettings.Builder(activity)
                    .addTestDeviceHashedId(testDeviceIdentifiersCMP)
                    .setDebugGeography(geography)
                    .build();
        }

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(isTagForUnderAgeOfConsent)
                .setConsentDebugSettings(consentDebugSettings)
                .build();
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // Asynchronous: one of the two lambdas below runs later, so code after this call runs
        // before either of them.
        consentInformation.requestConsentInfoUpdate(activity,
                params,
                () -> {
                    // Reported as soon as the update succeeds, before any form is shown.
                    AdvertReportES.reportGatherConsentInfo("requestConsentInfo", true, 0, null);
                    AdvertReport.reportAdConsentStatus("usersolicitsinfo", consentStatus(activity));
                    // Posts the form step to the UI thread, because the update's success listener
                    // is not guaranteed to run there.
                    activity.runOnUiThread(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            formError -> {
                                if (consentErrorCallback != null) {
                                    if (formError != null) {
                                        int errorCode = formError.getErrorCode();
                                        String message = formError.getMessage();
                                        consentErrorCallback.onCompletion(false, errorCode, message);
                                        AdvertReportES.reportGatherConsentInfo("loadAndPresent", false, errorCode, message);
                                    } else {
                                        // A null formError means the form was dismissed or was not
                                        // needed, so both count as success and are recorded as the
                                        // "setting" CMP option.
                                        consentErrorCallback.onCompletion(true, 0, null);
                                        AdvertReportES.reportGatherConsentInfo("loadAndPresent", true, 0, null);
                                        AdMobConsent.this.reportAdCmpoption(activity, "setting");
                                    }
                                }
                            }
                    ));
                },
                formError -> {
                    // On an update failure the form step is skipped entirely. The caller gets the
                    // error directly.
                    if (consentErrorCallback != null) {
                        if (formError != null) {
                            int errorCode = formError.getErrorCode();
                            String message = formError.getMessage();
                            consentErrorCallback.onCompletion(false, errorCode, message);
                            AdvertReportES.reportGatherConsentInfo("requestConsentInfo", false, errorCode, message);
                        } else {
                            consentErrorCallback.onCompletion(true, 0, null);
                        }
                    }
                }
        );
        // Runs right after the request is started, not when it completes, so it records the status
        // held before this update.
        AdvertReport.reportAdConsentStatus("startadmob", consentStatus(activity));
    }

    /**
     * Shows the privacy options form on the UI thread. On success the result is reported as the
     * "modify" CMP option, as opposed to "setting" from the first-time form.
     */
    @Override
    public void presentPrivacyOptions(Activity activity, OnCompletionHandler result) {
        if (activity == null) {
            AdvertReportES.reportPresentPrivacyOptions(false, NULL_CODE, NULL_ERROR);
            return;
        }
        activity.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (result != null) {
                if (formError != null) {
                    int errorCode = formError.getErrorCode();
                    String message = formError.getMessage();
                    result.onCompletion(false, errorCode, message);
                    AdvertReportES.reportPresentPrivacyOptions(false, errorCode, message);
                } else {
                    result.onCompletion(true, 0, null);
                    AdvertReportES.reportPresentPrivacyOptions(true, 0, null);
                    AdMobConsent.this.reportAdCmpoption(activity, "modify");
                }
            }
        }));
    }

    @Override
    public int consentStatus(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // UMP's own codes are UNKNOWN 0, REQUIRED 2, NOT_REQUIRED 1 and OBTAINED 3. After the
        // mapping below, NOT_REQUIRED returns 2, REQUIRED returns 1, and 0 and 3 are returned
        // unchanged.
        int consentStatus = consentInformation.getConsentStatus();
        // The codes for NOT_REQUIRED and REQUIRED are swapped; other values pass through
        if (consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            return 2;
        }
        if (consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            return 1;
        }
        return consentStatus;
    }

    /**
     * Runs only the consent info update part of gatherConsentInfo, with no form, so the callback's
     * success means the update finished. Any exception thrown while building or starting the
     * request is logged and swallowed, and the callback is not invoked in that case.
     */
    @Override
    public void requestConsentInfo(Activity activity, boolean isTagForUnderAgeOfConsent, int geography, String testDeviceIdentifiersCMP, OnCompletionHandler consentErrorCallback) {
        try {
            ConsentDebugSettings consentDebugSettings = null;
            if (!TextUtils.isEmpty(testDeviceIdentifiersCMP)) {
                consentDebugSettings = new ConsentDebugSettings.Builder(activity)
                        .addTestDeviceHashedId(testDeviceIdentifiersCMP)
                        .setDebugGeography(geography)
                        .build();
            }
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(isTagForUnderAgeOfConsent)
                    .setConsentDebugSettings(consentDebugSettings)
                    .build();
            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(activity,
                    params,
                    () -> {
                        // Here the caller is told before the reports are sent, the reverse of the
                        // order in the form step.
                        if (consentErrorCallback != null) {
                            consentErrorCallback.onCompletion(true, 0, null);
                        }
                        AdvertReportES.reportGatherConsentInfo("requestConsentInfo", true, 0, null);
                        AdvertReport.reportAdConsentStatus("usersolicitsinfo", consentStatus(activity));
                    },
                    formError -> {
                        if (consentErrorCallback != null) {
                            if (formError != null) {
                                int errorCode = formError.getErrorCode();
                                String message = formError.getMessage();
                                consentErrorCallback.onCompletion(false, errorCode, message);
                                AdvertReportES.reportGatherConsentInfo("requestConsentInfo", false, errorCode, message);
                            } else {
                                consentErrorCallback.onCompletion(true, 0, null);
                            }
                        }
                    }
            );
            // As in gatherConsentInfo, this records the status held before the update, since the
            // request is still pending.
            AdvertReport.reportAdConsentStatus("startadmob", consentStatus(activity));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Runs only the form step. It depends on a consent info update having completed earlier, for
     * example through requestConsentInfo, so that UMP knows whether a form is required.
     */
    @Override
    public void loadAndPresentIfRequired(Activity activity, OnCompletionHandler result) {
        if (activity == null) {
            AdvertReportES.reportGatherConsentInfo("loadAndPresent", false, NULL_CODE, NULL_ERROR);
            return;
        }
        activity.runOnUiThread(() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                activity,
                formError -> {
                    if (result != null) {
                        if (formError != null) {
                            int errorCode = formError.getErrorCode();
                            String message = formError.getMessage();
                            result.onCompletion(false, errorCode, message);
                            AdvertReportES.reportGatherConsentInfo("loadAndPresent", false, errorCode, message);
                        } else {
                            result.onCompletion(true, 0, null);
                            AdvertReportES.reportGatherConsentInfo("loadAndPresent", true, 0, null);
                            AdMobConsent.this.reportAdCmpoption(activity, "setting");
                        }
                    }
                }
        ));
    }

    /**
     * parameters must be non-null. Only the first CMP test device id is used, and a null or empty
     * list becomes "", which leaves debug settings off. The success flag, code and message from
     * gatherConsentInfo are ignored here.
     */
    @Override
    public void startWithParameters(Activity activity, OMTAdInitParameters parameters, OnInitCompleteCallback onInitCompleteCallback) {
        if (parameters.isCMPEnabled()) {
            String tmpDeviceId = (parameters.getTestDeviceIdentifiersForCMP() != null &&
                    parameters.getTestDeviceIdentifiersForCMP().size() > 0)
                    ? parameters.getTestDeviceIdentifiersForCMP().get(0) : "";
            gatherConsentInfo(activity,
                    parameters.isTagForUnderAgeOfConsentForCMP(),
                    parameters.getGeography(),
                    tmpDeviceId,
                    (b, errorCode, error) -> {
                        // On failure, the consent state already held decides whether ads are
                        // initialised; onInitCompleteCallback is reached either way.
                        tryInitAdWithParameters(parameters, onInitCompleteCallback);
                    });
        } else {
            // Without CMP, ads are initialised at once; with it, only after consent is gathered.
            tryInitAdWithParameters(parameters, onInitCompleteCallback);
        }
    }

    /**
     * The consent check uses IxriZaCore.getGameActivity(), not the activity given to
     * startWithParameters. With CMP disabled, ads are always initialised.
     */
    private void tryInitAdWithParameters(OMTAdInitParameters parameters, OnInitCompleteCallback onInitCompleteCallback) {
        if (parameters.isCMPEnabled() &&
                !canRequestAds(IxriZaCore.getGameActivity())) {
            // 收集用户个性化设置失败
            onInitCompleteCallback.onInitComplete(false, null);
            // Sent after the caller has already been told that init failed.
            AdvertManager.getInstance().reportInitFail();
        } else {
            IxriZaAdvert.init(parameters.getMediationInfo(), parameters.getConfiguration(), onInitCompleteCallback);
        }
    }

    /**
     * Clears UMP's stored consent state, so the next update request starts again from an unknown
     * status.
     */
    @Override
    public void reset(Activity activity) {
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        consentInformation.reset();
    }
}
