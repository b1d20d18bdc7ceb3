/*
 * Builds the text settings row from the _land layout, with a title and a clickable input bound to
 * fields inherited from MainTextView. MainTextView handles the input's clicks, and setTextEnabled
 * dims or restores the row.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;

public class SettingItemTypeTextViewLand extends MainTextView {

    public SettingItemTypeTextViewLand(Context context) {
        this(context, null);
    }

    public SettingItemTypeTextViewLand(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here, so both fields are set on every path.
     */
    public SettingItemTypeTextViewLand(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_text_land, this, true);

        this.title = (TextView) this.findViewById(R.id.title);
        this.input = (TextView)this.findViewById(R.id.input);
        this.input.setOnClickListener(this);
    }

    /**
     * Disabling stops clicks on the input and dims the title and input to 0.5 alpha. Enabling
     * restores full alpha.
     */
    public void setTextEnabled(boolean enabled) {
        this.input.setEnabled(enabled);
        if(enabled) {
            this.title.setAlpha(1.0f);
            this.input.setAlpha(1.0f);
        } else {
            this.title.setAlpha(0.5f);
            this.input.setAlpha(0.5f);
        }
    }

}
