/*
 * The backend stand-in's media routes: picture upload (common/uploadFile), web-page video upload
 * (common/uploadVideo) and the avatar host (submit, latest, report). Uploads arrive as
 * multipart/form-data; each reply names the stored file by the SHA-1 of its bytes. The data goes
 * out as URL-encoded JSON text in rspData, which is how the SDK reads these replies.
 */
package com.ixriza.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MediaRoutes {

    private static final String FILES = "http://127.0.0.1:" + BackendStub.PORT + "/files/";

    /** Where stored avatars are served: the config asset's avatarPrefix host. */
    private static final String AVATARS = "http://127.0.0.1:" + BackendStub.PORT + "/avatarPrefix/";

    /** The player's latest accepted avatar path, or null before the first one. */
    private static String latestAvatar;

    private MediaRoutes() {
    }

    static void register(Map<String, Function<BackendStub.Request, String>> routes) {
        routes.put("sdkCommon/common/uploadFile", MediaRoutes::uploadFile);
        routes.put("sdkCommon/common/uploadVideo", MediaRoutes::uploadVideo);
        routes.put("avatar/submitAvatar", MediaRoutes::submitAvatar);
        routes.put("avatar/getLatestAvatarInfo", request -> latestAvatarInfo());
        routes.put("avatar/reportAvatar", MediaRoutes::reportAvatar);
    }

    /** One part of a multipart body. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    /** The parts of a multipart/form-data request by name. */
    static Map<String, Part> parts(BackendStub.Request request) {
        Map<String, Part> parts = new LinkedHashMap<>();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.headers.getOrDefault("content-type", ""));
        if (!b.find()) {
            return parts;
        }
        byte[] body = request.body;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), new Part(file.find() ? file.group(1) : null,
                        Arrays.copyOfRange(body, headerEnd + 4, next - 2)));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String suffix(String filename, String fallback) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? fallback : filename.substring(dot);
    }

    /** A success reply whose data is the JSON text given, URL-encoded as the SDK decodes it. */
    private static String okEncoded(String json) {
        return BackendStub.ok("\"" + URLEncoder.encode(json, StandardCharsets.UTF_8) + "\"");
    }

    private static String fail(String code, String message) {
        return "{\"code\":" + code + ",\"msg\":\"" + message + "\",\"data\":null,\"rtnCode\":\"" + code
                + "\",\"rtnMsg\":\"" + message + "\",\"rspData\":null}";
    }

    private static String stored(Part part, String fallbackSuffix) {
        return sha1(part.data) + suffix(part.filename, fallbackSuffix);
    }

    private static String uploadFile(BackendStub.Request request) {
        Part media = parts(request).get("media");
        if (media == null || media.data.length == 0) {
            return fail("1", "no file");
        }
        String name = stored(media, ".jpg");
        return okEncoded("{\"url\":\"" + FILES + name + "\",\"secureUrl\":\"" + FILES.replace("http:", "https:") + name + "\"}");
    }

    private static String uploadVideo(BackendStub.Request request) {
        Map<String, Part> parts = parts(request);
        Part video = parts.get("video");
        if (video == null || video.data.length == 0) {
            return fail("1", "no video");
        }
        Part cover = parts.get("cover");
        String coverUrl = cover == null ? "" : FILES + stored(cover, ".jpg");
        return okEncoded("{\"videoUrl\":\"" + FILES + stored(video, ".mp4") + "\",\"coverUrl\":\"" + coverUrl
                + "\",\"size\":" + video.data.length + "}");
    }

    /** Takes JPEG and PNG pictures; anything else fails the picture check. */
    private static String submitAvatar(BackendStub.Request request) {
        Part avatar = parts(request).get("avatar");
        byte[] d = avatar == null ? new byte[0] : avatar.data;
        boolean jpeg = d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        boolean png = d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
        if (!jpeg && !png) {
            return fail("1004", "BUSINESS_PICTURE_NOPASS");
        }
        synchronized (MediaRoutes.class) {
            latestAvatar = "avatar/" + sha1(d) + (png ? ".png" : ".jpg");
        }
        return okEncoded("{\"path\":\"" + latestAvatar + "\",\"url\":\"" + AVATARS + latestAvatar + "\"}");
    }

    private static synchronized String latestAvatarInfo() {
        if (latestAvatar == null) {
            return fail("1", "no avatar");
        }
        return okEncoded("{\"path\":\"" + latestAvatar + "\",\"url\":\"" + AVATARS + latestAvatar + "\",\"status\":0}");
    }

    private static String reportAvatar(BackendStub.Request request) {
        Part url = parts(request).get("url");
        if (url == null || url.data.length == 0) {
            return fail("1", "no url");
        }
        return okEncoded("{\"url\":\"" + new String(url.data, StandardCharsets.UTF_8) + "\"}");
    }
}
