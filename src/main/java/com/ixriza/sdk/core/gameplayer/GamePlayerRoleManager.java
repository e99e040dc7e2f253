package com.ixriza.sdk.core.gameplayer;

import android.content.Context;

import com.ixriza.sdk.component.util.SharedPrefUtil;

/**
 * Keeps the gender of the first role the player created, as the game passed it in the player
 * extension ({"gender":1}); the retention reports read it back.
 */
public class GamePlayerRoleManager {
    private static final String ROLE_PREF_NAME = "OMTGamePlayerRole";
    private static final String FIRST_CREATE_ROLE_GENDER_KEY = "firstCreateRoleGender";

    /**
     * Only the first gender is kept; later roles do not replace it.
     */
    public static void saveFirstCreateRoleGender(Context context, int gender) {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(context, ROLE_PREF_NAME);
        if (!sharedPrefUtil.contains(FIRST_CREATE_ROLE_GENDER_KEY)) {
            sharedPrefUtil.putInt(FIRST_CREATE_ROLE_GENDER_KEY, gender);
        }
    }

    /**
     * -1 when no gender has been saved.
     */
    public static int getFirstCreateRoleGender(Context context) {
        return new SharedPrefUtil(context, ROLE_PREF_NAME).getInt(FIRST_CREATE_ROLE_GENDER_KEY, -1);
    }
}
