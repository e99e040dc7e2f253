/*
 * Cleans a login-history list in four passes. It drops entries without a user id, sorts by login
 * time newest first, keeps one entry per user id, and then decides which single entry may display
 * each email. An email normally goes to the newest entry carrying it. It moves to an older entry
 * only when the stored session for that email names that entry's user id. Finally each entry is
 * named by its owned email or else its mobile number, and entries with neither are left out.
 */
package com.ixriza.sdk.user.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class UserLoginHistoryNormalizer {
    private UserLoginHistoryNormalizer() {
    }

    interface SessionLookup {
        String getSession(@NonNull String email);
    }

    @NonNull
    static List<UserListInfo> normalize(@Nullable List<UserListInfo> users,
                                        @Nullable UserListInfo currentUser,
                                        @NonNull SessionLookup sessionLookup) {
        List<UserListInfo> normalized = new ArrayList<>();
        if (users != null) {
            for (UserListInfo user : users) {
                if (user != null && !isEmpty(user.getUserid())) {
                    normalized.add(copy(user));
                }
            }
        }
        // Collections.sort is stable, so entries with equal login times keep their input order.
        // The dedup loop below then keeps the newest entry for each user id.
        Collections.sort(normalized, (left, right) ->
                Long.compare(right.getLogintime(), left.getLogintime()));
        Set<String> validUserIds = new HashSet<>();
        List<UserListInfo> deduplicated = new ArrayList<>();
        for (UserListInfo user : normalized) {
            if (validUserIds.add(user.getUserid())) {
                deduplicated.add(user);
            }
        }

        // Maps each email to the one user id allowed to show it. It is seeded with the current
        // user's email first, so that user owns it even when an older or newer entry carries the
        // same email.
        Map<String, String> emailOwners = new HashMap<>();
        if (currentUser != null) {
            String currentEmail = emailOf(currentUser);
            if (currentEmail != null) {
                emailOwners.put(currentEmail, currentUser.getUserid());
            }
        }
        for (UserListInfo user : deduplicated) {
            String email = emailOf(user);
            if (email == null) {
                continue;
            }
            String owner = emailOwners.get(email);
            boolean currentClaimsEmail = currentUser != null && email.equals(emailOf(currentUser));
            // An already claimed email only moves to a user whose stored session matches it,
            // and never away from the current user.
            if (owner == null || (!currentClaimsEmail
                    && user.getUserid().equals(sessionUserId(sessionLookup.getSession(email))))) {
                emailOwners.put(email, user.getUserid());
            }
        }

        List<UserListInfo> result = new ArrayList<>();
        for (UserListInfo user : deduplicated) {
            String email = emailOf(user);
            boolean ownsEmail = email != null && user.getUserid().equals(emailOwners.get(email));
            // A mobile counts only when both the plain and encrypted values are present. Otherwise
            // all three mobile fields are cleared together, so no half-filled mobile is kept.
            boolean hasMobile = !isEmpty(user.getMobile()) && !isEmpty(user.getEncryptMobile());
            if (!hasMobile) {
                user.setMobile(null);
                user.setEncryptMobile(null);
                user.setRegionCode(null);
            }
            // An entry that owns no email takes its mobile as name, and that mobile is null when
            // it has none. Such an entry then fails the check below and is dropped.
            user.setName(ownsEmail ? email : user.getMobile());
            if (ownsEmail || hasMobile) {
                result.add(user);
            }
        }
        return result;
    }

    @Nullable
    private static String emailOf(@NonNull UserListInfo user) {
        String name = user.getName();
        return name != null && name.contains(StringFog.decrypt("", "")) ? name : null;
    }

    @Nullable
    private static String sessionUserId(@Nullable String session) {
        if (session == null) {
            return null;
        }
        int separator = session.indexOf(StringFog.decrypt("", ""));
        return separator > 0 && separator + StringFog.decrypt("", "").length() < session.length()
                ? session.substring(0, separator) : null;
    }

    private static boolean isEmpty(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    @NonNull
    private static UserListInfo copy(@NonNull UserListInfo source) {
        UserListInfo result = new UserListInfo();
        result.setUserid(source.getUserid());
        result.setName(source.getName());
        result.setMobile(source.getMobile());
        result.setEncryptMobile(source.getEncryptMobile());
        result.setRegionCode(source.getRegionCode());
        result.setLogintime(source.getLogintime());
        return result;
    }
}
