/*
 * Holds login-type instances in a concurrent map keyed by name, plus a volatile flag for a running
 * login that onBeforeLogin sets, onRemoteLoginFailed clears and isLoginInProgress reads.
 */
package com.ixriza.sdk.user.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login types the app's modules registered (email, mobile, Google, Facebook ...), by name,
 * and whether a login is under way.
 */
public class UserInstanceManager {

    private static final UserInstanceManager INSTANCE = new UserInstanceManager();

    private final Map<String, AbstractUserInstance> instances = new ConcurrentHashMap<>();
    private volatile boolean loginInProgress;

    private UserInstanceManager() {
    }

    public static UserInstanceManager getInstance() {
        return INSTANCE;
    }

    public void registerUserInstance(AbstractUserInstance instance) {
        if (instance != null && instance.getName() != null) {
            // A second instance with the same name replaces the first. A null instance or name is
            // skipped, since ConcurrentHashMap rejects null keys.
            instances.put(instance.getName(), instance);
        }
    }

    public AbstractUserInstance getUserInstance(String name) {
        // A null name returns null instead of letting ConcurrentHashMap.get throw.
        return name == null ? null : instances.get(name);
    }

    public void onBeforeLogin() {
        loginInProgress = true;
    }

    public void onRemoteLoginFailed() {
        loginInProgress = false;
    }

    public boolean isLoginInProgress() {
        return loginInProgress;
    }
}
