/*
 * Drawing screen in which the user draws on an FnPaintView with a pen, a white eraser or a color
 * panel, undoes, redoes and clears strokes, and picks a background from imgPath, a template strip
 * or the photo album. Each tool choice builds a new round-capped stroke Paint and hands it to the
 * view. The shared fields paintColor and mPaintSize carry the pen's color and width, so a later
 * size or color change keeps the other value. Saving calls fnpaint_view.save(imgPath). The save
 * button, the back arrow, the back key and the share button all lead to it. All but share then
 * post an EventBusMessage with code 1001 and the saved path, and close the screen.
 */
package com.bx.huihuahua;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bx.huihuahua.other.ChrImgUtil;
import com.bx.huihuahua.other.EditTaskDialog;
import com.bx.huihuahua.other.EventBusMessage;
import com.bx.huihuahua.other.FnPaintFontColorInterface;
import com.bx.huihuahua.other.FnPaintFontColorSelector;
import com.bx.huihuahua.other.FnPaintView;
import com.bx.huihuahua.other.PaintSizeChangedListener;
import com.bx.huihuahua.other.PaintTextSizeSelector;
import com.bx.huihuahua.other.PhotoUtils;
import com.bx.huihuahua.other.SelectButton;
import com.bx.huihuahua.other.TemplateAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 画我所画窗口
 */
public class PaintActivity_2 extends BaseActivity implements View.OnClickListener {
    /**
     * Color panel, made visible only by the board tool. Its colorChanaged callback is the only
     * place paintColor changes after init.
     */
    private FnPaintFontColorSelector paint_color_selector;
    /**
     * Read from the "imgPath" intent extra. If it is not empty it becomes the first background,
     * and every save call receives it.
     */
    private String imgPath;
    //是否展示分享按钮
    private boolean isShowShare;
    /**
     * Back arrow. It opens the same save-or-discard dialog as onBackPressed.
     */
    private ImageView draw_back;
    private ImageView draw_share;
    private FnPaintView fnpaint_view;
    private SelectButton fnpaint_paint;
    private SelectButton fnpaint_ereaser;
    private SelectButton fnpaint_board;
    private Button fnpaint_pic;
    private Button fnpaint_left;
    private Button fnpaint_right;
    private Button fnpaint_del;
    /**
     * Width selector shared by the pen and board tools. Its value is mirrored in mPaintSize.
     */
    private PaintTextSizeSelector paint_size_selector;
    /**
     * Width selector for the eraser. Its value is not kept in a field, so updateBtnStatus reads it
     * back from the selector.
     */
    private PaintTextSizeSelector ereaser_size_selector;
    private int paintColor;//画笔当前的颜色
    private int mPaintSize;//当前画笔的大小
    private RecyclerView mPreview;
    private TemplateAdapter templateAdapter;
    private List<String> dataList;
    private TextView draw_save;
    /**
     * Path returned by the most recent share save. The save button and the exit dialogs do not
     * update it.
     */
    private String resultPath;

    @Override
    public int getLayout() {
        return R.layout.activity_fnpaint_2;
    }

