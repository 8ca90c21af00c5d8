// Stand-in for the Firebase Realtime Database client (not served): the data a transaction handler
// reads and changes.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** The current value as this class, or null when nothing is there. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) Values.toJava(value, type);
    }

    /** Replaces the value (a model, map or plain value; null removes). */
    public void setValue(Object newValue) {
        value = Values.toTree(newValue);
    }
}
