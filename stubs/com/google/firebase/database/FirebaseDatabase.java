// Stand-in for the Firebase Realtime Database's FirebaseDatabase: instead of a server, the
// database's JSON tree is read from the local file named by the system property below.
package com.google.firebase.database;

public final class FirebaseDatabase {
    // System property holding the path of the JSON file that plays the database.
    public static final String DATABASE_FILE_PROPERTY = "firebase.database.file";

    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    // path is a '/'-separated list of keys; empty segments are ignored, so "" is the root.
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
