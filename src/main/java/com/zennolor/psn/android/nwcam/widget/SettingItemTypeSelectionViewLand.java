/*
 * Builds the selection settings row from the _land layout, with a title, a selection text, a check
 * control with its label, a clickable selection area and an arrow icon. It binds them to fields
 * inherited from MainSelectionView. The icon image follows the theme mode at construction, and
 * setSelectionEnabled dims or restores the row.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

public class SettingItemTypeSelectionViewLand extends MainSelectionView {
    public SettingItemTypeSelectionViewLand(Context context) {
        this(context, null);
    }

    public SettingItemTypeSelectionViewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here, so every field used by setSelectionEnabled is bound
     * first.
     */
    public SettingItemTypeSelectionViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_selection_land, this, true);

        this.title = this.findViewById(R.id.title);
        this.selectionText = this.findViewById(R.id.selectionText);

        this.check = this.findViewById(R.id.chk);
        this.checkText = this.findViewById(R.id.chk_text);

        this.selection = this.findViewById(R.id.selection);
        this.selection.setOnClickListener(this);

        this.icon = this.findViewById(R.id.iv_icon);
        // Light and black modes each get their own right-arrow image, and any other mode keeps the
        // icon from the layout.
        if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            this.icon.setImageResource(R.drawable.right_arrow_lw);
        } else if( ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK ) {
            this.icon.setImageResource(R.drawable.right_arrow_lb);
        }
    }

    /**
     * Disabling turns off the selection area and the check control and drops the title, selection
     * text, check label and icon to 0.5 alpha. Enabling sets them back to 1.0.
     */
    public void setSelectionEnabled(boolean enabled) {
        this.selection.setEnabled(enabled);
        this.check.setEnabled(enabled);
        if(enabled) {
            this.title.setAlpha(1.0f);
            this.selectionText.setAlpha(1.0f);
            this.checkText.setAlpha(1.0f);
            this.icon.setAlpha(1.0f);
        } else {
            this.title.setAlpha(0.5f);
            this.selectionText.setAlpha(0.5f);
            this.checkText.setAlpha(0.5f);
            this.icon.setAlpha(0.5f);
        }
    }
}
