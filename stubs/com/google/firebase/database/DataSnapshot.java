// Stand-in for Firebase's DataSnapshot: a node's value as it was when a listener was called.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    /** The value as the given class; a plain class gets its fields from the node's children. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return (T) value;
        }
        if (type == String.class) {
            return (T) String.valueOf(value);
        }
        if (type == Integer.class) {
            return (T) Integer.valueOf(value instanceof Number ? ((Number) value).intValue()
                    : Integer.parseInt(value.toString()));
        }
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Can't convert " + value + " to " + type.getName());
        }
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                try {
                    Field field = type.getDeclaredField(String.valueOf(child.getKey()));
                    field.setAccessible(true);
                    field.set(object, new DataSnapshot(child.getValue()).getValue(field.getType()));
                } catch (NoSuchFieldException ignored) {
                    // a child the class has no field for is left out, as Firebase does
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
