package com.google.firebase.database;

/**
 * Stands in for the Firebase Realtime Database error; the in-memory tree never fails, so none is
 * ever made and listeners receive null.
 */
public class DatabaseError {
}
