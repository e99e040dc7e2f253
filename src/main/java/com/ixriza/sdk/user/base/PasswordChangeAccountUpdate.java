package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.AccountInfo;

/**
 * Merges the account record from a password change with the known session.
 */
final class PasswordChangeAccountUpdate {
    private PasswordChangeAccountUpdate() {
    }

    /**
     * Copies the session id from {@code knownSession} when both records belong to the same user
     * and that session id is not empty.
     */
    static AccountInfo merge(AccountInfo fromServer, AccountInfo knownSession) {
        AccountInfo merged = fromServer.clone();
        if (knownSession != null) {
            if (fromServer.getUserId() != null && !fromServer.getUserId().isEmpty()
                    && fromServer.getUserId().equals(knownSession.getUserId())) {
                if (knownSession.getSessionId() != null && !knownSession.getSessionId().isEmpty()) {
                    merged.setSessionId(knownSession.getSessionId());
                }
            }
        }
        return merged;
    }
}
