/*
 * Accepts only a relative path inside a module's base path and returns it without its leading
 * slash; anything else throws IllegalArgumentException. Raw checks reject null, empty,
 * protocol-relative and backslash input, and the parsed URI must have no scheme, authority or
 * fragment, no empty or root-only path, no doubled slash and no dot segment.
 */
package com.ixriza.sdk.social.http;

import java.net.URI;
import java.net.URISyntaxException;

final class ModuleUriValidator {

    private ModuleUriValidator() {
    }

    static String validate(String path) {
        if (path == null || path.isEmpty() || path.startsWith("//") || path.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Expected a module-relative URI");
        }

        try {
            // One leading slash is dropped, so /faq/list and faq/list both return faq/list; //h/x
            // has already been rejected above.
            String withoutLeadingSlash = path.startsWith("/") ? path.substring(1) : path;
            URI uri = new URI(withoutLeadingSlash);
            // The checks below use the decoded path, so encoded forms such as %2e%2e or %5C are
            // caught as well.
            String decodedPath = uri.getPath();
            if (uri.isAbsolute()
                    || uri.getRawAuthority() != null
                    || uri.getFragment() != null
                    || decodedPath == null
                    || decodedPath.isEmpty()
                    || decodedPath.equals("/")
                    || decodedPath.contains("\\")
                    || decodedPath.contains("//")) {
                throw new IllegalArgumentException("Expected a module-relative URI");
            }
            for (String segment : decodedPath.split("/")) {
                if (segment.equals("..") || segment.equals(".")) {
                    throw new IllegalArgumentException("URI cannot traverse the module base path");
                }
            }
            return withoutLeadingSlash;
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid module-relative URI");
        }
    }

}
