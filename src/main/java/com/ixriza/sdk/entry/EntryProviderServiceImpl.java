/*
 * Registered under the entry route so router lookups can reach it. Both login overloads end in
 * UserActivityManager, on the activity that IxriZaCore holds for the game.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.activity.UserActivityManager;
import com.ixriza.sdk.service.provider.EntryProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * The entry module's service: opens the third-party login screen on the game's activity.
 */
@Route(path = RouterPathConstants.Entry.ACTION)
public class EntryProviderServiceImpl implements EntryProviderService {

    @Override
    public void openThirdPartyLoginActivity(boolean isFromGame, String realChannelAlias) {
        // realChannelAlias is ignored, so this overload acts exactly like the one without it.
        openThirdPartyLoginActivity(isFromGame);
    }

    @Override
    public void openThirdPartyLoginActivity(boolean isFromGame) {
        Activity activity = IxriZaCore.getGameActivity();
        // With no game activity, the request is dropped, with no callback or log.
        if (activity != null) {
            UserActivityManager.skipToThirdPartyLoginActivity(activity, isFromGame);
        }
    }

    /**
     * Nothing to prepare when the router creates the service.
     */
    @Override
    public void init(Context context) {
    }
}
