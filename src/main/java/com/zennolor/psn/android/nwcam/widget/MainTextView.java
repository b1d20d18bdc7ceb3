package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SvViewType;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeTextClick;

/**
 * Settings row showing a title and a text value. A tap on the value reports the row to the
 * listener, which reads getIndex to find its setting item.
 */
public class MainTextView extends LinearLayout implements View.OnClickListener {
    public MainTextView(Context context) {
        this(context, null);
    }

    public MainTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Assigned by the subclasses from their layouts; they must be set before the setters run.
     */
    protected TextView title;
    protected TextView input;
    private int mIndex;

    private SettingItemTypeTextClick mTextClickListener;

    public void setClickListener(SettingItemTypeTextClick clickListener) {
        mTextClickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setInput(String input) {
        this.input.setText(input);
    }

    public String getInput() {
        return input.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input:
                if (mTextClickListener != null)
                    mTextClickListener.onClick(this);
                break;
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getViewType(){
        return SvViewType.TYPE_TEXT;
    }
}
