/*
 * Holds a settings row made of a title and two buttons, execution and delete. Clicks on the
 * buttons go to a single SettingItemTypeDoubleButtonClick callback, which receives this view
 * itself. Each button carries an index and an integer value that the caller assigns and this class
 * only stores and returns, so the callback can read them from the view it is handed. The title and
 * button accessors use those protected fields directly, so they need the fields to be non-null.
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
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeDoubleButtonClick;

public class MainDoubleButtonView extends LinearLayout implements View.OnClickListener {
    public MainDoubleButtonView(Context context) {
        this(context, null);
    }

    public MainDoubleButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainDoubleButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView title;
    protected Button mExecution;
    protected Button mDelete;
    protected int mExecutionIndex;
    protected int mDeleteIndex;
    protected int mExecutionValue;
    protected int mDeleteValue;

    private SettingItemTypeDoubleButtonClick mWidgetClick;

    /**
     * This is an overload taking the item callback type. It does not replace
     * View.setOnClickListener and registers nothing on the buttons.
     */
    public void setOnClickListener(SettingItemTypeDoubleButtonClick clickListener) {
        mWidgetClick = clickListener;
    }

    public void setExecutionIndex(int index) {
        mExecutionIndex = index;
    }

    public int getExecutionIndex() {
        return mExecutionIndex;
    }

    public void setDeleteIndex(int index) {
        mDeleteIndex = index;
    }

    public int getDeleteIndex() {
        return mDeleteIndex;
    }

    public void setExecutionButtonEnabled(boolean state) {
        mExecution.setEnabled(state);
    }

    public void setDeleteButtonEnabled(boolean state) {
        mDelete.setEnabled(state);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setExecutionButtonVisible(int visibility) {
        mExecution.setVisibility(visibility);
    }

    public void setDeleteButtonVisible(int state) {
        mDelete.setVisibility(state);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public int getExecutionValue() {
        return mExecutionValue;
    }

    /**
     * Stored only. A listener reads it back with getExecutionValue after a click.
     */
    public void setExecutionValue(int mAddressValue) {
        this.mExecutionValue = mAddressValue;
    }

    public int getDeleteValue() {
        return mDeleteValue;
    }

    public void setDeleteValue(int mLeaseTimeValue) {
        this.mDeleteValue = mLeaseTimeValue;
    }

    public void setExecutionButtonText(String text) {
        mExecution.setText(text);
    }

    public void setDeleteButtonText(String text) {
        mDelete.setText(text);
    }

    @Override
    public void onClick(View v) {
        // The branch is chosen by view id. This method runs only if this view is set as the
        // OnClickListener of the buttons. Other ids, or a callback that is null, do nothing.
        switch (v.getId()) {
            case R.id.execution_button:
                if (mWidgetClick != null)
                    mWidgetClick.onExecutionClick(this);
                break;
            case R.id.delete_button:
                if (mWidgetClick != null)
                    mWidgetClick.onDeleteClick(this);
                break;
        }

    }

    /**
     * Returns the SvViewType constant for a double-button item, fixed for every instance.
     */
    public int getViewType(){
        return SvViewType.TYPE_DOUBLE_BUTTON;
    }
}
