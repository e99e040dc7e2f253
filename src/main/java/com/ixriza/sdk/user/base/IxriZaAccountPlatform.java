/*
 * Integer codes for account platforms, kept as constants in an annotation type; every value is
 * distinct.
 */
package com.ixriza.sdk.user.base;

public @interface IxriZaAccountPlatform {
    int EMAIL = 0;
    int PHONE = 1;
    int FACEBOOK = 2;
    int WECHAT = 3;
    int QQ = 4;
    int HIKITSUGI = 6;
    int TWITTER = 5;
    int VK = 7;
    int HUAWEI = 11;
    int GOOGLE = 10;
}
