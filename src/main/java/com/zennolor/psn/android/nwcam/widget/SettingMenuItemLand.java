package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zennolor.psn.android.nwcam.R;

/**
 * Landscape variant of the camera setting menu entry, with the same behaviour but its own layout
 * (two of these columns share the landscape menu).
 */
public class SettingMenuItemLand extends SettingMenuItem {

    public SettingMenuItemLand(Context context) {
        this(context, null);
    }

    public SettingMenuItemLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingMenuItemLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ipro_mini_setting_menu_land;
    }
}
