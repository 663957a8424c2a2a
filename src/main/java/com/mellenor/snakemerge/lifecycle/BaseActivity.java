package com.mellenor.snakemerge.lifecycle;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mellenor.snakemerge.util.ScreenUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window set-up runs before super.onCreate, so these settings are already on the window
        // when content is created.
        ScreenUtil.adjustWindow4DisplayCutout(getWindow(), ScreenUtil.needAdjustGeneralScreen());
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
    }

}
