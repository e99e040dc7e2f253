/* Stand-in for Flutter's RenderMode (the Flutter engine is a host, not rebuilt). */
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
