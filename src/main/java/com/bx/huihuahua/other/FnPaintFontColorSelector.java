/*
 * Shows a fixed palette of 52 colour swatches, inflated from a layout together with a size seek
 * bar, and reports the chosen colour to a FnPaintFontColorInterface. initRadiusRects builds two
 * parallel lists, swatch views and their colours at the same index, and then attaches one check
 * listener to each swatch. When a swatch becomes checked, by a tap or through setCheckedColor, its
 * listener calls colorChanaged, stores the colour in currentColor and unchecks the swatch held in
 * mCurrentCheckedColor. Every listener reads and writes these two fields, so they always describe
 * the last reported selection.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.bx.huihuahua.R;

import java.util.ArrayList;
import java.util.List;

public class FnPaintFontColorSelector extends FrameLayout {
    /**
     * One field per swatch id in the layout; after initRadiusRects only color_1 is used directly,
     * and the others are reached through radiusRectColors.
     */
    private FnPaintRadiusRectangle color_1, color_2, color_3, color_4, color_5, color_6, color_7, color_8, color_9,
        color_10, color_11, color_12, color_13, color_14, color_15, color_16, color_17, color_18, color_19, color_20,
        color_21, color_22, color_23, color_24, color_25, color_26, color_27, color_28, color_29, color_30, color_31,
        color_32, color_33, color_34, color_35, color_36, color_37, color_38, color_39, color_40, color_41, color_42,
        color_43, color_44, color_45, color_46, color_47, color_48, color_49, color_50, color_51, color_52;
    private SeekBar size_selector;
    /**
     * Swatch whose check is cleared when another swatch becomes selected; it starts as color_1.
     */
    private FnPaintRadiusRectangle mCurrentCheckedColor;
    private Context mContext;
    /**
     * Parallel to colors: index i holds the swatch whose getColor() is colors.get(i), in color_1
     * to color_52 order.
     */
    private List<FnPaintRadiusRectangle> radiusRectColors;
    /**
     * Looked up with indexOf by setCheckedColor to find a swatch from a colour value.
     */
    private List<Integer> colors;

    private int mCurrentSize;
    private int mMinSize;
    private int mMaxSize;

    /**
     * Colour last reported to the interface, or color_1's colour before any change; the listeners
     * compare against it so that the same colour is not reported twice.
     */
    private int currentColor;

    /**
     * While this is null the listeners report nothing and leave currentColor and
     * mCurrentCheckedColor as they are.
     */
    private FnPaintFontColorInterface mFontInterface;

    public FnPaintFontColorSelector(Context context) {
        this(context, null);
    }

    /**
     * Constructor used for XML inflation; it passes defStyleAttr 0 to the three-argument form.
     */
    public FnPaintFontColorSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FnPaintFontColorSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Building the views here means the lists and swatches exist before any setter can run.
        initView();
    }

    private void initView() {
        //设置padding
        setPadding(ToolUtil.dip2px(getContext(), 10), 0, ToolUtil.dip2px(getContext(), 10), 0);
        setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the selector's own children.
        View mView = inflater.inflate(R.layout.fnpaint_color_selector, this, true);
        size_selector = mView.findViewById(R.id.size_selector);
        initRadiusRects(mView);
    }

    /**
     * Registers every swatch in both lists, then checks color_1 as the default. Each id must exist
     * in the layout, or the lookup gives null and getColor throws here.
     */
    private void initRadiusRects(View v) {
        radiusRectColors = new ArrayList<>();
        colors = new ArrayList<>();
        color_1 = v.findViewById(R.id.color_1);
        currentColor = color_1.getColor();
        colors.add(color_1.getColor());
        radiusRectColors.add(color_1);

        color_2 = v.findViewById(R.id.color_2);
        colors.add(color_2.getColor());
        radiusRectColors.add(color_2);

        color_3 = v.findViewById(R.id.color_3);
        colors.add(color_3.getColor());
        radiusRectColors.add(color_3);

        color_4 = v.findViewById(R.id.color_4);
        colors.add(color_4.getColor());
        radiusRectColors.add(color_4);

        color_5 = v.findViewById(R.id.color_5);
        colors.add(color_5.getColor());
        radiusRectColors.add(color_5);

        color_6 = v.findViewById(R.id.color_6);
        colors.add(color_6.getColor());
        radiusRectColors.add(color_6);

        color_7 = v.findViewById(R.id.color_7);
        colors.add(color_7.getColor());
        radiusRectColors.add(color_7);

        color_8 = v.findViewById(R.id.color_8);
        colors.add(color_8.getColor());
        radiusRectColors.add(color_8);

        color_9 = v.findViewById(R.id.color_9);
        colors.add(color_9.getColor());
        radiusRectColors.add(color_9);

        color_10 = v.findViewById(R.id.color_10);
        colors.add(color_10.getColor());
        radiusRectColors.add(color_10);

        color_11 = v.findViewById(R.id.color_11);
        colors.add(color_11.getColor());
        radiusRectColors.add(color_11);

        color_12 = v.findViewById(R.id.color_12);
        colors.add(color_12.getColor());
        radiusRectColors.add(color_12);

        color_13 = v.findViewById(R.id.color_13);
        colors.add(color_13.getColor());
        radiusRectColors.add(color_13);

        color_14 = v.findViewById(R.id.color_14);
        colors.add(color_14.getColor());
        radiusRectColors.add(color_14);

        color_15 = v.findViewById(R.id.color_15);
        colors.add(color_15.getColor());
        radiusRectColors.add(color_15);

        color_16 = v.findViewById(R.id.color_16);
        colors.add(color_16.getColor());
        radiusRectColors.add(color_16);

        color_17 = v.findViewById(R.id.color_17);
        colors.add(color_17.getColor());
        radiusRectColors.add(color_17);

        color_18 = v.findViewById(R.id.color_18);
        colors.add(color_18.getColor());
        radiusRectColors.add(color_18);

        color_19 = v.findViewById(R.id.color_19);
        colors.add(color_19.getColor());
        radiusRectColors.add(color_19);

        color_20 = v.findViewById(R.id.color_20);
        colors.add(color_20.getColor());
        radiusRectColors.add(color_20);

        color_21 = v.findViewById(R.id.color_21);
        colors.add(color_21.getColor());
        radiusRectColors.add(color_21);

        color_22 = v.findViewById(R.id.color_22);
        colors.add(color_22.getColor());
        radiusRectColors.add(color_22);

        color_23 = v.findViewById(R.id.color_23);
        colors.add(color_23.getColor());
        radiusRectColors.add(color_23);

        color_24 = v.findViewById(R.id.color_24);
        colors.add(color_24.getColor());
        radiusRectColors.add(color_24);

        color_25 = v.findViewById(R.id.color_25);
        colors.add(color_25.getColor());
        radiusRectColors.add(color_25);

        color_26 = v.findViewById(R.id.color_26);
        colors.add(color_26.getColor());
        radiusRectColors.add(color_26);

        color_27 = v.findViewById(R.id.color_27);
        colors.add(color_27.getColor());
        radiusRectColors.add(color_27);

        color_28 = v.findViewById(R.id.color_28);
        colors.add(color_28.getColor());
        radiusRectColors.add(color_28);

        color_29 = v.findViewById(R.id.color_29);
        colors.add(color_29.getColor());
        radiusRectColors.add(color_29);

        color_30 = v.findViewById(R.id.color_30);
        colors.add(color_30.getColor());
        radiusRectColors.add(color_30);

        color_31 = v.findViewById(R.id.color_31);
        colors.add(color_31.getColor());
        radiusRectColors.add(color_31);

        color_32 = v.findViewById(R.id.color_32);
        colors.add(color_32.getColor());
        radiusRectColors.add(color_32);

        color_33 = v.findViewById(R.id.color_33);
        colors.add(color_33.getColor());
        radiusRectColors.add(color_33);

        color_34 = v.findViewById(R.id.color_34);
        colors.add(color_34.getColor());
        radiusRectColors.add(color_34);

        color_35 = v.findViewById(R.id.color_35);
        colors.add(color_35.getColor());
        radiusRectColors.add(color_35);

        color_36 = v.findViewById(R.id.color_36);
        colors.add(color_36.getColor());
        radiusRectColors.add(color_36);

        color_37 = v.findViewById(R.id.color_37);
        colors.add(color_37.getColor());
        radiusRectColors.add(color_37);

        color_38 = v.findViewById(R.id.color_38);
        colors.add(color_38.getColor());
        radiusRectColors.add(color_38);

        color_39 = v.findViewById(R.id.color_39);
        colors.add(color_39.getColor());
        radiusRectColors.add(color_39);

        color_40 = v.findViewById(R.id.color_40);
        colors.add(color_40.getColor());
        radiusRectColors.add(color_40);

        color_41 = v.findViewById(R.id.color_41);
        colors.add(color_41.getColor());
        radiusRectColors.add(color_41);

        color_42 = v.findViewById(R.id.color_42);
        colors.add(color_42.getColor());
        radiusRectColors.add(color_42);

        color_43 = v.findViewById(R.id.color_43);
        colors.add(color_43.getColor());
        radiusRectColors.add(color_43);

        color_44 = v.findViewById(R.id.color_44);
        colors.add(color_44.getColor());
        radiusRectColors.add(color_44);

        color_45 = v.findViewById(R.id.color_45);
        colors.add(color_45.getColor());
        radiusRectColors.add(color_45);

        color_46 = v.findViewById(R.id.color_46);
        colors.add(color_46.getColor());
        radiusRectColors.add(color_46);

        color_47 = v.findViewById(R.id.color_47);
        colors.add(color_47.getColor());
        radiusRectColors.add(color_47);

        color_48 = v.findViewById(R.id.color_48);
        colors.add(color_48.getColor());
        radiusRectColors.add(color_48);

        color_49 = v.findViewById(R.id.color_49);
        colors.add(color_49.getColor());
        radiusRectColors.add(color_49);

        color_50 = v.findViewById(R.id.color_50);
        colors.add(color_50.getColor());
        radiusRectColors.add(color_50);

        color_51 = v.findViewById(R.id.color_51);
        colors.add(color_51.getColor());
        radiusRectColors.add(color_51);

        color_52 = v.findViewById(R.id.color_52);
        colors.add(color_52.getColor());
        radiusRectColors.add(color_52);

        // Listeners must be attached before color_1 is checked; checking it does fire color_1's
        // listener, but currentColor already equals its colour, so no colorChanaged goes out at
        // startup.
        setRadiusRectsCheckListener();
        color_1.setChecked(true);
        // This must be set, or the first real change would skip its null check and never clear
        // color_1 or track the newly checked swatch.
        mCurrentCheckedColor = color_1;
    }

    public void setRadiusRectsCheckListener() {
        for (int i = 0; i < radiusRectColors.size(); i++) {
            final FnPaintRadiusRectangle item = radiusRectColors.get(i);
            final int color = item.getColor();
            // Each swatch keeps a single listener, so calling this method again replaces the
            // listeners rather than adding more.
            item.setOnColorCheckChangedListener(new FnPaintRadiusRectangle.OnColorCheckChangedListener() {

                @Override
                public void onColorCheckChanged(boolean isChecked) {
                    // The listener runs only when a swatch turns checked, so isChecked is true
                    // here. The colour test means that if currentColor is, say, red and another
                    // red swatch is tapped, nothing is reported.
                    if (isChecked && currentColor != color && mFontInterface != null) {
                        mFontInterface.colorChanaged(color);
                        currentColor = color;
                        if (mCurrentCheckedColor != null) {
                            // Unchecking the old swatch does not call any listener, because the
                            // swatch notifies only on becoming checked, so this step cannot
                            // recurse.
                            mCurrentCheckedColor.setChecked(false);
                            mCurrentCheckedColor = item;
                        }
                    }

                }
            });
        }
    }

    public void setCurrentTextSize(int textSize) {
        // SeekBar clamps values outside its range, so an oversized size shows as the bar's
        // maximum.
        size_selector.setProgress(textSize);
    }

    public void setCurrentTextColor(int textColor) {
        // Same path as setCheckedColor, so the colour is also reported through colorChanaged.
        setCheckedColor(textColor);
    }

    public int getCurrentColor() {
        // Reflects only colours that passed the listener checks; before any change it is color_1's
        // colour.
        return currentColor;
    }

    public void setFontInterface(FnPaintFontColorInterface fontInterface) {
        mFontInterface = fontInterface;
    }

    /**
     * If the colour is not in the palette, indexOf gives -1, get(-1) throws
     * IndexOutOfBoundsException, and the catch prints it, so the selection stays unchanged. With
     * duplicate colours the first swatch wins. A colour equal to currentColor does nothing;
     * otherwise checking the swatch runs its listener, which reports the colour to the interface
     * as a tap would.
     */
    public void setCheckedColor(int targetColor) {
        try {
            //存在选中
            int index = colors.indexOf(targetColor);
            FnPaintRadiusRectangle mRadiusRectColor = radiusRectColors.get(index);
            if (targetColor != currentColor) {
                mRadiusRectColor.setChecked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
