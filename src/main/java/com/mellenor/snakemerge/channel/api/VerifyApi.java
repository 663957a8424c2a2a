package com.mellenor.snakemerge.channel.api;

import android.content.Context;

public interface VerifyApi {

    /**
     * Adult-status values passed as adultType to onVerifySuccess.
     */
    int NoneAdult = 0;
    int UnderAdult = 1;
    int OverAdult = 2;

    /**
     * ageType value meaning the age was not determined.
     */
    int NoneAge = -1;

    /**
     * 展示实名游戏适龄提醒(比如实名认证)
     */
    void showVerify(final Context context, final VerifyCallback verifyCallback);

    /**
     * 更新实名游戏信息
     */
    void updateVerifyInfo(final Context context, final VerifyCallback verifyCallback);

    interface VerifyCallback {
        /**
         * 返回用户的成年人和年龄类型
         * @param adultType NoneAdult(0)/UnderAdult(1)/OverAdult(2)
         * @param ageType 未区分(NoneAge, -1)或年龄
         */
        void onVerifySuccess(int adultType, int ageType);

        /**
         * 实名失败
         */
        void onFail(String message);
    }

}
