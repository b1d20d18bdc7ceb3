/*
 * Holds a settings row made of a title and one execution button. Its click is reported, together
 * with this view, to a SettingItemTypeSingleButtonClick callback. An index and an integer value
 * are stored for the caller and returned unchanged, so the callback can identify the row and read
 * its value.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SvViewType;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSingleButtonClick;

public class MainSingleButtonView extends LinearLayout implements View.OnClickListener {
    public MainSingleButtonView(Context context) {
        this(context, null);
    }

    public MainSingleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSingleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView title;
    protected Button mExecution;
    private int mIndex;
    protected int mValue;

    private SettingItemTypeSingleButtonClick mWidgetClick;

    /**
     * Overloads View.setOnClickListener with the item callback type. It only stores the callback.
     */
    public void setOnClickListener(SettingItemTypeSingleButtonClick clickListener) {
        mWidgetClick = clickListener;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setButtonEnabled(boolean state) {
        mExecution.setEnabled(state);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }


    public void setButtonText(String text) {
        mExecution.setText(text);
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Stored only. Nothing in this class reads it apart from getValue.
     */
    public void setValue(int mValue) {
        this.mValue = mValue;
    }


    @Override
    public void onClick(View v) {
        // Responds only to the execution button's id, and only when this view is registered as
        // that button's OnClickListener and a callback is set.
        switch (v.getId()) {
            case R.id.execution_button:
                if (mWidgetClick != null)
                    mWidgetClick.onClick(this);
                break;

        }

    }

    public int getViewType(){
        return SvViewType.TYPE_SINGLE_BUTTON;
    }
}
