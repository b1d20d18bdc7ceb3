/*
 * Landscape counterpart of the seek bar row. It inflates the indicator_seek_bar_land layout, and
 * its value view is declared as a plain TextView. A dragged bar shows its progress in that view,
 * and releasing the bar is forwarded to an optional listener. The reset button restores the stored
 * default progress and then notifies an optional click listener. The label comes from a styled
 * attribute, and the reset icon is picked from the current theme mode during construction.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class IndicatorSeekBarLand extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private TextView mTvSetVal;
    private SeekBar mSeekbar;
    private TextView mTvSettingModelName;
    private ImageButton mBtnReset;
    /**
     * Reset target, set by setSeekbarDefProcess and 0 until then.
     */
    private int mDefProcess;

    public IndicatorSeekBarLand(Context context) {
        super(context, null);
    }

    public IndicatorSeekBarLand(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Uses the GlowTextView styleable array, reading only index 3 as the label. It then
        // inflates the landscape layout with attachToRoot true, so the children below are found
        // within this view.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GlowTextView,
                0, 0);
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.indicator_seek_bar_land, this, true);
        mBtnReset = findViewById(R.id.ib_reset);
        mBtnReset.setOnClickListener(this);
        mTvSettingModelName = findViewById(R.id.tv_camera_setting_model_name);
        try {
            // A failure while setting the label is printed and ignored. The array is recycled in
            // the finally block regardless.
            mTvSettingModelName.setText(a.getString(3));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
        // Looked up by the et_setting_val id, but the field is typed TextView, so the landscape
        // layout may hold any TextView there.
        mTvSetVal = findViewById(R.id.et_setting_val);
        mSeekbar = findViewById(R.id.seek_bar);
        mSeekbar.setOnSeekBarChangeListener(this);

        // Theme mode 0 uses the lw reset icon and mode 1 the lb icon. Other values keep whatever
        // the layout sets.
        if(ThemeManager.getInstance().getCurrentThemeMode() ==
                0){
            mBtnReset.setImageResource(R.drawable.reset_selector_lw);
        } else if(ThemeManager.getInstance().getCurrentThemeMode() ==
                1){
            mBtnReset.setImageResource(R.drawable.reset_selector_lb);
        }
    }

    public IndicatorSeekBarLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void setSeekbarMax(int maxVal) {
        mSeekbar.setMax(maxVal);
    }

    /**
     * Progress, displayed text and stored default are all updated. A later reset repeats this call
     * with the stored value.
     */
    public void setSeekbarDefProcess(int mDefProcess) {
        mSeekbar.setProgress(mDefProcess);
        mTvSetVal.setText(String.valueOf(mDefProcess));
        this.mDefProcess = mDefProcess;
    }

    public void setmResetClickListener(OnClickListener mResetClickListener) {
        this.mResetClickListener = mResetClickListener;
    }

    public void setmSeekBarChangeListener(OnSeekBarChangeListener mSeekBarChangeListener) {
        this.mSeekBarChangeListener = mSeekBarChangeListener;
    }

    private OnClickListener mResetClickListener;
    private OnSeekBarChangeListener mSeekBarChangeListener;

    /**
     * Toggles the reset button, bar, label and value view as one unit.
     */
    public void setIndicatorSeekBarEnabled(boolean iSet) {
        mBtnReset.setEnabled(iSet);
        mSeekbar.setEnabled(iSet);
        mTvSettingModelName.setEnabled(iSet);
        mTvSetVal.setEnabled(iSet);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ib_reset) {
            // The stored default is applied first and the external listener afterwards, so the
            // listener observes the restored state.
            setSeekbarDefProcess(mDefProcess);
            if (mResetClickListener != null) {
                mResetClickListener.onClick(view);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the value view in step with every progress change, whether from the user or from
        // code.
        mTvSetVal.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the release of the bar is passed on. Progress and start-tracking events are not
        // forwarded.
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }


}
