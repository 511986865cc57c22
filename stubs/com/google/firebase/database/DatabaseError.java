// Stand-in for the Firebase Realtime Database's DatabaseError: why the local database file
// could not give the requested node.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;
    private final Throwable cause;

    public DatabaseError(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public Exception toException() {
        return new Exception(message, cause);
    }
}
