/*
 * Tracking implementation backed by the TalkingData ad-tracking SDK. initSDK registers the
 * instance with LifeCycleManager, and onPause and onResume pass the current activity on to the
 * SDK. The numbered custom events are static, so they can be fired without an instance. The device
 * ID and the user login go straight to the SDK.
 */
package com.mellenor.snakemerge.channel;

import android.app.Application;

import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.mellenor.snakemerge.SMApplication;
import com.mellenor.snakemerge.lifecycle.LifeCycleManager;
import com.mellenor.snakemerge.util.Logger;

public class TalkingDataImpl extends com.mellenor.snakemerge.channel.api.TrackApi {
    @Override
    public void initSDK(Application app) {
        // Paired with the pause and resume overrides below, which forward getActivity() to the SDK
        // once super has run.
        LifeCycleManager.getInstance().registerLifeCycle(this);

        Logger.i("TDImpl", "initTD");
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataAppCpa.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        TalkingDataAppCpa.onResume(getActivity());
    }

    //-----------------------------Event------------------------------------
    public static void onEvent1(){
        // onEvent1 through onEvent9 each log and then fire the SDK custom event with the same
        // number.
        Logger.i("TDImpl", "onEvent1");
        TalkingDataAppCpa.onCustEvent1();
    }
    public static void onEvent2(){
        Logger.i("TDImpl", "onEvent2");
        TalkingDataAppCpa.onCustEvent2();
    }
    public static void onEvent3(){
        Logger.i("TDImpl", "onEvent3");
        TalkingDataAppCpa.onCustEvent3();
    }
    public static void onEvent4(){
        Logger.i("TDImpl", "onEvent4");
        TalkingDataAppCpa.onCustEvent4();
    }
    public static void onEvent5(){
        Logger.i("TDImpl", "onEvent5");
        TalkingDataAppCpa.onCustEvent5();
    }
    public static void onEvent6(){
        Logger.i("TDImpl", "onEvent6");
        TalkingDataAppCpa.onCustEvent6();
    }

    public static void onEvent7(){
        Logger.i("TDImpl", "onEvent7");
        TalkingDataAppCpa.onCustEvent7();
    }

    public static void onEvent8(){
        Logger.i("TDImpl", "onEvent8");
        TalkingDataAppCpa.onCustEvent8();
    }

    public static void onEvent9(){
        Logger.i("TDImpl", "onEvent9");
        TalkingDataAppCpa.onCustEvent9();
    }

    @Override
    public String getTDID() {
        // Uses the application singleton as its context, so it does not depend on a current
        // activity.
        return TalkingDataAppCpa.getDeviceId(SMApplication.getInstance());
    }

    @Override
    public void setCustomerUserId(String id) {
        Logger.i("TDImpl", "onLogin");
        // The customer user ID is reported to the SDK as a login.
        TalkingDataAppCpa.onLogin(id);
    }
}
