package com.talvavia.adbase.listener;

/**
 * Result of one show request.
 */
public interface AdShowListener {
    void onSuccess();

    void onFail(String msg);
}
