/*
 * Implements the dialog strategy by building a new dialog object on every call and handing it,
 * with the caller's Bundle, to the shared show helper on the BaseConsentDialog companion. No state
 * is kept between calls, so each show starts from a fresh dialog and repeated calls never reuse an
 * earlier instance.
 */
package com.ixriza.sdk.cmp.ixriza.dialog.strategy;

import android.os.Bundle;

import com.ixriza.sdk.cmp.ixriza.dialog.BaseConsentDialog;
import com.ixriza.sdk.cmp.ixriza.dialog.ConfirmDialog;
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentCollectDialog;
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentDialog;
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentManagerDialog;

public final class FragmentDialogStrategy implements DialogStrategy {
    @Override
    public void showCollect(Bundle bundle) {
        BaseConsentDialog.Companion.show(new ConsentCollectDialog(), bundle);
    }

    @Override
    public void showConsent(Bundle bundle) {
        BaseConsentDialog.Companion.show(new ConsentDialog(), bundle);
    }

    @Override
    public void showConfirm(Bundle bundle) {
        BaseConsentDialog.Companion.show(new ConfirmDialog(), bundle);
    }

    @Override
    public void showManager(Bundle bundle) {
        BaseConsentDialog.Companion.show(new ConsentManagerDialog(), bundle);
    }
}
