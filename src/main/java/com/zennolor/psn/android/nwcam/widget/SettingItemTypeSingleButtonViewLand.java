/*
 * Builds the single-button settings row from the _land layout, with a title and an execution
 * button. It binds them to fields inherited from MainSingleButtonView, styles the button from the
 * theme mode at construction and routes its clicks to the inherited handler.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SettingItemTypeSingleButtonViewLand extends MainSingleButtonView {
    public SettingItemTypeSingleButtonViewLand(Context context) {
        this(context, null);
    }

    public SettingItemTypeSingleButtonViewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here, so the children are bound on every construction path.
     */
    public SettingItemTypeSingleButtonViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_single_button_land, this, true);

        this.title = this.findViewById(R.id.title);
        // The _land layout must declare execution_button as a Button, or this cast throws
        // ClassCastException.
        this.mExecution = (Button)this.findViewById(R.id.execution_button);

        // Light mode gets the light style, and every other mode, black included, gets the night
        // style.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.mExecution.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_light));
            mExecution.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_light));
        } else {
            this.mExecution.setBackground(ContextCompat.getDrawable(context, R.drawable.button_setting_style_night));
            mExecution.setTextColor(ContextCompat.getColorStateList(context, R.color.button_setting_text_style_night));
        }

        this.mExecution.setOnClickListener(this);
    }
}
