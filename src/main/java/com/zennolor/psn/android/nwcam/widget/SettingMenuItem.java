package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;

/**
 * One entry of the camera setting menu (portrait): a title and an arrow icon. A tap anywhere on
 * the row goes to the listener given to setClickListener.
 */
public class SettingMenuItem extends LinearLayout {

    protected TextView title;
    protected View row;

    public SettingMenuItem(Context context) {
        this(context, null);
    }

    public SettingMenuItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingMenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        this.row = this.findViewById(R.id.ipro_mini_setting_menu);
        this.title = (TextView) this.findViewById(R.id.title);
    }

    protected int getLayoutId() {
        return R.layout.ipro_mini_setting_menu;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setClickListener(View.OnClickListener listener) {
        row.setOnClickListener(listener);
    }
}
