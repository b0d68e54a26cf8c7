/*
 * Immutable key with an optional typed value; the one-argument constructor leaves value null.
 */
package com.lornerel.commonlibrary.base;

/**
 * EventBus event: a key, with an optional value.
 */
public class KeyValue<T> {
    private String key;
    private T value;

    public KeyValue(String key) {
        this.key = key;
    }

    public KeyValue(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
