package com.ixriza.sdk.core.http;

/**
 * Return codes of the SDK server (SdkHttpResult.rtnCode) that the SDK acts on, and the codes the
 * client itself uses for failures that never reached a server answer. "0" is success.
 */
public final class SdkHttpResponseCode {

    private SdkHttpResponseCode() {
    }

    //===============客户端本地错误码===============
    // 未知错误
    public static final String UNKNOW_ERROR = "-1";
    // 网络错误
    public static final String NETWORK_ERROR = "-2";
    // 本地解析错误
    public static final String LOCAL_ERROR_CODE = "-3";

    //===============服务端错误码===============
    // 签名无效
    public static final String INVALID_SIGN = "1001";
    // 所在地区不允许
    public static final String BUSINESS_REGION_NOT_ALLOWED = "1002";
    // 用户已注销
    public static final String BUSINESS_USER_DELETED = "2001";
    // 账号冻结
    public static final String BUSINESS_ACCOUNT_FROZEN = "2002";
    // 用户禁止登录
    public static final String BUSINESS_USER_LOGIN_BANNED = "2003";
    // 设备禁止登录
    public static final String BUSINESS_DEVICE_LOGIN_BANNED = "2004";
    // 设备禁止注册
    public static final String BUSINESS_DEVICE_REG_BANNED = "2005";
    // 设备注册冻结
    public static final String BUSINESS_DEVICE_REG_FREEZE = "2006";
    // 设备被禁用
    public static final String BUSINESS_DEVICE_FORBIDDEN = "2007";
    // 验证码请求过于频繁
    public static final String BUSINESS_VC_TOO_OFTEN = "3001";
    // 邮箱不存在
    public static final String BUSINESS_EMAIL_NOTEXIST = "3002";
    // 邮箱已绑定
    public static final String BUSINESS_EMAIL_BINDED = "3003";
    // 邮箱未验证，不能获取验证码
    public static final String BUSINESS_EMAIL_GETVC_UNVERIFY = "3004";
    // 手机号不存在
    public static final String BUSINESS_PASSPORT_MOBILE_NOT_EXISTS = "3005";
}
