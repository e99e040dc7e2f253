/*
 * Stand-in for the long link's MQTT broker (part of the SDK's own backend, which is not rebuilt):
 * a small MQTT 3.1.1 server on 127.0.0.1 that accepts every client, keeps each one's topic
 * subscriptions (exact names, QoS 0), answers pings and hands each message published to a topic,
 * by a client or by publish(), to that topic's subscribers.
 */
package com.ixriza.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class MqttBrokerStub {

    /** The port that the backend's long link server list names. */
    public static final int PORT = 18083;

    private static MqttBrokerStub running;

    private final ServerSocket server;
    private final Map<String, Set<OutputStream>> subscribers = new ConcurrentHashMap<>();
    private final Set<String> clients = ConcurrentHashMap.newKeySet();

    private MqttBrokerStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "mqtt-broker-stub");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the broker on PORT once per process and returns it. */
    public static synchronized MqttBrokerStub start() throws IOException {
        if (running == null) {
            running = new MqttBrokerStub(PORT);
        }
        return running;
    }

    /** How many connections are subscribed to the topic. */
    public int subscribers(String topic) {
        Set<OutputStream> set = subscribers.get(topic);
        return set == null ? 0 : set.size();
    }

    /** The client ids of the connections open now. */
    public Set<String> clients() {
        return clients;
    }

    /** Sends the message (QoS 0) to the topic's subscribers. */
    public void publish(String topic, byte[] payload) {
        Set<OutputStream> set = subscribers.get(topic);
        if (set == null) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeString(body, topic);
        body.write(payload, 0, payload.length);
        for (OutputStream out : set) {
            try {
                send(out, 0x30, body.toByteArray());
            } catch (IOException e) {
                set.remove(out);
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread client = new Thread(() -> serve(socket), "mqtt-broker-stub-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        OutputStream out = null;
        String clientId = "";
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                int header = in.read();
                if (header < 0) {
                    break;
                }
                byte[] body = new byte[remainingLength(in)];
                in.readFully(body);
                switch (header >> 4) {
                    case 1: // CONNECT: accepted, no session kept; the payload begins with the client id
                        int id = 2 + (((body[0] & 0xff) << 8) | (body[1] & 0xff)) + 4;
                        clientId = new String(body, id + 2, ((body[id] & 0xff) << 8) | (body[id + 1] & 0xff), StandardCharsets.UTF_8);
                        clients.add(clientId);
                        send(out, 0x20, new byte[]{0, 0});
                        break;
                    case 3: // PUBLISH from a client
                        int topicLength = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                        String topic = new String(body, 2, topicLength, StandardCharsets.UTF_8);
                        int qos = (header >> 1) & 3;
                        int start = 2 + topicLength + (qos > 0 ? 2 : 0);
                        if (qos > 0) {
                            send(out, 0x40, new byte[]{body[2 + topicLength], body[3 + topicLength]});
                        }
                        byte[] payload = new byte[body.length - start];
                        System.arraycopy(body, start, payload, 0, payload.length);
                        publish(topic, payload);
                        break;
                    case 8: // SUBSCRIBE: each topic granted QoS 0
                        ByteArrayOutputStream ack = new ByteArrayOutputStream();
                        ack.write(body, 0, 2);
                        for (int i = 2; i < body.length; ) {
                            int length = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
                            String name = new String(body, i + 2, length, StandardCharsets.UTF_8);
                            subscribers.computeIfAbsent(name, k -> new CopyOnWriteArraySet<>()).add(out);
                            ack.write(0);
                            i += 2 + length + 1;
                        }
                        send(out, 0x90, ack.toByteArray());
                        break;
                    case 10: // UNSUBSCRIBE
                        for (int i = 2; i < body.length; ) {
                            int length = ((body[i] & 0xff) << 8) | (body[i + 1] & 0xff);
                            Set<OutputStream> set = subscribers.get(new String(body, i + 2, length, StandardCharsets.UTF_8));
                            if (set != null) {
                                set.remove(out);
                            }
                            i += 2 + length;
                        }
                        send(out, 0xB0, new byte[]{body[0], body[1]});
                        break;
                    case 12: // PINGREQ
                        send(out, 0xD0, new byte[0]);
                        break;
                    case 14: // DISCONNECT
                        return;
                    default:
                        break;
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            clients.remove(clientId);
            for (Set<OutputStream> set : subscribers.values()) {
                set.remove(out);
            }
        }
    }

    private static int remainingLength(InputStream in) throws IOException {
        int value = 0;
        int multiplier = 1;
        int b;
        do {
            b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            value += (b & 0x7f) * multiplier;
            multiplier *= 128;
        } while ((b & 0x80) != 0);
        return value;
    }

    private static void send(OutputStream out, int header, byte[] body) throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        packet.write(header);
        int length = body.length;
        do {
            int b = length % 128;
            length /= 128;
            packet.write(length > 0 ? b | 0x80 : b);
        } while (length > 0);
        packet.write(body, 0, body.length);
        synchronized (out) {
            out.write(packet.toByteArray());
            out.flush();
        }
    }

    private static void writeString(ByteArrayOutputStream out, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length >> 8);
        out.write(bytes.length & 0xff);
        out.write(bytes, 0, bytes.length);
    }
}
