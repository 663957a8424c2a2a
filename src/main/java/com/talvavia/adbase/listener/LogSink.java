/*
 * Receives log lines as a tag and a message, for whatever implements it.
 */
package com.talvavia.adbase.listener;

public interface LogSink {
    void log(String tag, String msg);
}
