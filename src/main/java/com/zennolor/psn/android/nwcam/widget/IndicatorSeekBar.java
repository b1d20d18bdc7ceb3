/*
 * Builds one settings row by inflating a layout that holds a label, a seek bar, an editable value
 * field and a reset button. Moving the bar writes its progress into the value field. Releasing the
 * bar is forwarded to an optional external listener. The reset button moves the bar back to the
 * value last given to setSeekbarDefProcess and then calls an optional reset listener. The label
 * text and the reset icon are chosen once, in the two-argument constructor.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class IndicatorSeekBar extends LinearLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    private EditText mTvSetVal;
    private SeekBar mSeekbar;
    private TextView mTvSettingModelName;
    private ImageButton mBtnReset;
    /**
     * Value last passed to setSeekbarDefProcess, which reset returns to. It is 0 until that method
     * is called.
     */
    private int mDefProcess;

    public IndicatorSeekBar(Context context) {
        super(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The label is read from index 3 of the GlowTextView styleable array. The layout is
        // inflated straight into this LinearLayout, so the findViewById calls below search it.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.GlowTextView,
                0, 0);
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.
                layout.indicator_seek_bar, this, true);
        mBtnReset = findViewById(R.id.ib_reset);
        mBtnReset.setOnClickListener(this);
        mTvSettingModelName = findViewById(R.id.tv_camera_setting_model_name);
        try {
            // If setting the text throws, the stack trace is printed and construction carries on.
            // The finally block recycles the TypedArray on both paths.
            mTvSettingModelName.setText(a.getString(3));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            a.recycle();
        }
        mTvSetVal = findViewById(R.id.et_setting_val);
        mSeekbar = findViewById(R.id.seek_bar);
        mSeekbar.setOnSeekBarChangeListener(this);
        // Theme mode 0 selects the pw reset icon and mode 1 the pb icon. Any other mode keeps the
        // icon the layout declares.
        if(ThemeManager.getInstance().getCurrentThemeMode() ==
                0){
            mBtnReset.setImageResource(R.drawable.reset_selector_pw);
        } else if(ThemeManager.getInstance().getCurrentThemeMode() ==
                1){
            mBtnReset.setImageResource(R.drawable.reset_selector_pb);
        }


    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    public void setSeekbarMax(int maxVal) {
        mSeekbar.setMax(maxVal);
    }

    /**
     * Moves the bar, writes the field and records the value for reset. setProgress can itself
     * trigger onProgressChanged, which writes the same text, so the field matches either way.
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
     * Enables or disables all four children together, the label included.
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
            // The default is restored before the external listener runs, so that listener already
            // sees the reset progress.
            setSeekbarDefProcess(mDefProcess);
            if (mResetClickListener != null) {
                mResetClickListener.onClick(view);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for programmatic setProgress alike. Nothing here listens for
        // typing in the field, so edits there do not move the bar.
        mTvSetVal.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the stop-tracking event reaches the external listener. Its other two callbacks are
        // never invoked from here.
        if (mSeekBarChangeListener != null) {
            mSeekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }


}
