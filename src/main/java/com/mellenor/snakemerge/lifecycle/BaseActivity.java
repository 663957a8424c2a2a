/*
 * Base activity that runs window setup through ScreenUtil before the framework's onCreate, and
 * forwards permission results to PermissionUtil after the framework has seen them.
 */
package com.mellenor.snakemerge.lifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.talvavia.ad.util.ScreenUtil;
import com.mellenor.snakemerge.util.PermissionUtil;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // These calls run before super.onCreate, so the window is configured before the activity
        // is restored or builds its content.
        ScreenUtil.adjustWindow4DisplayCutout(getWindow(), ScreenUtil.needAdjustGeneralScreen());
        ScreenUtil.hideBottomUIMenu(this);
        ScreenUtil.autoHideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass call comes first, so fragments get the result before PermissionUtil does.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
