/*
 * Launch screen that starts MainActivity and finishes itself at once. Its main-thread EventBus
 * handler only reads the message code.
 */
package com.bx.huihuahua;

import com.blankj.utilcode.util.ActivityUtils;
import com.bx.huihuahua.other.EventBusMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity{

    @Override
    public int getLayout() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        ActivityUtils.startActivity(MainActivity.class);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRec(EventBusMessage message) {
        message.getCode();
    }
}
