/*
 * Base for tracking channels: track, onEvent and throwError do nothing unless overridden, while
 * every subclass must supply getTDID and setCustomerUserId.
 */
package com.mellenor.snakemerge.channel.api;

import java.util.Map;

public abstract class TrackApi extends ChannelApi {

    public void track(String event) {

    }

    public void onEvent(String eventId, Map<String, Object> params){

    }

    /**
     * 捕捉异常
     */
    public void throwError(Throwable throwable) {

    }

    public abstract String getTDID();

    public abstract void setCustomerUserId(String id);

}
