/*
 * A compound view that pairs a SeekBar with a SimpleShapeView preview. The bar's progress plus
 * baseSize gives the brush size, which the preview shows and the PaintSizeChangedListener receives
 * on each change. XML attributes choose the preview shape and the bar maximum. setCurrentSize
 * moves the bar from code and keeps the preview in step.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bx.huihuahua.R;

public class PaintTextSizeSelector extends FrameLayout {

    private SeekBar seekBar;
    private SimpleShapeView simpleShapeView;
    private PaintSizeChangedListener mPaintSizeChangedListener;
    private int baseSize; //基准线
    private int currentSize;//当前画笔大小
    private int minSize = 25;
    private int maxSize;
    private int shapeType;

    public PaintTextSizeSelector(Context context) {
        this(context, null);
    }

    public PaintTextSizeSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintTextSizeSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaintTextSizeSelector);
        // shape_type selects the preview shape (default 0, a circle), and max_size sets the seek
        // bar max (default 50).
        shapeType = typedArray.getInteger(R.styleable.PaintTextSizeSelector_shape_type,0);
        maxSize = typedArray.getInteger(R.styleable.PaintTextSizeSelector_max_size,50);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // With base 1, progress 0 gives size 1 and the default maximum of 50 gives size 51.
        baseSize = 1;
        currentSize = baseSize;
        // Inflating with this as the root attaches the layout to this frame, so rootView is this
        // view.
        View rootView = View.inflate(getContext(), R.layout.fnpaint_size_selector, this);
        simpleShapeView = rootView.findViewById(R.id.simple_shape);
        simpleShapeView.setShapeType(shapeType);
        seekBar = rootView.findViewById(R.id.fnpaint_size_selector);
        seekBar.setMax(maxSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // For example, baseSize 1 and progress 9 give size 10, which goes to the preview
                // and the listener.
                currentSize = baseSize + i;
                simpleShapeView.setSize(currentSize);
                if (mPaintSizeChangedListener != null) {
                    mPaintSizeChangedListener.sizeChanged(currentSize);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setPaintSizeChangedListener(PaintSizeChangedListener listener) {
        this.mPaintSizeChangedListener = listener;
    }

    /**
     * Moves neither the bar nor the preview and sends no notification; the new base applies from
     * the next progress change.
     */
    public void setBaseSize(int baseSize) {
        this.baseSize = baseSize;
        this.currentSize = baseSize;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        // SeekBar clamps progress to 0..max, and it calls onProgressChanged, which notifies the
        // listener and sets currentSize to baseSize + progress, only when the value actually
        // changes.
        this.currentSize = currentSize;
        this.seekBar.setProgress(currentSize - this.baseSize);
        this.simpleShapeView.setSize(currentSize);
    }
}
