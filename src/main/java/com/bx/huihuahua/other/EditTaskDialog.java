/*
 * Builds a two-button prompt from R.layout.dialog_edit_task. The constructor looks up the title,
 * text and both buttons and makes the dialog the click handler of each button. The setters only
 * change those texts, and onClick passes a press on to the listener given through
 * setOnDialogBtnClickListener. Nothing here dismisses the dialog, so closing it after a press is
 * up to the listener.
 */
package com.bx.huihuahua.other;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bx.huihuahua.R;

/**
 * A prompt with a title, a text and two buttons, each reported to DialogBtnClickListener.
 */
public class EditTaskDialog extends Dialog implements View.OnClickListener {
    private TextView dialog_title;
    private TextView dialog_content;
    private Button dialog_left;
    private Button dialog_right;
    private DialogBtnClickListener mListener;

    public EditTaskDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, because Android throws once the
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_task);
        dialog_title = findViewById(R.id.dialog_title);
        dialog_content = findViewById(R.id.dialog_content);
        dialog_left = findViewById(R.id.dialog_left);
        dialog_left.setOnClickListener(this);
        dialog_right = findViewById(R.id.dialog_right);
        dialog_right.setOnClickListener(this);
    }

    public void setDialogTitle(String title) {
        dialog_title.setText(title);
    }

    public void setDialogContent(String content) {
        dialog_content.setText(content);
    }

    public void setLeftBtnName(String name) {
        dialog_left.setText(name);
    }

    public void setRightBtnName(String name) {
        dialog_right.setText(name);
    }

    public void setOnDialogBtnClickListener(DialogBtnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a press on either button does nothing and the dialog stays on
        // screen.
        if (mListener == null) {
            return;
        }
        // The clicked view's id tells the two buttons apart, since both share this one handler.
        switch (v.getId()) {
            case R.id.dialog_left: {
                mListener.leftBtnClicked(v);
                break;
            }
            case R.id.dialog_right: {
                mListener.rightBtnClicked(v);
                break;
            }
        }
    }

    /**
     * Both methods receive the button that was pressed as the view.
     */
    public interface DialogBtnClickListener {

        void leftBtnClicked(View view);

        void rightBtnClicked(View view);
    }
}
