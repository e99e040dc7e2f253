/*
 * Shows two one-time guide dialogs, each gated by a server config value and a boolean flag in
 * SharedPreferences. showSwitchAccountGuide shows the switch guide only when its config value
 * matches, stores the flag as false, and chains to showSettingGuide when the dialog is dismissed.
 * When the config value does not match, it goes straight to showSettingGuide. Each flag defaults
 * to true, so each guide appears at most once while its stored flag persists.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.user.ui.UCCommonGuideDialog;

public class UserGuideManger {

    /**
     * Instance field initializers run before the constructor body, so SP_NAME is set by the time
     * sharedPrefUtil is created.
     */
    private final String SP_NAME = StringFog.decrypt("", "");
    private final String NEED_SHOW_SWITCH_GUIDE = StringFog.decrypt("", "");
    private final String NEED_SHOW_SETTING_GUIDE = StringFog.decrypt("", "");

    private SharedPrefUtil sharedPrefUtil;

    private UserGuideManger() {
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    public static UserGuideManger getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void showSwitchAccountGuide(final FragmentActivity activity) {
        String usefulSwitchGuide = ServerConfigManager.getInstance().getServerConfig().getIsGuide();
        if (!TextUtils.equals(StringFog.decrypt("", ""), usefulSwitchGuide)) {
            showSettingGuide(activity);
            return;
        }

        // With no stored value the default of true applies, so the first call shows the guide.
        if (sharedPrefUtil.getBoolean(NEED_SHOW_SWITCH_GUIDE, true)) {
            UCCommonGuideDialog.show(activity, true, R.layout.uc_common_guide_dialog, new UCCommonGuideDialog.GuidDismissListener() {
                @Override
                public void onDismiss() {
                    showSettingGuide(activity);
                }
            });
            // The flag is cleared right after show is called, not when the dialog is dismissed, so
            // the guide counts as shown even if it is closed at once.
            sharedPrefUtil.putBoolean(NEED_SHOW_SWITCH_GUIDE, false);
        }
    }

    public void showSettingGuide(FragmentActivity activity) {
        String usefulSettingGuide = ServerConfigManager.getInstance().getServerConfig().getIsSettingGuide();
        if (!TextUtils.equals(StringFog.decrypt("", ""), usefulSettingGuide)) {
            return;
        }

        // Same one-time pattern as the switch guide, but dismissing this dialog starts nothing
        // further.
        if (sharedPrefUtil.getBoolean(NEED_SHOW_SETTING_GUIDE, true)) {
            UCCommonGuideDialog.show(activity, true, R.layout.uc_common_guide_setting_dialog, new UCCommonGuideDialog.GuidDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            sharedPrefUtil.putBoolean(NEED_SHOW_SETTING_GUIDE, false);
        }
    }

    private static final class SingletonHolder {
        private static final UserGuideManger INSTANCE = new UserGuideManger();
    }
}
