/*
 * Builds the same two-button settings row as SettingItemTypeDoubleButtonView, with a title, an
 * execution button and a delete button, but inflates the _land layout. It binds them to the fields
 * inherited from MainDoubleButtonView. The buttons are styled from the theme mode read at
 * construction, and their clicks go to the inherited click handler.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SettingItemTypeDoubleButtonViewLand extends MainDoubleButtonView {
    public SettingItemTypeDoubleButtonViewLand(Context context) {
        this(context, null);
    }

    public SettingItemTypeDoubleButtonViewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here with null attributes and style 0, so the children are
     * always inflated and bound.
     */
    public SettingItemTypeDoubleButtonViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The _land layout must use the same ids (title, execution_button, delete_button) as the
        // other layout, because the lookups below do not change.
        inflater.inflate(R.layout.ipro_mini_setting_double_button_land, this, true);

        this.title = this.findViewById(R.id.title);

        this.mExecution = this.findViewById(R.id.execution_button);
        // Only the light mode gets the light drawable and colors. Black and any other mode fall to
        // the night style.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.mExecution.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_light));
            mExecution.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_light));
        } else {
            this.mExecution.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_night));
            mExecution.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_night));
        }
        this.mExecution.setOnClickListener(this);

        this.mDelete = this.findViewById(R.id.delete_button);
        // The delete button repeats the execution button's theme rule, so the two always match.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.mDelete.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_light));
            mDelete.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_light));
        } else {
            this.mDelete.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_night));
            mDelete.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_night));
        }
        this.mDelete.setOnClickListener(this);
    }
}
