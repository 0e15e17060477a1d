// Stand-in for Firebase's realtime database client: a small in-memory database for the process,
// a tree of nodes that starts from stubs/firebase-database.properties, in place of the maker's
// Firebase project and Google's servers.
package com.google.firebase.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final DatabaseReference root = new DatabaseReference(new Tree(), "");

    private FirebaseDatabase() {
        Properties data = new Properties();
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/firebase-database.properties")) {
            if (in != null) {
                data.load(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String path : data.stringPropertyNames()) {
            root.tree.put(path, data.getProperty(path));
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return root;
    }
}
