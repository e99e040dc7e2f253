/*
 * Holds one table name, seven column names and a create and a delete statement as constants, each
 * set once from StringFog.decrypt when CountryMeta is first accessed. @JvmField exposes them to
 * Java as plain static fields instead of getters.
 */
package com.ixriza.sdk.user.base.country.entry

import com.ixriza.sdk.user.base.StringFog

class CountryEntry {
    object CountryMeta {
        @JvmField
        val TABLE = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_ID = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_REGION_CODE = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_AREA_CODE = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_ICON = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_HOT_FLAG = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_NAME = StringFog.decrypt("", "")
        @JvmField
        val COLUMN_REGEX = StringFog.decrypt("", "")

        @JvmField
        val SQL_CREATE_ENTRIES = StringFog.decrypt("", "")

        @JvmField
        val SQL_DELETE_ENTRIES = StringFog.decrypt("", "")
    }
}
