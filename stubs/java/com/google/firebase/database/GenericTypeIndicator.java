// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database): type token for
// DataSnapshot.getValue(GenericTypeIndicator).
package com.google.firebase.database;

public abstract class GenericTypeIndicator<T> {
}
