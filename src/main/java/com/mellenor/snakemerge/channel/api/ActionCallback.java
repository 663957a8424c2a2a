/*
 * Single-method callback that hands one value of type T to its listener.
 */
package com.mellenor.snakemerge.channel.api;

public interface ActionCallback<T> {
    void onAction(T t);
}
