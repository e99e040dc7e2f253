/*
 * Maintains the login history that PassportManager stores as a JSON list of UserListInfo, keeping
 * at most five entries. Reads parse that JSON and pass it through UserLoginHistoryNormalizer.
 * Writes go through updateLocal, which normalizes again before saving, so stored and returned
 * lists are both deduplicated and newest-first. updateUserOrAdd moves a signed-in account to the
 * front. handleAccountDeleted and deleteCachedUser filter a freshly read list and write the rest
 * back. getUserList, updateLocal and updateUserOrAdd are synchronized on the class.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.UserListInfo;

import java.util.ArrayList;
import java.util.List;

public class UserLoginCacheManager {
    /**
     * Match modes for the type argument of handleAccountDeleted.
     */
    public static final int TYPE_EMAIL = 0;
    public static final int TYPE_MOBILE = 1;
    public static final int TYPE_LTID = 2;

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. Otherwise it returns a
     * newly built normalized list, possibly empty, that the caller may modify before handing it
     * back to updateLocal.
     */
    public static synchronized List<UserListInfo> getUserList () {
        List<UserListInfo> cachedUsers = readUserList();
        if (cachedUsers == null) {
            return null;
        }
        return UserLoginHistoryNormalizer.normalize(cachedUsers, null,
                PassportManager.getInstance()::getAutoLoginSession);
    }

    /**
     * Raw read of the stored JSON with no normalization. Any parsing exception is logged and
     * reported as null, the same as an empty store.
     */
    private static List<UserListInfo> readUserList() {
        try {
            String json = PassportManager.getInstance().getCacheListInfo();
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(json, new TypeToken<List<UserListInfo>>() {}.getType());
        } catch (Exception e) {
            IxriZaLogger.logError(StringFog.decrypt("", ""), e);
            return null;
        }
    }

    /**
     * Normalizes the list again and overwrites the stored JSON with at most the first five
     * entries. Because normalize sorts by login time descending, those are the five newest.
     * Example: seven distinct usable users leave only the five most recent logins in storage.
     */
    public static synchronized void updateLocal(List<UserListInfo> list) {
        // A null list skips normalization and is saved as Gson's JSON for null, which readUserList
        // parses back to null.
        List<UserListInfo> cacheList = list == null ? list
                : UserLoginHistoryNormalizer.normalize(list, null,
                PassportManager.getInstance()::getAutoLoginSession);
        if (cacheList != null && cacheList.size() > 5) {
            // subList is only a view over cacheList, but it is serialized on the next line and not
            // kept.
            cacheList = cacheList.subList(0, 5);
        }
        PassportManager.getInstance().saveUserList(new Gson().toJson(cacheList));
    }

    /**
     * Puts the signed-in account first in the history. An existing entry with the same user id is
     * replaced. An account with no entry yet is added only when isShouldSaveEmailOrMobileCache is
     * true. Accounts without a user id are ignored.
     */
    public static synchronized void updateUserOrAdd(AccountInfo userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        List<UserListInfo> currentRecords = readUserList();
        if (currentRecords == null) {
            currentRecords = new ArrayList<>();
        }
        boolean hasExistingCache = false;
        // Walks backwards so remove(i) does not shift entries still to be visited, and removes
        // every entry for this user id, not just the first.
        for (int i = currentRecords.size() - 1; i >= 0; i--) {
            UserListInfo userListInfo = currentRecords.get(i);
            if (userListInfo != null && TextUtils.equals(userListInfo.getUserid(), userInfo.getUserId())) {
                hasExistingCache = true;
                currentRecords.remove(i);
            }
        }
        // The new entry carries the current time as its login time, so normalize sorts it to the
        // front.
        UserListInfo newUser = parseUserInfo(userInfo);
        if (hasExistingCache || userInfo.isShouldSaveEmailOrMobileCache()) {
            currentRecords.add(0, newUser);
        }
        // newUser is passed as the current user even when it was not inserted, so its email stays
        // reserved for it. Other entries with that email lose it and survive only if they have a
        // mobile number. updateLocal then normalizes a second time and trims to five.
        updateLocal(UserLoginHistoryNormalizer.normalize(currentRecords, newUser,
                PassportManager.getInstance()::getAutoLoginSession));
    }

    /**
     * 删除同名用户（邮箱 / 手机号 / 用户标识）
     *
     * <h3>触发条件</h3>
     * <p>
     * 仅当 {@code errorCode} 属于以下之一时，才会执行删除逻辑：
     * <ul>
     *   <li>BUSINESS_USER_DELETED（用户不存在）</li>
     *   <li>BUSINESS_EMAIL_NOTEXIST（邮箱不存在）</li>
     *   <li>BUSINESS_PASSPORT_MOBILE_NOT_EXISTS（手机号不存在）</li>
     * </ul>
     * </p>
     *
     * @param account  同名字段（邮箱 / 手机号 / 用户标识）
     * @param type     类型：
     *                 <ul>
     *                   <li>0 = 邮箱</li>
     *                   <li>1 = 手机号</li>
     *                   <li>其他 = 用户标识</li>
     *                 </ul>
     * @param errorCode 用户认证接口返回码
     */
    public static void handleAccountDeleted(String account, int type, String errorCode) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        boolean shouldRemove = SdkHttpResponseCode.BUSINESS_USER_DELETED.equals(errorCode)
                || SdkHttpResponseCode.BUSINESS_EMAIL_NOTEXIST.equals(errorCode)
                || SdkHttpResponseCode.BUSINESS_PASSPORT_MOBILE_NOT_EXISTS.equals(errorCode);

        if (shouldRemove) {
            // Works on a normalized list, so with TYPE_EMAIL the account is compared with name.
            // After normalization, name holds the email the entry owns, or its mobile number when
            // it owns none.
            List<UserListInfo> userList = getUserList();
            if (userList == null || userList.size() == 0) {
                return;
            }
            // Matches are collected first and removed after the loop, because removing inside the
            // for-each would throw ConcurrentModificationException.
            List<UserListInfo> removeList = new ArrayList<>();
            for (UserListInfo userListInfo : userList) {
                switch (type) {
                    case TYPE_EMAIL:
                        if (userListInfo != null && TextUtils.equals(userListInfo.getName(), account)) {
                            removeList.add(userListInfo);
                        }
                        break;
                    case TYPE_MOBILE:
                        if (userListInfo != null && (TextUtils.equals(userListInfo.getMobile(), account) || TextUtils.equals(userListInfo.getEncryptMobile(), account))) {
                            removeList.add(userListInfo);
                        }
                        break;
                    default:
                        if (userListInfo != null && TextUtils.equals(userListInfo.getUserid(), account)) {
                            removeList.add(userListInfo);
                        }
                        break;
                }
            }
            if (removeList.size() > 0) {
                userList.removeAll(removeList);
                // updateLocal normalizes and trims the remaining entries before overwriting
                // storage.
                updateLocal(userList);
            }
        }
    }

    /**
     * 删除本地登录历史中的指定用户
     */
    public static void deleteCachedUser(AccountInfo userInfo) {
        if (null== userInfo){
            return;
        }

        // Normalized entries always have a non-empty user id, so an account whose user id is null
        // or empty matches nothing and storage is left unchanged.
        List<UserListInfo> userList = getUserList();
        if (userList == null || userList.size() == 0) {
            return;
        }
        List<UserListInfo> removeList = new ArrayList<>();
        for (UserListInfo userListInfo : userList) {
            if(null == userListInfo){
                continue;
            }
            if (TextUtils.equals(userListInfo.getUserid(), userInfo.getUserId())) {
                removeList.add(userListInfo);
            }
        }
        if (removeList.size() > 0) {
            userList.removeAll(removeList);
            updateLocal(userList);
        }
    }

    /**
     * Builds a history entry stamped with the current time from an AccountInfo, or returns null
     * for null input. A blank name falls back to the mobile number, so the account can still be
     * listed by phone.
     */
    public static UserListInfo parseUserInfo(AccountInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        String name = userInfo.getName();
        String mobile = userInfo.getMobile();
        String userid = userInfo.getUserId();
        String encryptMobile = userInfo.getEncryptMobile();
        String regionCode = userInfo.getRegionCode();
        if (TextUtils.isEmpty(name)) {
            name = mobile;
        }
        UserListInfo newUser = new UserListInfo();
        newUser.setName(name);
        newUser.setMobile(mobile);
        newUser.setEncryptMobile(encryptMobile);
        newUser.setRegionCode(regionCode);
        newUser.setUserid(userid);
        newUser.setLogintime(System.currentTimeMillis());
        return newUser;
    }




    /**
     * Never returns null: missing or unreadable storage yields an empty list.
     */
    public List<UserListInfo> getCachedUserList() {
        List<UserListInfo> userList = getUserList();
        return userList == null ? new ArrayList<>(0) : userList;
    }

    /**
     * Instance-level wrapper around updateLocal, with the same normalization and five-entry cap.
     */
    public void updateUserListCache(List<UserListInfo> userList) {
        updateLocal(userList);
    }
}
