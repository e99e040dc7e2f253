/*
 * Contract for a strategy that is started with a DataTransHubConfig and later released through
 * destroy.
 */
package com.ixriza.sdk.report.base.v2.base;

import com.ixriza.sdk.report.base.v2.base.db.DataTransHubConfig;

public interface IStrategy {

    void start(DataTransHubConfig config);

    void destroy();
}
