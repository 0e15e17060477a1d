// Stand-in for Firebase's DatabaseError. The in-memory database of FirebaseDatabase never fails a read.
package com.google.firebase.database;

public class DatabaseError {
}
