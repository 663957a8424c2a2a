/*
 * Fluent wrapper over one Gson JsonObject: each setter adds a property and returns the same
 * builder, and build serializes whatever has been added so far.
 */
package com.mellenor.snakemerge.bridge;

import com.google.gson.JsonObject;

/**
 * Builds the JSON text handed to JSBridge.callCocosEvent.
 */
public class DataBuilder {
    private final JsonObject json = new JsonObject();

    public static DataBuilder builder() {
        return new DataBuilder();
    }

    /**
     * The command always goes under command_key; calling it twice keeps only the last value, as
     * addProperty replaces an existing key.
     */
    public DataBuilder setCommand(int command) {
        json.addProperty("command_key", command);
        return this;
    }

    public DataBuilder add(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public DataBuilder add(String key, int value) {
        json.addProperty(key, value);
        return this;
    }

    public DataBuilder add(String key, boolean value) {
        json.addProperty(key, value);
        return this;
    }

    /**
     * build does not reset the object, so later adds also appear in the next build.
     */
    public String build() {
        return json.toString();
    }
}
