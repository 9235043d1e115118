// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): an error passed to
// onCancelled. The in-memory tree never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
