package com.ixriza.sdk.core.util;

import java.lang.reflect.Method;

/**
 * Calls a public method by name, for settings that only some versions of a class carry.
 */
public class Reflection {

    /**
     * Invokes target's public method of that name whose parameters take args (none when args is
     * null) and returns its result. Throws when the target is null or no such method exists.
     */
    public static Object invokeInstanceMethod(Object target, String methodName, Object[] args) throws Exception {
        Object[] arguments = args == null ? new Object[0] : args;
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == arguments.length) {
                return method.invoke(target, arguments);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName);
    }
}
