/*
 * Holds one channel, one verification and one tracking implementation, each created from
 * ApiProvider when the class first loads; every getter returns that same instance.
 */
package com.mellenor.snakemerge.channel;

import com.mellenor.snakemerge.channel.api.ChannelApi;
import com.mellenor.snakemerge.channel.api.TrackApi;
import com.mellenor.snakemerge.channel.api.VerifyApi;

public class ApiRegistry {

    private static ChannelApi channelApi = com.mellenor.snakemerge.channel.ApiProvider.getChannelApi();

    private static VerifyApi verifyApi = com.mellenor.snakemerge.channel.ApiProvider.getVerifyApi();

    /**
     * ApiProvider builds a new object on each call, so these fields are the shared instances.
     */
    private static TrackApi trackApi = ApiProvider.getTrackApi();

    /**
     * 对外使用接口，拿到当前渠道的实现类
     */
    public static ChannelApi getChannelImpl() {
        return channelApi;
    }

    public static VerifyApi getVerifyApi(){
        return verifyApi;
    }

    public static TrackApi getTrackApi(){return trackApi;}

}
