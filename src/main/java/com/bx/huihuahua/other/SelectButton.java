/*
 * A toggle view whose look comes from a background drawable through the View selected state. A
 * click flips isSelected, and setChecked sets it. Both paths go through updateState, which sets
 * the selected state and notifies OnSelectedListener. When is_listener is false, only setChecked
 * changes the state.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bx.huihuahua.R;

public class SelectButton extends View implements View.OnClickListener {

    private boolean isSelected;
    private OnSelectedListener mSelectorListener;

    public SelectButton(Context context) {
        this(context, null);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        // is_listener controls whether clicks toggle the state, and defaults to true.
        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.SelectButton_select_background);
        boolean isListener = typedArray.getBoolean(R.styleable.SelectButton_is_listener, true);
        typedArray.recycle();
        // A missing select_background attribute gives a null drawable, which leaves the view with
        // no background.
        setBackground(backgroundDrawable);
        if (isListener) {
            setOnClickListener(this);
        }
    }

    /**
     * Notifies the listener even when the value is unchanged and even when the change comes from
     * code.
     */
    public void setChecked(boolean checked) {
        isSelected = checked;
        updateState(isSelected);
    }

    public boolean isChecked() {
        return isSelected;
    }

    private void updateState(boolean selected) {
        // The selected state drives a state-list background, if one is set.
        setSelected(selected);
        if (mSelectorListener != null) {
            mSelectorListener.onSelected(this, isSelected);
        }
    }

    @Override
    public void onClick(View v) {
        // Flips the state on each click.
        if (isSelected) {
            isSelected = false;
        } else {
            isSelected = true;
        }
        updateState(isSelected);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mSelectorListener = listener;
    }

    public interface OnSelectedListener {

        void onSelected(View view, boolean selected);
    }
}
