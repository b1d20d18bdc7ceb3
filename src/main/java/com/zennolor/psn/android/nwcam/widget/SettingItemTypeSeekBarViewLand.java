/*
 * Builds the seek-bar settings row from the _land layout, with a title, a reset image button, a
 * value text and a seek bar. It binds these to the fields inherited from MainSeekBarView, which
 * handles the button's clicks and the bar's changes.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SettingItemTypeSeekBarViewLand extends MainSeekBarView {
    public SettingItemTypeSeekBarViewLand(Context context) {
        super(context, null);
    }

    /**
     * This is the only constructor that inflates and binds the children, and it is the path XML
     * inflation takes. The other two constructors only forward to the parent.
     */
    public SettingItemTypeSeekBarViewLand(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        context.getTheme().obtainStyledAttributes(attrs, R.styleable.GlowTextView, 0, 0).recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_seekbar_land, this, true);

        this.title = this.findViewById(R.id.title);
        this.mBtnReset = this.findViewById(R.id.ib_reset);
        this.mBtnReset.setOnClickListener(this);
        this.mTvSetVal = this.findViewById(R.id.et_setting_val);

        this.mSeekbar = this.findViewById(R.id.seek_bar);
        this.mSeekbar.setOnSeekBarChangeListener(this);

        // Light and black modes choose the l-prefixed reset images, and other modes keep the
        // layout's image.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.mBtnReset.setImageResource(R.drawable.reset_selector_lw);
        } else if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK ) {
            this.mBtnReset.setImageResource(R.drawable.reset_selector_lb);
        }
    }

    public SettingItemTypeSeekBarViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
