package com.ixriza.sdk.user.base.model

/**
 * @param userid 玩家id
 * @param passportid 账号id
 * @param birthday 生日
 * @param phone 手机号
 * @param regioncode 国家码
 * @param areacode 区域码
 * @param waregioncode whatsApp的国家码
 * @param waareacode whatsApp的区域码
 * @param whatsapp 玩家的whatsApp联系方式
 * @param line 玩家的Line联系方式
 * @param discord 玩家的discord联系方式
 */
data class IxriZaPersonalInfo(
    var userid: String? = "",
    var passportid: String? = "",
    var birthday: String? = "",
    var phone: String? = "",
    var regioncode: String? = "",
    var areacode: String? = "",
    var waregioncode: String? = "",
    var waareacode: String? = "",
    var whatsapp: String? = "",
    var line: String? = "",
    var discord: String? = "",
    var encryptphone: String? = "",
    var encryptwhatsapp: String? = "",
) {

    /**
     * 将此信息与之前的信息比较差异
     *
     *【true】：有差异，生日、手机号、Line、discord、whatsApp中任一项的填写状态（有/无）与之前不同，或之前的信息为空
     *【false】：没差异
     */
    fun hasStateChanged(origin: IxriZaPersonalInfo?): Boolean {
        if (origin == null) {
            return true
        }
        return (birthday.isNullOrEmpty() != origin.birthday.isNullOrEmpty() ||
                phone.isNullOrEmpty() != origin.phone.isNullOrEmpty() ||
                line.isNullOrEmpty() != origin.line.isNullOrEmpty() ||
                discord.isNullOrEmpty() != origin.discord.isNullOrEmpty() ||
                whatsapp.isNullOrEmpty() != origin.whatsapp.isNullOrEmpty())
    }
}
