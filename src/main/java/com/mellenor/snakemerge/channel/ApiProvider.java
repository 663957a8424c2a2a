package com.mellenor.snakemerge.channel;

public class ApiProvider {

    /**
     * Returns a new ChannelImpl on every call; ApiRegistry calls it once and keeps the result.
     */
    public static com.mellenor.snakemerge.channel.api.ChannelApi getChannelApi() {
        return new ChannelImpl();
    }

    public static com.mellenor.snakemerge.channel.api.VerifyApi getVerifyApi(){
        return new VerifyImpl();
    }

    /**
     * The tracking API is always the TalkingData implementation.
     */
    public static com.mellenor.snakemerge.channel.api.TrackApi getTrackApi(){
        return new TalkingDataImpl();
    }

}
