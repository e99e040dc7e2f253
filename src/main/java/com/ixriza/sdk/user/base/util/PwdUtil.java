package com.ixriza.sdk.user.base.util;

import com.ixriza.sdk.component.util.EncryptUtil;

/**
 * The form a password travels in to the user centre server: never plain, its MD5 digest.
 */
public class PwdUtil {
    public static String encryptSDKPwd(String password) {
        return password == null ? "" : EncryptUtil.md5(password);
    }
}
