package com.zennolor.psn.android.nwcam.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;

import java.util.Locale;

/**
 * Picks a number from a range: an increment button, a text field and a decrement button. The
 * buttons step by one and wrap around the range (59 + 1 gives 0); holding a button repeats the
 * step. A typed value is taken when the field loses focus or its keyboard action runs, and only if
 * it lies in the range; otherwise the field shows the current value again.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener, View.OnLongClickListener {

    /**
     * Called when the value is changed by the buttons or by typing, not by setCurrent.
     */
    public interface OnChangedListener {
        void onChanged(NumberPicker picker, int oldVal, int newVal);
    }

    /** Delay between steps while a button is held, in ms. */
    private static final long REPEAT_SPEED = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mIncrement) {
                changeCurrent(mCurrent + 1);
                mHandler.postDelayed(this, REPEAT_SPEED);
            } else if (mDecrement) {
                changeCurrent(mCurrent - 1);
                mHandler.postDelayed(this, REPEAT_SPEED);
            }
        }
    };

    private final EditText mText;
    private final NumberPickerButton mIncrementButton;
    private final NumberPickerButton mDecrementButton;

    private int mStart;
    private int mEnd;
    private int mCurrent;
    private OnChangedListener mListener;
    private boolean mIncrement;
    private boolean mDecrement;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.number_picker);
    }

    /**
     * layoutId must hold NumberPickerButtons with the ids increment and decrement and an EditText
     * with the id timepicker_input.
     */
    protected NumberPicker(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutId, this, true);

        mIncrementButton = (NumberPickerButton) findViewById(R.id.increment);
        mIncrementButton.setOnClickListener(this);
        mIncrementButton.setOnLongClickListener(this);
        mIncrementButton.setNumberPicker(this);
        mDecrementButton = (NumberPickerButton) findViewById(R.id.decrement);
        mDecrementButton.setOnClickListener(this);
        mDecrementButton.setOnLongClickListener(this);
        mDecrementButton.setNumberPicker(this);

        mText = (EditText) findViewById(R.id.timepicker_input);
        mText.setOnFocusChangeListener(this);
        mText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Several pickers share the field id in one screen, so the field must not restore its own
        // text; it is always rebuilt from mCurrent.
        mText.setSaveEnabled(false);
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                validateInput(v);
                // false keeps the default action (moving on to the next field).
                return false;
            }
        });

        if (!isEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    /**
     * Sets the range, both ends included, and moves the value to start.
     */
    public void setRange(int start, int end) {
        mStart = start;
        mEnd = end;
        mCurrent = start;
        int digits = Math.max(2, Math.max(String.valueOf(start).length(), String.valueOf(end).length()));
        mText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
        updateView();
    }

    public int getRangeStart() {
        return mStart;
    }

    public int getRangeEnd() {
        return mEnd;
    }

    /**
     * Sets the value without notifying the listener; a value outside the range is moved to the
     * nearest end.
     */
    public void setCurrent(int current) {
        mCurrent = Math.max(mStart, Math.min(mEnd, current));
        updateView();
    }

    /**
     * A value still being typed is taken first, as if the field had lost focus.
     */
    public int getCurrent() {
        if (!showsNumber(mText.getText(), mCurrent)) {
            validateInput(mText);
        }
        return mCurrent;
    }

    public EditText getEditText() {
        return mText;
    }

    public void setImeOptions(int imeOptions) {
        mText.setImeOptions(imeOptions);
    }

    /**
     * For the last picker of a row (the seconds): its Done key takes the typed value, closes the
     * keyboard of the given activity and leaves the field.
     */
    public void onEditerActionSecond(final Activity activity) {
        mText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                validateInput(v);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    v.clearFocus();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        validateInput(mText);
        if (v == mIncrementButton) {
            changeCurrent(mCurrent + 1);
        } else if (v == mDecrementButton) {
            changeCurrent(mCurrent - 1);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        validateInput(mText);
        mText.clearFocus();
        if (v == mIncrementButton) {
            mIncrement = true;
            mHandler.post(mRunnable);
        } else if (v == mDecrementButton) {
            mDecrement = true;
            mHandler.post(mRunnable);
        }
        return true;
    }

    /** Stops the repeat started by holding the increment button. */
    public void cancelIncrement() {
        mIncrement = false;
    }

    /** Stops the repeat started by holding the decrement button. */
    public void cancelDecrement() {
        mDecrement = false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The typed value is taken when the field is left.
        if (!hasFocus) {
            validateInput(v);
        }
    }

    /**
     * Steps to current, wrapping past either end to the other one, and notifies the listener.
     */
    protected void changeCurrent(int current) {
        if (current > mEnd) {
            current = mStart;
        } else if (current < mStart) {
            current = mEnd;
        }
        int previous = mCurrent;
        mCurrent = current;
        // The field shows the new value before the listener runs, so a listener reading
        // getCurrent sees it.
        updateView();
        notifyChange(previous);
    }

    private void notifyChange(int previous) {
        if (mListener != null && previous != mCurrent) {
            mListener.onChanged(this, previous, mCurrent);
        }
    }

    private void updateView() {
        String text = String.format(Locale.US, "%02d", mCurrent);
        if (!text.contentEquals(mText.getText())) {
            mText.setText(text);
        }
        mText.setSelection(mText.getText().length());
    }

    private void validateInput(View v) {
        String str = String.valueOf(((TextView) v).getText()).trim();
        int val;
        try {
            val = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            // Empty or not a number: show the current value again.
            updateView();
            return;
        }
        int previous = mCurrent;
        if (val >= mStart && val <= mEnd) {
            mCurrent = val;
        }
        updateView();
        notifyChange(previous);
    }

    private static boolean showsNumber(CharSequence text, int value) {
        try {
            return Integer.parseInt(text.toString().trim()) == value;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
