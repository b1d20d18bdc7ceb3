/*
 * Builds a white, raised horizontal bar with a previous-page button, a bold page counter and a
 * next-page button, all created in getView. Clicks on either button come back to onClick, which
 * forwards them to the inherited clickPrevious or clickNext handlers. The counter reads "1/1"
 * until setPageIndexText replaces it. Calls to setPageIndexText that arrive before getView has run
 * are ignored, because the counter does not exist yet.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;

public class SvPageControllerBar extends SvAbsControllerBar implements View.OnClickListener {
    private ImageView previousBtn, nextBtn;
    private TextView pageIndexTv;

    public SvPageControllerBar(Context context) {
        this(context, null);
    }

    public SvPageControllerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvPageControllerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onClick(View v) {
        // Matches by identity against the two buttons built in getView, so clicks from any other
        // view are ignored.
        if (v == previousBtn) {
            clickPrevious();
        } else if (v == nextBtn) {
            clickNext();
        }
    }

    /**
     * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 8dp at density 1.33 gives 10.64 + 0.5 = 11.14, truncated to 11px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected View getView() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // The background and elevation go on the bar itself, not on the returned container.
        setBackgroundColor(Color.WHITE);
        // setElevation is only available from API 21, so older devices show the bar without a
        // shadow.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setElevation(dip2px(getContext(), 8));
        }

        previousBtn = new ImageView(getContext());
        // Each button is a fixed 64dp by 32dp touch target.
        previousBtn.setLayoutParams(new FrameLayout.LayoutParams(dip2px(getContext(), 64), dip2px(getContext(), 32)));
        previousBtn.setImageResource(R.drawable.new_ic_prev_page_selector);
        previousBtn.setBackgroundResource(R.drawable.new_ic_bg);
        container.addView(previousBtn);

        pageIndexTv = new TextView(getContext());
        pageIndexTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.f);
        pageIndexTv.setPadding(dip2px(getContext(), 16), 0, dip2px(getContext(), 16), 0);
        container.addView(pageIndexTv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        pageIndexTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        pageIndexTv.setText("1/1");

        nextBtn = new ImageView(getContext());
        nextBtn.setLayoutParams(new FrameLayout.LayoutParams(dip2px(getContext(), 64), dip2px(getContext(), 32)));
        nextBtn.setImageResource(R.drawable.new_ic_next_page_selector);
        nextBtn.setBackgroundResource(R.drawable.new_ic_bg);
        container.addView(nextBtn);

        // Both buttons share this listener, so onClick must tell them apart by identity.
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        return container;
    }

    @Override
    public void setPageIndexText(String text) {
        // pageIndexTv is null until getView has run, and a null text leaves the current counter
        // unchanged.
        if (pageIndexTv != null && text != null) {
            pageIndexTv.setText(text);
        }
    }
}
