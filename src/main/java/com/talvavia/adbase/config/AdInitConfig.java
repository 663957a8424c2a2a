package com.talvavia.adbase.config;

/**
 * Handed to every ad's initApp. Nothing is read from it yet.
 */
public class AdInitConfig {
}
