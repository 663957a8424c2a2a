/*
 * Both methods are empty: no prompt is shown, and the VerifyCallback never receives
 * onVerifySuccess or onFail.
 */
package com.mellenor.snakemerge.channel;

import android.content.Context;

import com.mellenor.snakemerge.channel.api.VerifyApi;

public class VerifyImpl implements VerifyApi {

    @Override
    public void showVerify(final Context context, final VerifyCallback verifyCallback) {

    }

    @Override
    public void updateVerifyInfo(Context context, VerifyCallback verifyCallback) {

    }
}
