package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Looks up module services through ARouter. A service that no module registers gives null.
 */
public class ARouterUtil {

    /**
     * The service registered for this interface type.
     */
    public static <T> T navigation(Class<T> service) {
        return ARouter.getInstance().navigation(service);
    }

    /**
     * The service registered at this route path, as the given type; null when the path's service
     * is not of that type (OneMTSDK.applyCmpConsent asks every module's init path for its CMP
     * service and skips those without one).
     */
    public static <T> T navigation(String path, Class<T> service) {
        Object found = ARouter.getInstance().build(path).navigation();
        return service.isInstance(found) ? service.cast(found) : null;
    }
}
