/*
 * Stand-in for Firebase A/B Testing's FirebaseABTesting (com.google.firebase:firebase-abt, which no
 * registry reached here serves). The SDK calls none of its members: ABTestProviderFactory only
 * checks by name that the class is there before it chooses the Remote Config provider.
 */
package com.google.firebase.abt;

public class FirebaseABTesting {

    private FirebaseABTesting() {
    }
}
