/*
 * Adapts an IxriZaConsent to the generic Consent type: id, version and data processor come back as
 * empty strings and type as zero, so only the status carries data from the wrapped object.
 */
package com.ixriza.sdk.cmp.ixriza;

import com.ixriza.sdk.cmp.base.entity.Consent;

/**
 * 包装 IxriZaConsent 的适配器，id/version/dataProcessor 默认返回空内容。
 */
public final class IxriZaConsentWrapper extends Consent<IxriZaConsent> {
    public IxriZaConsentWrapper(IxriZaConsent origin) {
        super(origin);
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public String getDataProcessor() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean getStatus() {
        IxriZaConsent origin = getOrigin();
        // A null wrapped consent counts as granted, so status defaults to true; otherwise it
        // mirrors the wrapped collect state.
        return origin != null ? origin.getCollectState() : true;
    }
}
