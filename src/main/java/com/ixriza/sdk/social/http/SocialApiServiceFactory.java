package com.ixriza.sdk.social.http;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.social.gamesupport.GameSupportManager;

/**
 * Gives the social modules' API services on their hosts, through the shared IxriZaHttp client.
 */
public class SocialApiServiceFactory {

    public static CommunityApiService getCommunityApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.COMMUNITY), CommunityApiService.class);
    }

    public static FAQApiService getFAQApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.FAQ), FAQApiService.class);
    }

    /**
     * The community host's service, which also serves the unread-message counts.
     */
    public static CommunityApiService getUnreadApiService() {
        return getCommunityApiService();
    }

    /**
     * The game support host's service (event notices), on the domain the notice pages use.
     */
    public static GameSupportApiService getGameSupportApiService() {
        return IxriZaHttp.getApiService(GameSupportManager.getInstance().getGameSupportDomain(), GameSupportApiService.class);
    }
}
