/*
 * Forwards each call to the FAQ manager, the community manager or SDKLinkUtil's social web view.
 * The FAQ home always opens from the game's activity. Web pages fall back to the game's activity
 * only when the given context is not an activity.
 */
package com.ixriza.sdk.social;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.service.provider.SocialActionProviderService;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.faq.FAQManager;
import com.ixriza.sdk.social.util.SDKLinkUtil;

import java.util.Map;

/**
 * The social module's service for the other modules (core.provider.SocialProvider, the account
 * screens): FAQ pages, web pages and the community player record.
 */
@Route(path = RouterPathConstants.Social.ACTION)
public class SocialActionProviderServiceImpl implements SocialActionProviderService {

    /**
     * Nothing to set up, because each call looks up its manager singleton when it runs.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void openFaqHome() {
        FAQManager.getInstance().showFAQH5Page(IxriZaCore.getGameActivity());
    }

    @Override
    public void showFAQWithAction(Activity activity, String action, String entrance, Map<String, Object> extraMessage) {
        FAQManager.getInstance().showFAQWithAction(activity, action, entrance, extraMessage);
    }

    /**
     * Opens from the given context when it is an activity, else from the game's activity.
     */
    @Override
    public void openWebPage(Context context, String url) {
        // A non-activity context, such as the application context, is replaced by the game's
        // activity. If that is null too, nothing opens and no error is reported.
        Activity activity = context instanceof Activity ? (Activity) context : IxriZaCore.getGameActivity();
        if (activity != null) {
            SDKLinkUtil.openSocialWebViewActivity(activity, url);
        }
    }

    @Override
    public void showAccountLogout(Activity activity, String url) {
        // Unlike openWebPage there is no fallback here: a null activity means the deletion page is
        // skipped without notice.
        if (activity != null) {
            SDKLinkUtil.openSocialWebViewActivity(activity, url);
        }
    }

    @Override
    public void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extension) {
        CommunityManager.getInstance().updateGamePlayer(playerName, playerId, serverId, sysPhoto, extension);
    }
}
