/*
 * Defines a settings row built from a title, a seek bar, a value label and a reset button. A drag
 * shows the progress in the label. Releasing the bar and pressing reset each notify a separate
 * item-level listener with this view as the argument. Reset first restores the stored default, so
 * listeners read the current value through getSeekbarValue. The child fields are protected and are
 * used directly by the setters.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SvViewType;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSeekBarChange;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSeekBarResetClick;

public class MainSeekBarView extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public MainSeekBarView(Context context) {
        this(context, null);
    }

    public MainSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView title;
    protected TextView mTvSetVal;
    protected SeekBar mSeekbar;
    protected ImageButton mBtnReset;
    protected int mDefProcess;
    /**
     * Caller-assigned position, stored and returned, so a listener can tell rows apart.
     */
    private int mIndex;

    private SettingItemTypeSeekBarResetClick mWidgetClick;
    private SettingItemTypeSeekBarChange mWidgetChange;


    public void setSeekbarMax(int maxVal) {
        mSeekbar.setMax(maxVal);
    }

    /**
     * Sets the bar, label and reset target together. A later reset simply replays this call.
     */
    public void setSeekbarDefProcess(int mDefProcess) {
        mSeekbar.setProgress(mDefProcess);
        mTvSetVal.setText(String.valueOf(mDefProcess));
        this.mDefProcess = mDefProcess;
    }

    public void setResetClickListener(SettingItemTypeSeekBarResetClick mWidgetClick) {
        this.mWidgetClick = mWidgetClick;
    }

    public void setSeekBarChangeListener(SettingItemTypeSeekBarChange mWidgetChange) {
        this.mWidgetChange = mWidgetChange;
    }

    /**
     * Leaves the title enabled; only the button, bar and value label change.
     */
    public void setIndicatorSeekBarEnabled(boolean iSet) {
        mBtnReset.setEnabled(iSet);
        mSeekbar.setEnabled(iSet);
        mTvSetVal.setEnabled(iSet);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public int getSeekbarValue() {
        // Reads the bar's live progress, not the stored default.
        int seekbarval = mSeekbar.getProgress();
        return seekbarval;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_reset) {
            // The default is restored before the listener is called, so getSeekbarValue inside the
            // callback returns that default.
            setSeekbarDefProcess(mDefProcess);
            if (mWidgetClick != null) {
                mWidgetClick.onClick(this);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Updates on every change, including those caused by setSeekbarDefProcess.
        mTvSetVal.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mWidgetChange != null) {
            // Called only when a drag ends, not for every progress step, so a listener gets one
            // callback per gesture.
            mWidgetChange.onChange(this);
        }
    }

    public int getViewType(){
        return SvViewType.TYPE_SEEKBAR;
    }
}
