/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (com.google.firebase:firebase-config,
 * which no registry reached here serves): the value accessors the SDK reads and implements.
 */
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    long asLong();

    double asDouble();

    String asString();

    byte[] asByteArray();

    boolean asBoolean();

    int getSource();
}
