package com.ixriza.sdk.component.advert.base.util

/**
 * Each constant carries a lowercase string name used instead of the enum name.
 */
enum class AdvertPlatform(val platformName: String) {
    AdMob("admob"), //谷歌admob
    AdHuawei("huawei"),//华为ADHMS
    ApplovinMax("applovinmax"),//AppLovin MAX
    GroMore("gromore")//穿山甲聚合

}
