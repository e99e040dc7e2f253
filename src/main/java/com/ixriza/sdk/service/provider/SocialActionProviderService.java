/*
 * Declares the calls other modules make on the social module through ARouter;
 * SocialActionProviderServiceImpl, registered at the social action route, serves each of them.
 */
package com.ixriza.sdk.service.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * Social module service: FAQ, web pages, account-deletion page and the community player info.
 */
public interface SocialActionProviderService extends IProvider {

    void openFaqHome();

    void showFAQWithAction(Activity activity, String action, String entrance, Map<String, Object> extraMessage);

    void openWebPage(Context context, String url);

    void showAccountLogout(Activity activity, String url);

    /**
     * The implementation hands these five values to CommunityManager.updateGamePlayer without
     * changing them.
     */
    void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extension);
}
