/*
 * Stand-in for the Flutter engine's messenger (a Flutter engine is the host of the SDK's Flutter
 * screens and is not rebuilt here). Messages stay as method calls: no codec turns them into bytes.
 * setMethodCallHandler takes the platform side's handler of a channel, send hands a call to the
 * Dart side.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
