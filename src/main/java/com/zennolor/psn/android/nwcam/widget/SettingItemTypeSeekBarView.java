/*
 * Builds a settings row with a title, a reset image button, a value text and a seek bar. It
 * inflates a layout and binds these children to the fields inherited from MainSeekBarView, which
 * also receives the button's clicks and the bar's changes.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

/**
 * 設定項目表示VIEW<br>
 * このクラスはSeekBarタイプの設定項目を表示するのに使用します。<br>
 */
public class SettingItemTypeSeekBarView extends MainSeekBarView {
    public SettingItemTypeSeekBarView(Context context) {
        super(context, null);
    }

    /**
     * Only this constructor inflates and binds the children. Android's inflater uses it when the
     * view comes from layout XML. The one-argument and three-argument constructors just forward to
     * the parent.
     */
    public SettingItemTypeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        context.getTheme().obtainStyledAttributes(attrs, R.styleable.GlowTextView, 0, 0).recycle();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_seekbar, this, true);

        this.title = this.findViewById(R.id.title);
        this.mBtnReset = this.findViewById(R.id.ib_reset);
        this.mBtnReset.setOnClickListener(this);
        this.mTvSetVal = this.findViewById(R.id.et_setting_val);

        this.mSeekbar = this.findViewById(R.id.seek_bar);
        this.mSeekbar.setOnSeekBarChangeListener(this);

        // Light and black modes each pick their own reset image, and any other mode keeps the
        // image set in the layout.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.mBtnReset.setImageResource(R.drawable.reset_selector_pw);
        } else if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK ) {
            this.mBtnReset.setImageResource(R.drawable.reset_selector_pb);
        }
    }

    public SettingItemTypeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
