package com.ixriza.sdk.component.advert.base.listener;

import com.ixriza.sdk.component.advert.base.model.AdPreloadResult;

import java.util.List;

/**
 * Receives the result of a preload round, one entry per ad unit of the preload list.
 */
public interface OnAdPreloadResultCallback {

    void onPreloadComplete(List<AdPreloadResult> result);
}
