package com.ixriza.sdk.core.cmp;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module's routed service that passes consent on to its third-party component; found by the
 * module's init route with ARouterUtil.navigation(path, ICmpModuleService.class).
 */
public interface ICmpModuleService extends IProvider, ICmpHandler {
}
