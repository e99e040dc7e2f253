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
     * The service registered at this route path.
     */
    public static Object navigation(String path) {
        return ARouter.getInstance().build(path).navigation();
    }

    /**
     * The service registered at this route path, as the given type.
     */
    public static <T> T navigation(String path, Class<T> service) {
        return service.cast(ARouter.getInstance().build(path).navigation());
    }
}
