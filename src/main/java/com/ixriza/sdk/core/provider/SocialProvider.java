/*
 * Static pass-throughs from the core to the social module. Each of the four methods looks up
 * SocialActionProviderService through ARouterUtil and hands its arguments on unchanged, so callers
 * need no direct link to the module.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.SocialActionProviderService;

import java.util.Map;

/**
 * Reaches the social module (FAQ, web pages, community player) through its routed service; each
 * call does nothing when the module is not present.
 */
public class SocialProvider {

    /**
     * 打开FAQ首页
     */
    public static void openFaqHome() {
        // The lookup is repeated on every call, and no instance is kept between calls.
        SocialActionProviderService socialActionProviderService = ARouterUtil.navigation(SocialActionProviderService.class);
        if (socialActionProviderService != null) {
            socialActionProviderService.openFaqHome();
        }
    }

    /**
     * 指定 action 显示 FAQ H5 页面, 并附带额外信息
     */
    public static void showFAQWithAction(Activity activity, String action, String entrance, Map<String, Object> extraMessage) {
        // The activity, action, entrance and extraMessage reach the service as given; this method
        // checks none of them for null.
        SocialActionProviderService socialActionProviderService = ARouterUtil.navigation(SocialActionProviderService.class);
        if (socialActionProviderService != null) {
            socialActionProviderService.showFAQWithAction(activity, action, entrance, extraMessage);
        }
    }

    /**
     * 打开网页
     */
    public static void openWebPage(Context context, String url) {
        // The url is not checked for emptiness or scheme here; the service decides what to do with
        // it.
        SocialActionProviderService socialActionProviderService = ARouterUtil.navigation(SocialActionProviderService.class);
        if (socialActionProviderService != null) {
            socialActionProviderService.openWebPage(context, url);
        }
    }

    /**
     * 更新游戏玩家信息
     */
    public static void updateGamePlayer(String playerName, String playerId, String serverId, String sysPhoto, String extension) {
        // The five player values are passed in this order, untouched; any validation is the
        // service's job.
        SocialActionProviderService socialActionProviderService = ARouterUtil.navigation(SocialActionProviderService.class);
        if (socialActionProviderService != null) {
            socialActionProviderService.updateGamePlayer(playerName, playerId, serverId, sysPhoto, extension);
        }
    }
}
