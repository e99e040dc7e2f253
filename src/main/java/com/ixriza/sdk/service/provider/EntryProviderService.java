package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Entry module service: opens the third-party login screen.
 */
public interface EntryProviderService extends IProvider {

    void openThirdPartyLoginActivity(boolean isFromGame, String realChannelAlias);

    void openThirdPartyLoginActivity(boolean isFromGame);
}
