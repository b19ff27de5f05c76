/*
 * Stand-in for Firebase Instance ID (Firebase Cloud Messaging can't be had here: its served
 * versions need AndroidX, Google Play services and Google's servers). The token is this
 * installation's own id, made once at random and kept for the run.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
