/*
 * Stand-in for the Flutter engine's DartExecutor (the Flutter engine is a host, not rebuilt). No
 * Dart code runs here: executeDartEntrypoint only records that the entrypoint was started. As the
 * engine's messenger it keeps the platform side's channel handlers, and it records and prints each
 * call sent to the Dart side (sentToDart()); such a call is answered notImplemented, as an engine
 * answers a call that no Dart handler takes. callFromDart plays the Dart side's part: it delivers
 * a call to the handler set on the channel, as the engine does for a call from Dart.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /** The Dart function the engine starts: main() of the app's main library by default. */
    public static class DartEntrypoint {
        public final String dartEntrypointLibrary;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointLibrary, String dartEntrypointFunctionName) {
            this.dartEntrypointLibrary = dartEntrypointLibrary;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main.dart", "main");
        }
    }

    /** One call sent to the Dart side: its channel and the call. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Sent> sent = Collections.synchronizedList(new ArrayList<>());
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint, List<String> dartEntrypointArgs) {
        if (entrypoint != null) {
            return;
        }
        entrypoint = dartEntrypoint;
        System.out.println("flutter-engine run " + dartEntrypoint.dartEntrypointFunctionName + " " + dartEntrypointArgs);
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        sent.add(new Sent(channel, call));
        System.out.println("flutter-engine to dart " + channel + " " + call);
        if (reply != null) {
            reply.notImplemented();
        }
    }

    /** The Dart side's call of method on channel; the answer goes to result. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** The calls sent to the Dart side so far, oldest first. */
    public List<Sent> sentToDart() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }
}
