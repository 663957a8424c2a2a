package com.talvavia.adbase.listener;

/**
 * Load and show events of one ad unit.
 */
public interface AdPrepareListener {
    void onRequest();

    void onAdLoad(boolean success);

    void onShow();

    void onClick();

    void onClose();
}