    @Override
    public void init() {
        imgPath = getIntent().getStringExtra("imgPath");
        isShowShare = true;
        //默认黑色画笔
        paintColor = Color.BLACK;
        //默认尺寸为10
        mPaintSize = 10;

        draw_save = findViewById(R.id.draw_save);
        draw_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save returns the written file's path. It is posted on the default EventBus with
                // code 1001 before finish, so subscribers receive it while this screen closes.
                String picPath = fnpaint_view.save(imgPath);
                EventBus.getDefault().post(new EventBusMessage(1001, picPath));
                finish();
            }
        });
        draw_back = findViewById(R.id.draw_back);
        draw_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right button saves, posts and closes, as the save button does. Left button
                // closes without saving. Each button dismisses the dialog after calling finish.
                final EditTaskDialog editTaskDialog = new EditTaskDialog(PaintActivity_2.this);
                editTaskDialog.setDialogTitle("温馨提示");
                editTaskDialog.setDialogContent("需要保存本次的文件吗");
                editTaskDialog.setRightBtnName("保存后退出");
                editTaskDialog.setLeftBtnName("直接退出");
                editTaskDialog.setOnDialogBtnClickListener(new EditTaskDialog.DialogBtnClickListener() {
                    @Override
                    public void leftBtnClicked(View view) {
                        finish();
                        editTaskDialog.dismiss();
                    }

                    @Override
                    public void rightBtnClicked(View view) {
                        String picPath = fnpaint_view.save(imgPath);
                        EventBus.getDefault().post(new EventBusMessage(1001, picPath));
                        finish();
                        editTaskDialog.dismiss();
                    }
                });
                editTaskDialog.show();
            }
        });

        draw_share = findViewById(R.id.draw_share);
        draw_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goShare();
            }
        });
        fnpaint_view = findViewById(R.id.fnpaint_view);
        // Touch start listener is registered with an empty body, so a touch starting on the canvas
        // triggers nothing here.
        fnpaint_view.setTouchStartListener(new FnPaintView.OnTouchStartListener() {
            @Override
            public void onTouchStart() {
            }
        });
        fnpaint_paint = findViewById(R.id.fnpaint_paint);
        fnpaint_paint.setOnClickListener(this);
        // The pen starts checked, matching the default black color set above.
        fnpaint_paint.setChecked(true);
        fnpaint_ereaser = findViewById(R.id.fnpaint_ereaser);
        fnpaint_ereaser.setOnClickListener(this);
        fnpaint_board = findViewById(R.id.fnpaint_board);
        fnpaint_board.setOnClickListener(this);
        fnpaint_pic = findViewById(R.id.fnpaint_pic);
        fnpaint_pic.setOnClickListener(this);
        fnpaint_left = findViewById(R.id.fnpaint_left);
        fnpaint_left.setOnClickListener(this);
        fnpaint_right = findViewById(R.id.fnpaint_right);
        fnpaint_right.setOnClickListener(this);
        fnpaint_del = findViewById(R.id.fnpaint_del);
        fnpaint_del.setOnClickListener(this);

        mPreview = findViewById(R.id.preview_list);

        paint_size_selector = findViewById(R.id.paint_size_selector);
        paint_size_selector.setPaintSizeChangedListener(new PaintSizeChangedListener() {
            @Override
            public void sizeChanged(int size) {
                // The selector reports baseSize + progress, the size its preview shows, and that
                // is the stroke width. It is kept in mPaintSize so a later color change keeps the
                // same width.
                mPaintSize = size;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mPaintSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(paintColor);
                fnpaint_view.setPaint(paint);
            }
        });
        // The view's own stroke width replaces the default of 10 set above. It is pushed into the
        // selector so the selector starts at the width the view is already using.
        mPaintSize = (int) fnpaint_view.getPaintSize();
        paint_size_selector.setCurrentSize(mPaintSize);

        ereaser_size_selector = findViewById(R.id.ereaser_size_selector);
        // The eraser uses a base size of 25, separate from the pen selector's base.
        ereaser_size_selector.setBaseSize(25);
        ereaser_size_selector.setPaintSizeChangedListener(new PaintSizeChangedListener() {
            @Override
            public void sizeChanged(int size) {
                // The eraser is a plain white round stroke of the chosen width. It leaves
                // paintColor and mPaintSize untouched, so switching back to the pen restores both.
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(size);
                fnpaint_view.setPaint(paint);
            }
        });

        paint_color_selector = findViewById(R.id.paint_color_selector);
        paint_color_selector.setFontInterface(new FnPaintFontColorInterface() {
            @Override
            public void textSizeChanged(int size) {

            }

            @Override
            public void colorChanaged(int color) {
                // Stored so that later width changes and tool switches keep this color. The width
                // comes from mPaintSize, so picking red at width 15 yields a red 15-pixel stroke.
                paintColor = color;
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mPaintSize);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(color);
                fnpaint_view.setPaint(paint);
            }
        });

        // Template names map to list positions, e.g. tapping position 0 gives "template_1".
        // ChrImgUtil.getTemplateImg turns that name into a resource id, which becomes the canvas
        // background.
        dataList = initData();
        TemplateAdapter templateAdapter = new TemplateAdapter(R.layout.draw_img_template, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        templateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                int resId = ChrImgUtil.getTemplateImg(dataList.get(position));
                fnpaint_view.setPicBackground(resId);
                // postInvalidate asks the view to redraw with the new background.
                fnpaint_view.postInvalidate();
            }
        });
        mPreview.setLayoutManager(linearLayoutManager);
        mPreview.setAdapter(templateAdapter);

        // An empty or missing path skips this block. Otherwise the image is set on a worker thread
        // after a 200 ms pause. An interrupt that cuts the pause short is ignored and loading
        // still goes ahead. postInvalidate is the invalidate variant that may be called off the UI
        // thread.
        if(!StringUtils.isEmpty(imgPath)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    fnpaint_view.setPicBackground(imgPath);
                    fnpaint_view.postInvalidate();
                }
            }).start();
        }
    }

    /**
     * Eleven names, "template_1" through "template_11", in the order the strip shows them.
     */
    private List<String> initData() {
        List<String> dataList = new ArrayList<>();
        dataList.add("template_1");
        dataList.add("template_2");
        dataList.add("template_3");
        dataList.add("template_4");
        dataList.add("template_5");
        dataList.add("template_6");
        dataList.add("template_7");
        dataList.add("template_8");
        dataList.add("template_9");
        dataList.add("template_10");
        dataList.add("template_11");
        return dataList;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRec(EventBusMessage message) {
        message.getCode();
    }

    /**
     * updateBtnStatus runs first for every click, but only the three tool ids match a case there.
     * This switch then shows the tool's panel, or handles undo (drawBack), redo (recover), clear,
     * or the album pick.
     */
    @Override
    public void onClick(View v) {
        int eventId = v.getId();
        updateBtnStatus(eventId);
        switch (eventId) {
            case R.id.fnpaint_paint: {
                showFuncTool(R.id.fnpaint_paint);
                break;
            }
            case R.id.fnpaint_ereaser: {
                showFuncTool(R.id.fnpaint_ereaser);
                break;
            }
            case R.id.fnpaint_board: {
                showFuncTool(R.id.fnpaint_board);
                break;
            }
            case R.id.fnpaint_pic: {
                gotoPhoteAlbum();
                break;
            }
            case R.id.fnpaint_left: {
                fnpaint_view.drawBack();
                break;
            }
            case R.id.fnpaint_right: {
                fnpaint_view.recover();
                break;
            }
            case R.id.fnpaint_del: {
                // The canvas is cleared only if the right button is pressed. The left button just
                // closes the dialog.
                final EditTaskDialog deleteDialog = new EditTaskDialog(this);
                deleteDialog.setDialogTitle("确认删除");
                deleteDialog.setDialogContent("是否确认删除已画好的珍惜手稿");
                deleteDialog.setRightBtnName("删除");
                deleteDialog.setLeftBtnName("取消");
                deleteDialog.setOnDialogBtnClickListener(new EditTaskDialog.DialogBtnClickListener() {
                    @Override
                    public void leftBtnClicked(View view) {
                        deleteDialog.dismiss();
                    }

                    @Override
                    public void rightBtnClicked(View view) {
                        fnpaint_view.clear();
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();
            }
        }
    }

    /**
     * Starts an ACTION_PICK for any image type, with request code 2. onActivityResult accepts a
     * result only for that code.
     */
    private void gotoPhoteAlbum() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves the background unchanged. On success,
        // the returned content Uri is converted to a file path by PhotoUtils before it is set as
        // the background.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String realPathFromUri = PhotoUtils.getRealPathFromUri(this, uri);
            fnpaint_view.setPicBackground(realPathFromUri);
            fnpaint_view.postInvalidate();
        }
    }

    /**
     * 调出事件响应工具界面
     */
    private void showFuncTool(int viewId) {
        // Each tool id leaves exactly one of the three panels visible. Any other id leaves
        // visibility as it was.
        switch (viewId) {
            case R.id.fnpaint_paint: {
                paint_size_selector.setVisibility(View.VISIBLE);
                ereaser_size_selector.setVisibility(View.GONE);
                paint_color_selector.setVisibility(View.GONE);
                break;
            }
            case R.id.fnpaint_ereaser: {
                paint_size_selector.setVisibility(View.GONE);
                ereaser_size_selector.setVisibility(View.VISIBLE);
                paint_color_selector.setVisibility(View.GONE);
                break;
            }
            case R.id.fnpaint_board: {
                paint_size_selector.setVisibility(View.GONE);
                ereaser_size_selector.setVisibility(View.GONE);
                paint_color_selector.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * The checked states become exclusive only when the tapped button was not already checked. The
     * Paint is rebuilt on every tap, even a repeat tap. Pen and board both use the pen selector's
     * width and paintColor. The eraser uses its own selector's width and white. For example, with
     * the pen at 15 and the eraser at 30, tapping the eraser gives a white 30 stroke, and tapping
     * the pen again gives paintColor at 15.
     */
    public void updateBtnStatus(int viewId) {
        switch (viewId) {
            case R.id.fnpaint_paint: {
                if (!fnpaint_paint.isChecked()) {
                    fnpaint_paint.setChecked(true);
                    fnpaint_ereaser.setChecked(false);
                    fnpaint_board.setChecked(false);
                }
                // Width is read from the selector rather than mPaintSize. The same value is
                // written back to the selector.
                int currentSize = paint_size_selector.getCurrentSize();
                paint_size_selector.setCurrentSize(currentSize);
                //需要改变当前画笔的样式
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(currentSize);
                paint.setColor(paintColor);
                fnpaint_view.setPaint(paint);
                break;
            }
            case R.id.fnpaint_ereaser: {
                if (!fnpaint_ereaser.isChecked()) {
                    fnpaint_paint.setChecked(false);
                    fnpaint_ereaser.setChecked(true);
                    fnpaint_board.setChecked(false);
                }
                int currentSize = ereaser_size_selector.getCurrentSize();
                ereaser_size_selector.setCurrentSize(currentSize);
                //需要改变当前画笔的样式
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(currentSize);
                paint.setColor(Color.WHITE);
                fnpaint_view.setPaint(paint);
                break;
            }
            case R.id.fnpaint_board: {
                if (!fnpaint_board.isChecked()) {
                    fnpaint_paint.setChecked(false);
                    fnpaint_ereaser.setChecked(false);
                    fnpaint_board.setChecked(true);
                }
                int currentSize = paint_size_selector.getCurrentSize();
                paint_size_selector.setCurrentSize(currentSize);
                //需要改变当前画笔的样式
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(currentSize);
                paint.setColor(paintColor);
                fnpaint_view.setPaint(paint);
                break;
            }
        }
    }

    /**
     * Replaces the default back behavior, so the back key never closes the screen directly. It
     * closes only through one of the dialog's buttons, which behave as in the back-arrow dialog.
     */
    @Override
    public void onBackPressed() {
        final EditTaskDialog editTaskDialog = new EditTaskDialog(this);
        editTaskDialog.setDialogTitle("温馨提示");
        editTaskDialog.setDialogContent("需要保存本次的文件吗");
        editTaskDialog.setRightBtnName("保存后退出");
        editTaskDialog.setLeftBtnName("直接退出");
        editTaskDialog.setOnDialogBtnClickListener(new EditTaskDialog.DialogBtnClickListener() {
            @Override
            public void leftBtnClicked(View view) {
                finish();
                editTaskDialog.dismiss();
            }

            @Override
            public void rightBtnClicked(View view) {
                String picPath = fnpaint_view.save(imgPath);
                EventBus.getDefault().post(new EventBusMessage(1001, picPath));
                finish();
                editTaskDialog.dismiss();
            }
        });
        editTaskDialog.show();
    }

    private void goShare() {
        // Saved as draw_save does, then offered to other apps through utilcodex's file provider.
        resultPath = fnpaint_view.save(imgPath);
        ActivityUtils.startActivity(IntentUtils.getShareImageIntent(resultPath));
    }
}
