/*
 * Represents a settings row with a title, a tappable selection area showing text, and an optional
 * checkbox with its own label. Tapping the selection area reports this view to a
 * SettingItemTypeSelectionClick listener. Checkbox changes go to a CheckBoxClick listener as a
 * boolean. The selected item number and the row index are plain stored ints that listeners read
 * back from the view; nothing here keeps them in step with the displayed text.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SvViewType;
import com.zennolor.psn.android.nwcam.listener.CheckBoxClick;
import com.zennolor.psn.android.nwcam.listener.SettingItemTypeSelectionClick;

public class MainSelectionView extends LinearLayout implements View.OnClickListener {
    public MainSelectionView(Context context) {
        this(context, null);
    }

    public MainSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected TextView title;
    protected ConstraintLayout selection;
    protected TextView selectionText;
    /**
     * Stored only. setSelectionText does not change it, so the caller keeps the two consistent.
     */
    protected int selectionItem;
    protected ImageView icon;
    protected CheckBox check;
    protected TextView checkText;
    private int mIndex;

    private SettingItemTypeSelectionClick mButtonClickListener;
    /**
     * Must be set before the checkbox is toggled, because the change callback calls it without a
     * null check.
     */
    private CheckBoxClick mCheckBoxClickListener;

    public void setClickListener(SettingItemTypeSelectionClick clickListener) {
        mButtonClickListener = clickListener;
    }

    public void setCheckBoxClickListener(CheckBoxClick clickListener) {
        mCheckBoxClickListener = clickListener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setSelectionText(String selectionText) {
        this.selectionText.setText(selectionText);
    }

    public int getSelectionItem() {
        return selectionItem;
    }

    public void getSelectionText(String selectionText) {
        this.selectionText.setText(selectionText);
    }

    public void setSelectionItem(int index) {
        selectionItem = index;
    }

    /**
     * Shows the checkbox and its label and attaches the change listener. A listener is attached on
     * each call, so calling again replaces it rather than stacking.
     */
    public void setCheckBoxVisible() {
        check.setVisibility(View.VISIBLE);
        check.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches pass the new checked state straight through to the listener.
                if(isChecked) {
                    mCheckBoxClickListener.isCheckedChanged(true);

                } else {
                    mCheckBoxClickListener.isCheckedChanged(false);
                }
            }
        });
        checkText.setVisibility(View.VISIBLE);

    }

    public boolean getIsChecked() {
        return check.isChecked();
    }

    /**
     * Setting a different state through this method also fires the listener attached in
     * setCheckBoxVisible, if one is attached.
     */
    public void setCheckBoxChecked(boolean state) {
        check.setChecked(state);
    }

    @Override
    public void onClick(View v) {
        // Only the view with the selection id is handled. The listener is called only when set,
        // and other ids are ignored.
        switch (v.getId()) {
            case R.id.selection:
                if (mButtonClickListener != null)
                    mButtonClickListener.onClick(this);
                break;
        }
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Returns the selection-type constant from SvViewType for every instance.
     */
    public int getViewType(){
        return SvViewType.TYPE_SELECTION;
    }
}
