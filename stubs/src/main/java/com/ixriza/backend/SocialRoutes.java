/*
 * Stand-in routes of the social and support servers (part of the SDK's backend, which is not
 * rebuilt): the game support server's event notice count and questionnaire data, and the Discord
 * binding of the SDK's common server with the authorization page it hands out. The request bodies
 * carry no readable player fields here (their keys are hidden strings, empty in this tree), so the
 * stand-in answers for the one player that a run has. The SDK URL-decodes rspData, so the data goes
 * out as a URL-encoded JSON string.
 */
package com.ixriza.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

final class SocialRoutes {

    /** The event notices the stand-in's game support server has published. */
    private static final String[] NOTICES = {"maintenance", "new-season"};

    /** The questionnaires open to the player. */
    private static final String[] QUESTIONNAIRES = {"q-1001"};

    /** Set once the player has passed the Discord authorization page. */
    private static volatile boolean discordBound;

    private SocialRoutes() {
    }

    static void register(Map<String, Function<BackendStub.Request, String>> routes) {
        routes.put("gameSupport/notice/getUnreadCount",
                request -> data("{\"unreadCount\":" + NOTICES.length + "}"));
        routes.put("gameSupport/questionnaire/getData", request -> data(questionnaires()));
        routes.put("discord/getAuthUrl", request -> data(
                "{\"authUrl\":\"http://127.0.0.1:" + BackendStub.PORT + "/discord/oauth2/authorize\"}"));
        // The page the player authorizes on; passing it binds the account.
        routes.put("discord/oauth2/authorize", request -> {
            discordBound = true;
            return BackendStub.ok("null");
        });
        routes.put("discord/queryBindStatus", request -> data(
                "{\"discordBound\":" + discordBound + ",\"bindState\":" + (discordBound ? 1 : 0) + "}"));
    }

    private static String data(String json) {
        return BackendStub.ok("\"" + URLEncoder.encode(json, StandardCharsets.UTF_8) + "\"");
    }

    private static String questionnaires() {
        StringBuilder list = new StringBuilder();
        for (String id : QUESTIONNAIRES) {
            list.append(list.length() == 0 ? "" : ",").append('"').append(id).append('"');
        }
        return "{\"count\":" + QUESTIONNAIRES.length + ",\"list\":[" + list + "]}";
    }
}
