package com.bx.huihuahua;

import android.app.Activity;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets getLayout() as the content view, then calls init(). The activity receives EventBus
 * messages from onCreate until onDestroy, so every subclass holds an @Subscribe onRec.
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayout();

    public abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
