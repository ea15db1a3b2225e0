/*
 * A finger-drawing surface: each touch gesture becomes a Path that is drawn straight into an
 * offscreen bitmap the size of the screen, and onDraw paints an optional background bitmap and
 * then that bitmap on top. Each finished stroke is pushed onto savePaths with its own Paint copy.
 * drawBack moves the last stroke to deletePaths and replays the rest onto a fresh bitmap, and
 * recover moves it back and draws it over the current pixels. save merges the background (or
 * white) with the strokes into an RGB_565 bitmap and passes it to PhotoUtils under a file name.
 * initCanvas must run before any drawing because it creates mBitmap and mCanvas, so the
 * constructor calls it.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FnPaintView extends View {

    private Paint mPaint;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Path mPath = new Path();
    private Paint mBitmapPaint;
    /**
     * Last touch point, used as the control point of the next smoothing curve in moveTouch.
     */
    private float mPreX, mPreY;
    private int mPaintColor;
    private int mPaintSize;

    private OnTouchStartListener mTouchStartListener;

    /**
     * Drawn under the strokes in onDraw and save, and scaled to the view size when it is set.
     */
    private Bitmap mBgBitmap;

    /**
     * Screen pixel size read by initCanvas, which is also the size of the stroke bitmap.
     */
    private int bitmapWidth;
    private int bitmapHeight;

    public FnPaintView(Context context) {
        this(context, null);
    }

    public FnPaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FnPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default brush: a 10 px black stroke with round caps and joins.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(10);
        mPaint.setDither(true);
        mPaint.setColor(Color.BLACK); //默认是黑色
        mPaint.setStyle(Paint.Style.STROKE);    //空心
        mPaint.setStrokeCap(Paint.Cap.ROUND);//圆形笔触
        mPaint.setStrokeJoin(Paint.Join.ROUND);//圆形图形
        setBackgroundColor(Color.WHITE);
        // Both stacks must exist before any touch or undo call, since those methods use them
        // without null checks.
        savePaths = new ArrayList<>();
        deletePaths = new ArrayList<>();
        // Creates mBitmap and mCanvas, which onDraw and moveTouch dereference.
        initCanvas();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes down first so strokes cover it; a new ARGB_8888 bitmap starts fully
        // transparent, so the background shows wherever nothing was drawn.
        if (mBgBitmap != null) {
            canvas.drawBitmap(mBgBitmap, 0, 0, mBitmapPaint);
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    }

    /**
     * Only later strokes use the new paint; strokes already saved replay with their own copies.
     */
    public void setPaint(Paint paint) {
        this.mPaint = paint;
    }

    public Paint getPaint() {
        return this.mPaint;
    }

    public float getPaintSize() {
        return mPaint.getStrokeWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so extra-pointer actions fall through to default and are
        // ignored.
        switch (event.getAction()) {
            // Returning true here claims the gesture, which is what makes the following MOVE and
            // UP events reach this view.
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                float x = event.getX();
                float y = event.getY();
                mPreX = x;
                mPreY = y;
                startTouch(mPath, x, y);
                drawPathBean = new DrawPathBean();
                drawPathBean.path = mPath;
                // The stroke keeps a copy of the current Paint, so replaying it after undo or redo
                // uses the colour and width it was drawn with.
                drawPathBean.paint = new Paint(mPaint);
                if (mTouchStartListener != null) {
                    mTouchStartListener.onTouchStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The stroke is drawn into the bitmap during the move; postInvalidate then
                // schedules onDraw to show it.
                moveTouch(mPath, event.getX(), event.getY());
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                endTouch();
                break;
            default:
                break;
        }
        // MOVE and UP return the View default result; the gesture was already claimed on DOWN.
        return super.onTouchEvent(event);
    }

    //保存绘制过程的数据
    private List<DrawPathBean> savePaths;

    //撤销的数据
    private List<DrawPathBean> deletePaths;

    /**
     * The stroke in progress, created on DOWN and pushed onto savePaths on UP.
     */
    private DrawPathBean drawPathBean;

    private void startTouch(Path path, float x, float y) {
        path.moveTo(x, y);
    }

    /**
     * Smooths the line with a curve from the previous point to the midpoint, then a straight
     * segment to the finger. For example, from (0,0) to (10,20) it adds quadTo with control (0,0)
     * ending at (5,10), then lineTo (10,20). It then draws the whole accumulated mPath, not the
     * parameter, onto the bitmap with mPaint.
     */
    public void moveTouch(Path path, float x, float y) {
        path.quadTo(mPreX, mPreY, (mPreX + x) / 2, (mPreY + y) / 2);
        path.lineTo(x, y);
        mPreX = x;
        mPreY = y;
        mCanvas.drawPath(mPath, mPaint);
    }

    /**
     * Set when undo removes the last saved stroke, and reset when a new stroke is finished.
     */
    private boolean isDrawBackAll;

    private void endTouch() {
        // A new stroke discards the redo history.
        deletePaths.clear();
        isDrawBackAll = false;
        savePaths.add(drawPathBean);
        mPath = null;
    }

    /**
     * 撤销的核心思想就是将画布清空，
     * 将保存下来的Path路径最后一个移除掉，
     * 重新将路径画在画布上面。
     */
    public void drawBack() {
        // A new blank bitmap is allocated even when there is nothing to undo, so the drawing is
        // cleared in that case too.
        initCanvas();
        if (savePaths.size() != 0) {
            //移除最后一个path,相当于出栈操作
            DrawPathBean drawPathBean = savePaths.get(savePaths.size() - 1);
            deletePaths.add(drawPathBean);
            savePaths.remove(drawPathBean);
            // Strokes A, B, C: C moves to deletePaths, and A and B are redrawn in order, each with
            // its own saved paint.
            for (DrawPathBean pathBean : savePaths) {
                mCanvas.drawPath(pathBean.path, pathBean.paint);
            }
            if (savePaths.size() <= 0) {
                isDrawBackAll = true;
            }
            invalidate();//刷新
        }
    }

    /**
     * 恢复的核心思想就是撤销的逆向思维，
     * 在保存一个已经撤销的栈，
     * 在檫除后将撤销的路径又保存的之前的栈中，
     * 调用ondraw方法绘制g路径即可
     */
    public void recover() {
        if (deletePaths.size() != 0) {
            //移除最后一个path,相当于出栈操作
            DrawPathBean drawPathBean = deletePaths.get(deletePaths.size() - 1);
            savePaths.add(drawPathBean);
            // No clearing is needed because the restored stroke was the topmost one, so drawing it
            // over the current pixels keeps the original order.
            mCanvas.drawPath(drawPathBean.path, drawPathBean.paint);
            deletePaths.remove(drawPathBean);
            invalidate();//刷新
        }
    }

    /**
     * 清空canvas
     */
    public void clear() {
        initCanvas();
        // Emptying both stacks leaves nothing to undo or redo; the background bitmap is kept.
        savePaths.clear();
        deletePaths.clear();
        invalidate();
    }

    /**
     * 保存为图片
     *
     */
    public String save(String bgUrl) {
        // RGB_565 has no alpha channel, so a white fill stands in for the transparent areas when
        // there is no background.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        if (mBgBitmap != null) {
            canvas.drawBitmap(mBgBitmap, 0, 0, mBitmapPaint);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        if (mBitmap != null)
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        String localPath;
        // With no bgUrl the name is time-based; otherwise it is the last part after '/', for
        // example "a/b/c.png" gives "c.png".
        if (StringUtils.isEmpty(bgUrl)) {
            localPath = "huihuahua_" + System.currentTimeMillis() + ".jpg";
        } else {
            String[] url = bgUrl.split("/");
            localPath = url[url.length - 1];
        }
        localPath = PhotoUtils.saveImageCacheAndSys(getContext(), bitmap, localPath);
        // TextUtils.isEmpty also covers null, so callers always get a non-null string, and an
        // empty string means the save produced no path.
        if(!TextUtils.isEmpty(localPath)){
            return localPath;
        }
        return "";
    }

    /**
     * Each call replaces mBitmap and mCanvas, so every pixel drawn so far is dropped and undo and
     * redo must replay strokes from the stacks.
     */
    public void initCanvas() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        bitmapWidth = outMetrics.widthPixels;
        bitmapHeight = outMetrics.heightPixels;
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setStrokeCap(Paint.Cap.ROUND);//圆形笔触
        mBitmapPaint.setStrokeJoin(Paint.Join.ROUND);//圆形图形
        mBitmapPaint.setColor(Color.WHITE);
    }

    public void setPicBackground(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            // decodeFile can return null; resizeBgBitmap then leaves it unchanged, and an empty
            // path keeps the previous background.
            mBgBitmap = BitmapFactory.decodeFile(imgPath);
            resizeBgBitmap(mBgBitmap);
        }
    }

    public void setPicBackground(int resId) {
        mBgBitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (mBgBitmap != null) {
            resizeBgBitmap(mBgBitmap);
        }
    }

    /**
     * Scales the background to the view's current size so it lines up with the (0,0) drawing in
     * onDraw and save.
     */
    private void resizeBgBitmap(Bitmap bitmap) {
        if (!ObjectUtils.isEmpty(mBgBitmap)) {
            mBgBitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(), true);
        }
    }

    public void setTouchStartListener(OnTouchStartListener touchStartListener) {
        this.mTouchStartListener = touchStartListener;
    }

    /**
     * One stroke: its path and the paint it was drawn with.
     */
    class DrawPathBean {
        Path path;
        Paint paint;
    }

    /**
     * Called on every ACTION_DOWN, before the new stroke draws anything.
     */
    public interface OnTouchStartListener {
        void onTouchStart();
    }
}
