/*
 * Builds a settings row with a title and a clickable input text. It inflates a layout and binds
 * both to fields inherited from MainTextView, which receives the input's clicks. setTextEnabled
 * switches the row between active and dimmed.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;

/**
 * 設定項目表示VIEW<br>
 * このクラスはTEXTタイプの設定項目を表示するのに使用します。<br>
 * テキストの有効、無効はsetTextEnabledで切り替えます。<br>
 */
public class SettingItemTypeTextView extends MainTextView {

    public SettingItemTypeTextView(Context context) {
        this(context, null);
    }

    public SettingItemTypeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors forward here, so title and input are bound before setTextEnabled is
     * called.
     */
    public SettingItemTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ipro_mini_setting_text, this, true);

        this.title = (TextView) this.findViewById(R.id.title);
        this.input = (TextView)this.findViewById(R.id.input);
        this.input.setOnClickListener(this);
    }

    /**
     * Only the input is disabled, so it stops taking clicks. The title is just dimmed to 0.5 alpha
     * along with it, and both go back to 1.0 when enabled.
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
