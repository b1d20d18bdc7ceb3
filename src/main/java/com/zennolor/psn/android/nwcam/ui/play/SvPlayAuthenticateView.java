/*
 * Password prompt overlay for SvPlayDetailActivity. It inflates a portrait or landscape layout,
 * adds it to a parent ViewGroup on show and removes it on hide. Both buttons first hide the soft
 * keyboard and the overlay. OK then passes the typed text to the activity's decryptFrame, and
 * Cancel finishes the activity. After a configuration change the view is inflated again and added
 * back if it was showing.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.zennolor.psn.android.nwcam.R;

/**
 * SvPlayAuthenticateView
 */
public class SvPlayAuthenticateView implements View.OnClickListener {

    private SvPlayDetailActivity mActivity;

    private View view = null;

    /**
     * Survives reinflation in onConfigurationChanged and decides whether the new view is shown
     * again.
     */
    private boolean isShow = false;

    private EditText edtPasswordInput;

    private Button btnOk;

    private Button btnCancel;

    /**
     * Last parent passed to show. hide and onConfigurationChanged detach the view from it.
     */
    private ViewGroup parent;

    private int authenticateTimes = 0;

    private String mCameraId;

    public boolean isShow() {
        return isShow;
    }

    public View getView() {
        return view;
    }

    /**
     * Constructor
     * 
     * @param activity
     *            :activity that shows this view
     */
    public SvPlayAuthenticateView(SvPlayDetailActivity activity) {
        mActivity = activity;
        // The order matters: initLayout must create view before initViews looks up its children.
        initialize();
    }

    /**
     * initialize
     */
    private void initialize() {
        initLayout();
        initViews();
        setValues();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Inflated with no parent, because show attaches it later.
            view = inflater.inflate(R.layout.authenticate_view_portrait, null, false);
        } else {
            view = inflater.inflate(R.layout.authenticate_view_landscape, null, false);
        }
    }

    private void initViews() {
        edtPasswordInput = (EditText) view.findViewById(R.id.edtPassword);
        // Only the password field is null-checked. The buttons are dereferenced directly.
        if (edtPasswordInput != null) {
            edtPasswordInput.requestFocus();
            edtPasswordInput.setTextColor(edtPasswordInput.getResources().getColor(R.color.default_text_light));
        }

        btnOk = (Button) view.findViewById(R.id.btnInputPwd);
        btnOk.setOnClickListener(this);

        btnCancel = (Button) view.findViewById(R.id.btnCancelInputPwd);
        btnCancel.setOnClickListener(this);
    }

    private void setValues() {

    }

    /**
     * show overlay
     * 
     * @param parent
     *            :ViewGroup
     */
    public void show(final ViewGroup parent) {
        this.parent = parent;
        if (parent != null && view != null) {
            // Guards against adding the same view twice, since addView throws
            // IllegalStateException for a child that already has a parent.
            if (parent.indexOfChild(view) == -1) {
                this.parent.addView(view);
            }
        }
        // Marked shown even when parent or view is null and nothing was attached.
        isShow = true;
    }

    /**
     * hide overlay
     */
    public void hide() {
        if (parent != null) {
            parent.removeView(view);
        }
        isShow = false;
    }

    /**
     * handle when configuration of screen change
     * @param newConfig: new config of screen
     * @param parent: viewgroup
     */
    public void onConfigurationChanged(final Configuration newConfig, final ViewGroup parent) {
        // The old view must come off its parent before initialize replaces the view reference, or
        // it would stay on screen with no way to remove it.
        if (this.parent != null) {
            this.parent.removeView(view);
        }
        initialize();
        // Reattaches to the parent passed in now, which can differ from the stored one.
        if (isShow && parent != null) {
            show(parent);
        }
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when nothing has focus, so there is no window token to use.
        if (mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard and the overlay close before the branch, so both buttons dismiss the
        // prompt.
        hideSoftKeyboard();
        hide();
        int id = v.getId();
        if (id == R.id.btnCancelInputPwd) {
            mActivity.finish();
        } else if (id == R.id.btnInputPwd) {
            String password = edtPasswordInput.getText().toString();
            mActivity.decryptFrame(password);
        }
    }
}
