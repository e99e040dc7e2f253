/*
 * Validates what the user typed on the account screens with fixed patterns and length limits.
 * Failures show a short toast through tell. The combined checks chain simpler ones with
 * short-circuit && or early returns, so the user sees only the first failing rule's message. Most
 * security password checks return int 1 or 0 instead of a boolean. checkSecurityPasswordLength
 * shows no toast at all. All members are static and the patterns are compiled once, so the class
 * keeps no state between calls.
 */
package com.ixriza.sdk.user.base.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.resources.docs.R;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed on the account screens. A failed check tells the user why (a
 * toast) and returns false; the safe password checks return 1 when the input passes, 0 when not.
 */
public class CheckUtil {

    /**
     * Plain passwords may be 6 to 20 characters, both ends included. A security password must be
     * exactly 6 characters. A verification code needs at least 4 digits and has no upper limit.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 20;
    private static final int SECURITY_PASSWORD_LENGTH = 6;
    private static final int VERIFY_CODE_MIN = 4;
    /**
     * Each pattern is applied with matches(), so the whole text must fit. "12a" fails NUMBER, and
     * "" fails both NUMBER and NUMBER_OR_STAR because + needs one character.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern NUMBER_OR_STAR = Pattern.compile("[\\d*]+");
    /**
     * The two lookaheads need a letter somewhere and a digit somewhere, in any order: "abc123"
     * passes, "abcdef" and "123456" fail.
     */
    private static final Pattern LETTER_AND_DIGIT = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).+$");

    /**
     * A null context skips the toast, but the calling check still returns its failure value.
     */
    private static void tell(Context context, int resId) {
        if (context != null) {
            ToastUtil.showToastShort(context, resId);
        }
    }

    public static boolean isNumber(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    public static boolean isNumberOrStar(String text) {
        return text != null && NUMBER_OR_STAR.matcher(text).matches();
    }

    /** Whether the text holds an emoji (a surrogate pair or a symbol from the emoji blocks). */
    public static boolean isEmoji(CharSequence text) {
        if (text == null) {
            return false;
        }
        // Scans each char and stops at the first hit. Any surrogate half counts, so every
        // character outside the Basic Multilingual Plane is reported. 0x2600–0x27BF spans the
        // Miscellaneous Symbols and Dingbats blocks.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkEmail(Activity activity, String email) {
        if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            tell(activity, R.string.sdk_email_format_invalid_message);
            return false;
        }
        return true;
    }

    public static boolean checkMobileNumber(Activity activity, String mobile) {
        if (!isNumber(mobile)) {
            tell(activity, R.string.sdk_mobile_format_invalid_message);
            return false;
        }
        return true;
    }

    /** The mobile must be digits and, where the country gives one, match its regex. */
    public static boolean checkMobile(Activity activity, String mobile, String areaCode, String regionCode, String regex) {
        // An empty regex skips the country rule, leaving digits and a non-empty area code. The
        // regex is compiled on every call, so a malformed one makes Pattern.compile throw
        // PatternSyntaxException. regionCode takes no part in the result.
        if (!isNumber(mobile) || TextUtils.isEmpty(areaCode)
                || (!TextUtils.isEmpty(regex) && !Pattern.compile(regex).matcher(mobile).matches())) {
            tell(activity, R.string.sdk_mobile_format_invalid_message);
            return false;
        }
        return true;
    }

    /** A mobile from the login history may be shown masked (encrypted), so stars pass then. */
    public static boolean checkLoginForMobile(Activity activity, String mobile, String password, boolean isNeedEncryptMobile) {
        // With isNeedEncryptMobile true only digits pass. Otherwise "138****5678" also passes,
        // since stars are allowed.
        boolean mobileOk = isNeedEncryptMobile ? isNumber(mobile) : isNumberOrStar(mobile);
        if (!mobileOk) {
            tell(activity, R.string.sdk_mobile_format_invalid_message);
            return false;
        }
        return checkPasswordForLogin(activity, password);
    }

    public static boolean checkPasswordLength(Activity activity, String password) {
        // Length is counted in chars. "abc12" (5) and a 21-char text fail, and null fails before
        // length is read.
        if (password == null || password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            tell(activity, R.string.sdk_uc_account_pwd_hint_new);
            return false;
        }
        return true;
    }

    public static boolean checkPasswordForLogin(Activity activity, String password) {
        return checkPasswordLength(activity, password);
    }

    /** A new password: the length rule and at least one letter and one digit. */
    public static boolean checkPasswordNew(Activity activity, String password) {
        if (!checkPasswordLength(activity, password)) {
            return false;
        }
        // The length check ran first, so password is non-null here. Both failures show the same
        // hint.
        if (!LETTER_AND_DIGIT.matcher(password).matches()) {
            tell(activity, R.string.sdk_uc_account_pwd_hint_new);
            return false;
        }
        return true;
    }

    public static boolean checkPasswordEquals(Activity activity, String password, String rePassword) {
        if (!TextUtils.equals(password, rePassword)) {
            tell(activity, R.string.sdk_passwords_do_not_match_message);
            return false;
        }
        return true;
    }

    /**
     * The old password gets only the length rule. The new one must also mix letters and digits and
     * equal its repeat.
     */
    public static boolean checkModifyPassword(Activity activity, String oldPassword, String newPassword, String reNewPassword) {
        return checkPasswordLength(activity, oldPassword) && checkPasswordNew(activity, newPassword)
                && checkPasswordEquals(activity, newPassword, reNewPassword);
    }

    public static boolean checkVerifyCode(Activity activity, String verifyCode) {
        // isNumber returns false for null, so length() is reached only for digit strings. "123"
        // fails on length, "1234" passes.
        if (!isNumber(verifyCode) || verifyCode.length() < VERIFY_CODE_MIN) {
            tell(activity, R.string.sdk_verification_code_invalid_message);
            return false;
        }
        return true;
    }

    public static boolean checkVerifyCodeNew(Activity activity, String newPassword, String reNewPassword, String verifyCode) {
        return checkPasswordNew(activity, newPassword) && checkPasswordEquals(activity, newPassword, reNewPassword)
                && checkVerifyCode(activity, verifyCode);
    }

    public static boolean checkSecurityPasswordLength(Activity activity, String password) {
        // "123456" passes, while "12345", "1234567" and "12345a" fail. It never shows a toast,
        // unlike its callers.
        return isNumber(password) && password.length() == SECURITY_PASSWORD_LENGTH;
    }

    /**
     * Returns 0 or 1 rather than a boolean. Callers in this class compare against 1.
     */
    public static int checkVerifySecurityPassword(Activity activity, String securityPwd) {
        if (!checkSecurityPasswordLength(activity, securityPwd)) {
            tell(activity, R.string.sdk_uc_set_security_pwd_hint);
            return 0;
        }
        return 1;
    }

    public static int checkCloseVerifySecurityPassword(Activity activity, String securityPwd) {
        return checkVerifySecurityPassword(activity, securityPwd);
    }

    public static int checkResetSecurityPassword(Activity activity, String newSecurityPwd) {
        return checkVerifySecurityPassword(activity, newSecurityPwd);
    }

    public static int checkSetSecurityPasswordNew(Activity activity, String securityPwd, String securityPwdRepeat) {
        // The repeat is compared with checkPasswordEquals, so a mismatch shows the plain password
        // mismatch message.
        if (checkVerifySecurityPassword(activity, securityPwd) != 1) {
            return 0;
        }
        return checkPasswordEquals(activity, securityPwd, securityPwdRepeat) ? 1 : 0;
    }

    public static int checkModifySecurityPassword(Activity activity, String oldSecurityPwd, String newSecurityPwd, String securityPwdRepeat) {
        // The old security password is checked first, so a bad old one stops the chain before the
        // new pair is looked at.
        if (checkVerifySecurityPassword(activity, oldSecurityPwd) != 1) {
            return 0;
        }
        return checkSetSecurityPasswordNew(activity, newSecurityPwd, securityPwdRepeat);
    }

    public static int checkSecurityPwdVerifyCode(Activity activity, String verifyCode) {
        // Adapts the boolean verification code check to the 1/0 convention of the security
        // password checks.
        return checkVerifyCode(activity, verifyCode) ? 1 : 0;
    }
}
