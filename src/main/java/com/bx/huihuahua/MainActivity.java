package com.bx.huihuahua;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bx.huihuahua.other.EventBusMessage;
import com.bx.huihuahua.other.GlideUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页: starts a new drawing, and shows the drawing last saved on the paint screen.
 */
public class MainActivity extends BaseActivity {
    private ImageView main_img;
    //最近保存的画作
    private String imgPath;

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void init() {
        findViewById(R.id.main_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(PaintActivity_2.class);
            }
        });
        main_img = findViewById(R.id.main_img);
        main_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paint screen loads imgPath as its background and saves under its name.
                Intent intent = new Intent(MainActivity.this, PaintActivity_2.class);
                intent.putExtra("imgPath", imgPath);
                startActivity(intent);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRec(EventBusMessage message) {
        // 1001: the paint screen saved its drawing to the path the message carries.
        if (message.getCode() == 1001) {
            imgPath = message.getMessage();
            GlideUtil.loadDefaultImg(this, imgPath, main_img);
        }
    }
}
