// Stand-in for Firebase's DatabaseReference: a path into the in-memory database of FirebaseDatabase.
package com.google.firebase.database;

public class DatabaseReference {
    final Tree tree;
    private final String path;

    DatabaseReference(Tree tree, String path) {
        this.tree = tree;
        this.path = path;
    }

    /**
     * Keys are not checked here; Firebase throws on characters such as '.' or '#'.
     */
    public DatabaseReference child(String key) {
        return new DatabaseReference(tree, path.isEmpty() ? key : path + "/" + key);
    }

    public void setValue(Object value) {
        tree.set(path, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        tree.listen(path, listener, true);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.listen(path, listener, false);
    }
}
