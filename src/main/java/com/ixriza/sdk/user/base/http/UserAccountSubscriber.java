package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * The observer of a user centre call that answers with an account: the reply is parsed into an
 * AccountInfo and handed on; a reply without one is a failure.
 */
public abstract class UserAccountSubscriber extends UserHttpResultSubscriber {
    public UserAccountSubscriber() {
        super();
    }

    public UserAccountSubscriber(boolean showToast) {
        super(showToast);
    }

    @Override
    protected void onSuccess(String data) throws Exception {
        AccountInfo accountInfo = AccountInfo.parseAccountInfo(data);
        if (accountInfo == null) {
            throw new Exception(StringFog.decrypt("", ""));
        }
        onParseAccountSuccess(accountInfo);
    }

    protected abstract void onParseAccountSuccess(AccountInfo accountInfo);
}
