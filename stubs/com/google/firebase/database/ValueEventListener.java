package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database value listener; the app only declares a field of
 * this type and never registers one.
 */
public interface ValueEventListener {
}
