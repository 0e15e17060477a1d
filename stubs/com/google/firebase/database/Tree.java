// Part of the realtime database stand-in: the nodes and the listeners on them.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Tree {
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** The node's value: a leaf, a Map of its children, or null where there is none. */
    synchronized Object get(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void put(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = node.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                node.put(keys[i], child);
            }
            node = (Map<String, Object>) child;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            // The object is kept as given, whereas Firebase turns a plain class into child nodes,
            // so a path below such a value reads as null here.
            node.put(keys[keys.length - 1], value);
        }
    }

    void set(String path, Object value) {
        List<Object[]> changed = new ArrayList<>();
        synchronized (this) {
            put(path, value);
            for (Object[] listener : listeners) {
                String watched = (String) listener[0];
                if (watched.isEmpty() || path.isEmpty() || watched.equals(path)
                        || watched.startsWith(path + "/") || path.startsWith(watched + "/")) {
                    changed.add(listener);
                }
            }
        }
        for (Object[] listener : changed) {
            deliver((String) listener[0], (ValueEventListener) listener[1]);
        }
    }

    void listen(String path, ValueEventListener listener, boolean keep) {
        if (keep) {
            synchronized (this) {
                listeners.add(new Object[]{path, listener});
            }
        }
        deliver(path, listener);
    }

    /** Calls the listener on the main thread with a snapshot of the node as it is then. */
    private void deliver(final String path, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The snapshot wraps the tree's live map, so later writes show through it, unlike
                // Firebase's fixed snapshots.
                listener.onDataChange(new DataSnapshot(get(path)));
            }
        });
    }
}
