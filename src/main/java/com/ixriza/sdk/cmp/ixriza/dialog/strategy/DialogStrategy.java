/*
 * Abstraction over how the four consent dialogs (collect, consent, confirm and manager) are shown,
 * each getting its arguments in a Bundle.
 */
package com.ixriza.sdk.cmp.ixriza.dialog.strategy;

import android.os.Bundle;

public interface DialogStrategy {
    /** 展示收集弹窗 */
    void showCollect(Bundle bundle);
    /** 展示Dialog */
    void showConsent(Bundle bundle);
    /** 展示Dialog */
    void showConfirm(Bundle bundle);
    /** 展示Dialog */
    void showManager(Bundle bundle);
}
