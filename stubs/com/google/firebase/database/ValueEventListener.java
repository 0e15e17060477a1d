// Stand-in for Firebase's ValueEventListener, the callback of the in-memory database's reads.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
