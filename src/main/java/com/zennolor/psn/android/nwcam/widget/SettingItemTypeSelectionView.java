/*
 * Builds a settings row with a title, a selection text, a check control with its label, an icon
 * and a clickable selection area. It inflates a layout and binds them to fields inherited from
 * MainSelectionView. Only the selection area sends clicks to the inherited handler, and
 * setSelectionEnabled switches the whole row between active and dimmed.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.zennolor.psn.android.nwcam.R;

public class SettingItemTypeSelectionView extends MainSelectionView {
    public SettingItemTypeSelectionView(Context context) {
        this(context, null);
    }

    public SettingItemTypeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here, so the children are always bound before
     * setSelectionEnabled can use them.
     */
    public SettingItemTypeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_selection, this, true);

        this.title = this.findViewById(R.id.title);
        this.selectionText = this.findViewById(R.id.selectionText);

        this.check = this.findViewById(R.id.chk);
        this.checkText = this.findViewById(R.id.chk_text);

        this.icon = this.findViewById(R.id.iv_icon);

        this.selection = this.findViewById(R.id.selection);
        this.selection.setOnClickListener(this);
    }

    /**
     * Disabling turns off the selection area and the check control and dims the title, selection
     * text, icon and check label to half alpha. Enabling restores full alpha. The row stays
     * visible either way.
     */
    public void setSelectionEnabled(boolean enabled) {
        this.selection.setEnabled(enabled);
        this.check.setEnabled(enabled);
        if(enabled) {
            this.title.setAlpha(1.0f);
            this.selectionText.setAlpha(1.0f);
            this.icon.setAlpha(1.0f);
            this.checkText.setAlpha(1.0f);
        } else {
            this.title.setAlpha(0.5f);
            this.selectionText.setAlpha(0.5f);
            this.icon.setAlpha(0.5f);
            this.checkText.setAlpha(0.5f);
        }

    }
}
