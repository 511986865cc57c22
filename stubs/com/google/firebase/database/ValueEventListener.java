// Stand-in for the Firebase Realtime Database's ValueEventListener: receives the node read from
// the local database file, or the reason it could not be read.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
