/*
 * Names the Activity lifecycle stages, plus ON_NONE ahead of ON_CREATE.
 */
package com.talvavia.framework;

public enum LifeCycleEnum {
    ON_NONE,
    ON_CREATE,
    ON_START,
    ON_RESTART,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
