/* Stand-in for Flutter's TransparencyMode (the Flutter engine is a host, not rebuilt). */
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque, transparent
}
