/*
 * Routes links from the game into the SDK's social screens. The current game activity comes from
 * IxriZaCore, and a URL is tested against comma-separated post and board regex lists from the
 * server config. A numeric id from the first capture group selects a community post or board view,
 * and any other URL falls back to SocialWebViewActivity. The listener-aware path registers its
 * listener in SocialPageCallbacks before launching and passes the returned page id to the web
 * activity as the "SocialRootPageId" extra, so the listener can later be fetched by that id.
 */
package com.ixriza.sdk.social.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.social.community.CommunityManager;
import com.ixriza.sdk.social.web.SocialWebViewActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKLinkUtil {
    /**
     * Tries each pattern in order and returns the first group-1 capture parsed as a long, with 0
     * meaning no pattern matched; for example, a pattern "post/(\\d+)" on ".../post/42" yields 42.
     * A pattern without a group, or a capture that is not a number, throws, and both callers catch
     * that.
     */
    private static long extractLongId(String[] patterns, String url) {
        for (int i = 0; i < patterns.length; i++) {
            Matcher matcher = Pattern.compile(patterns[i]).matcher(url);
            if (matcher.find()) {
                return Long.parseLong(matcher.group(1));
            }
        }
        return 0;
    }

    /**
     * Hands the URL to the system with ACTION_VIEW, so whichever app handles its scheme opens it;
     * with no game activity or an empty URL it does nothing.
     */
    public static void handleExternalLink(String url) {
        Activity activity = IxriZaCore.getGameActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        activity.startActivity(intent);
    }


    /*激活链接跳转*/
    public static void handleSDKLink(String url) {
        // Post patterns are tried before board patterns, so a URL matching both opens the post. An
        // exception while reading the config or parsing is logged, and the URL still opens in the
        // web view below.
        Activity activity = IxriZaCore.getGameActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
            String[] postRegs = serverConfig.getPostUrlReg().split(",");
            String[] boardRegs = serverConfig.getBoardUrlReg().split(",");
            long longId = extractLongId(postRegs, url);
            if (longId != 0) {
                CommunityManager.getInstance().showCommunityH5PostDetails(activity, longId, false, "direct");
                return;
            }
            longId = extractLongId(boardRegs, url);
            if (longId != 0) {
                CommunityManager.getInstance().showCommunityH5BoardPost(activity, null, longId, "direct");
                return;
            }
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }
        // Reached when neither list matched or an exception occurred.
        SDKLinkUtil.openSocialWebViewActivity(activity, url);
    }



    /**
     * Same as the two-argument openSocialWebViewActivity, except it adds a boolean "IsLotterry"
     * extra set to true; neither variant checks the activity for null.
     */
    public static void openLotteryWebViewActivity(Activity activity, String url){
        Intent webIntent = new Intent(activity, SocialWebViewActivity.class);
        webIntent.putExtra("Url", url);
        webIntent.putExtra("IsLotterry", true);
        activity.startActivity(webIntent);
    }

    public static void openSocialWebViewActivity(Activity activity, String url){
        Intent webIntent = new Intent(activity, SocialWebViewActivity.class);
        webIntent.putExtra("Url", url);
        activity.startActivity(webIntent);
    }


    /**
     * Unlike handleSDKLink, this rewrites a matched link into a community H5 URL and opens every
     * link through the listener-aware web view, returning whether it launched. For example, post
     * id 42 becomes getCommunityH5Url("postDetails", {source=direct, postId=42,
     * showKeyBoard=false}). If an exception occurs, url keeps whatever value it had at that point.
     */
    public static boolean openSDKLinkView(String url, SocialLifecycleFinishListener listener) {
        Activity activity = IxriZaCore.getGameActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
            String[] postRegs = serverConfig.getPostUrlReg().split(",");
            long longId = extractLongId(postRegs, url);
            long boardId = 0;
            // Board patterns are only consulted when no post id was found, so boardId stays 0
            // whenever longId is set.
            if (longId == 0) {
                String[] boardRegs = serverConfig.getBoardUrlReg().split(",");
                boardId = extractLongId(boardRegs, url);
            }
            Map<String,Object> map = new HashMap<>();
            map.put("source", "direct");
            if (longId != 0) {
                map.put("postId", longId);
                map.put("showKeyBoard", false);
                url = CommunityManager.getInstance().getCommunityH5Url("postDetails", map);
            } else if (boardId != 0) {
                // A null board title, as handleSDKLink also passes to showCommunityH5BoardPost.
                map.put("boardTitle", null);
                map.put("boardId", boardId);
                url = CommunityManager.getInstance().getCommunityH5Url("boardPost", map);
            }
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }
        return openSocialWebViewActivity(activity, url, listener);
    }

    /**
     * Launches only on the main thread with a live activity and a non-empty URL, and otherwise
     * returns false without registering anything. The listener is registered before startActivity
     * so the id exists when the page starts. If startActivity throws, the finally block removes
     * the entry and the exception still propagates.
     */
    public static boolean openSocialWebViewActivity(Activity activity, String url, SocialLifecycleFinishListener listener) {
        boolean opened = false;
        if (Looper.myLooper() == Looper.getMainLooper()
                && activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && !TextUtils.isEmpty(url)) {
            String pageId = SocialPageCallbacks.register(listener);
            try {
                Intent webIntent = new Intent(activity, SocialWebViewActivity.class);
                webIntent.putExtra("Url", url);
                webIntent.putExtra("SocialRootPageId", pageId);
                activity.startActivity(webIntent);
                opened = true;
            } finally {
                if (!opened) {
                    SocialPageCallbacks.take(pageId);
                }
            }
        }
        return opened;
    }

}
