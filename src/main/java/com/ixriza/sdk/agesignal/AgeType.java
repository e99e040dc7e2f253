/*
 * Outcomes of an age-sharing query: unknown, accepted, declined or cancelled, or failed, with
 * cached enum entries.
 */
package com.ixriza.sdk.agesignal;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AgeType {
    Unknown,
    // 已接受年龄规则
    Sharing,
    // 已拒绝规则，指用户点击不同意或者取消
    DeclinedSharing,
    // 查询失败
    Error;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AgeType> getEntries() {
        return ENTRIES;
    }
}
