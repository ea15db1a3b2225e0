/*
 * Draws one palette swatch: a rounded rectangle filled with the colour from the rect_color
 * attribute, a light grey outline, and a selection image over it while it is checked. A tap only
 * ever checks the swatch; unchecking comes from its owner calling setChecked(false), and only the
 * change to checked notifies the single registered listener.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bx.huihuahua.R;

public class FnPaintRadiusRectangle extends View implements View.OnClickListener {
    private Paint mPaint;
    private Paint mBorderPaint;
    private boolean isChecked;
    private int mColor;
    private Bitmap mBitmap;
    private OnColorCheckChangedListener mOnColorCheckChangedListener;

    public FnPaintRadiusRectangle(Context context) {
        this(context, null);
    }

    public FnPaintRadiusRectangle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FnPaintRadiusRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FnPaintRadiusRectangle);
        // An unset rect_color gives colour 0, which is fully transparent.
        mColor = a.getColor(R.styleable.FnPaintRadiusRectangle_rect_color, 0);
        a.recycle();
        // Decoded once per swatch and reused on every draw.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_sel02);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(Color.rgb(200, 200, 200));
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is in raw pixels, giving a one-pixel outline.
        mBorderPaint.setStrokeWidth(1);


        // The view handles its own clicks, so a later external setOnClickListener would replace
        // tap-to-check.
        setOnClickListener(this);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The path is rebuilt on each draw from the measured size, so it follows resizing.
        Path path = new Path();

        RectF rectF = new RectF(0, 0, width, height);
        //指定了上述矩形中四个圆角的x、y半径
        float[] mfloats = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
        path.addRoundRect(rectF, mfloats, Path.Direction.CCW);
        canvas.drawPath(path, mPaint);
        canvas.drawPath(path, mBorderPaint);

        if (isChecked && mBitmap != null) {
            // A null source rectangle scales the whole bitmap to fill the swatch.
            canvas.drawBitmap(mBitmap, null, rectF, mPaint);
        }
    }

    public void setChecked(boolean isChecked) {
        // Setting the same state returns early, with no callback and no redraw.
        if (this.isChecked != isChecked) {
            this.isChecked = isChecked;
            updateCheck();
            // postInvalidate can request the redraw from any thread.
            postInvalidate();
        }
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public void onClick(View v) {
        setChecked(true);
    }

    public void setOnColorCheckChangedListener(OnColorCheckChangedListener change) {
        mOnColorCheckChangedListener = change;
    }


    /**
     * Only a change from unchecked to checked reaches the listener; unchecking is silent.
     */
    private void updateCheck() {
        if (isChecked && mOnColorCheckChangedListener != null) {
            mOnColorCheckChangedListener.onColorCheckChanged(isChecked);
        }
    }

    public interface OnColorCheckChangedListener {
        public void onColorCheckChanged(boolean isChecked);
    }
}
