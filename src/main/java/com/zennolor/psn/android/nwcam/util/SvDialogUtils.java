/*
 * Builds the app's dialogs on AlertDialog, Dialog and ProgressDialog, picking light or dark styles
 * from ThemeManager's current mode. Most builders only configure and create the dialog and leave
 * show() to the caller. openSingleChoiceDialog, showScrollSingleChoiceDialog,
 * showNewFunctionDialog and the two settings-navigation dialogs show it themselves. The navigation
 * dialogs then call setTextColorByTheme to recolor the built-in title and message views.
 * showNewFunctionDialog turns a JSON asset into ViewPager2 pages kept in step with a RadioGroup
 * indicator; it is gated by GlobalManager flags and carries a checkbox bound to a stored
 * preference.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.NewFunction;
import com.zennolor.psn.android.nwcam.model.SingleChoiceItemsAdapter;
import com.zennolor.psn.android.nwcam.ui.main.SvMainActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVDeviceInfoGettingActivity;
import com.zennolor.psn.android.nwcam.ui.setting.SVSettingDetailsActivity;
import com.zennolor.psn.android.nwcam.widget.SvNewFunctionDialogContentPagerAdapter;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog tools
 */

public class SvDialogUtils {
    private static final String TAG = SvDialogUtils.class.getSimpleName();

    /**
     * get instance
     */
    public static SvDialogUtils getInstance() {
        // Each call returns a new object; the class keeps no instance state, so any instance
        // behaves the same.
        return new SvDialogUtils();
    }

    /**
     * Shows the dialog at once and returns it. A non-empty title selects the MyDialogStyle themes
     * with the custom dialog_title_setting header, whose message line is hidden when message is
     * empty. An empty or null title selects the DownLoadDialogStyle themes and no header.
     * defaultDevice is the index checked at start, and listener receives the index of each tapped
     * item.
     */
    public Dialog openSingleChoiceDialog(Context context, String title, String message, String[] nResource,
                                         final int defaultDevice, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder;
        if (!TextUtils.isEmpty(title)) {
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                builder = new AlertDialog.Builder(context, R.style.MyDialogStyleLight);
            } else {
                builder = new AlertDialog.Builder(context, R.style.MyDialogStyleDark);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogTitle = inflater.inflate(R.layout.dialog_title_setting, null);
            builder.setCustomTitle(dialogTitle);
            TextView titleTextView = dialogTitle.findViewById(android.R.id.title);
            TextView messageTextView = dialogTitle.findViewById(android.R.id.message);
            if (TextUtils.isEmpty(message)) {
                messageTextView.setVisibility(View.GONE);
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }
            titleTextView.setGravity(Gravity.LEFT);
            titleTextView.setText(title);
        } else {
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                builder = new AlertDialog.Builder(context, R.style.DownLoadDialogStyleLight);
            } else {
                builder = new AlertDialog.Builder(context, R.style.DownLoadDialogStyleDark);
            }
        }

        builder.setSingleChoiceItems(nResource, defaultDevice, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Configures and creates the dialog but does not show it, so the caller must call show(). It
     * uses the context's default dialog theme rather than the ThemeManager styles.
     */
    public AlertDialog showDialog(Context context, String title, String message, String buttonPositive, String buttonNegative, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);

        return builder.create();
    }

    /**
     * Same title, message and button setup as showDialog, with v set as the custom content view;
     * returned unshown.
     */
    public AlertDialog showDialogPassWord(Context context, String title, View v, String message, String buttonPositive, String buttonNegative, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);
        return builder.create();
    }

    /**
     * Behaves exactly like showDialogPassWord; returned unshown.
     */
    public AlertDialog showDialogInput(Context context, String title, View v, String message, String buttonPositive, String buttonNegative, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(v);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);
        return builder.create();
    }

    /**
     * Builds a dialog with no title whose whole body is v, followed by the two buttons; returned
     * unshown.
     */
    public AlertDialog showCommonDialog(Context context, String buttonPositive, String buttonNegative, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A view that still has a parent cannot be added to another one, so that parent is emptied
        // first. This detaches every child of that parent, not only v.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }
        builder.setView(v);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);

        return builder.create();
    }

    /**
     * Like showCommonDialog but adds the shared dialog_title_setting header, with the title
     * left-aligned at 23sp.
     */
    public AlertDialog showCameraSettingDialog(Context context, String title, String buttonPositive, String buttonNegative, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent != null) {
            parent.removeAllViewsInLayout();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogTitle = inflater.inflate(R.layout.dialog_title_setting, null);
        TextView titleTextView = dialogTitle.findViewById(android.R.id.title);
        TextView messageTextView = dialogTitle.findViewById(android.R.id.message);
        // The header's message line is always hidden here, so only the title shows.
        messageTextView.setVisibility(View.GONE);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setText(title);
        titleTextView.setTextSize(23);

        builder.setCustomTitle(dialogTitle);
        builder.setView(v);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);

        return builder.create();
    }

    /**
     * Single-choice list with two buttons: checkedItem is preselected (-1 checks none), itemClick
     * fires on each tap, and positive or negative fire on the buttons. The header hides its icon.
     * Returned unshown.
     */
    public AlertDialog showSingleChoiceDialog(Context context, String title, String message, String buttonPositive, String buttonNegative, CharSequence[] items, int checkedItem, DialogInterface.OnClickListener itemClick, boolean cancelable, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        AlertDialog.Builder builder;
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            builder = new AlertDialog.Builder(context, R.style.MyDialogStyleLight);
        } else {
            builder = new AlertDialog.Builder(context, R.style.MyDialogStyleDark);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogTitle = inflater.inflate(R.layout.dialog_title_setting, null);
        ImageView imageView = dialogTitle.findViewById(R.id.icon);
        imageView.setVisibility(View.GONE);
        builder.setCustomTitle(dialogTitle);
        TextView titleTextView = dialogTitle.findViewById(android.R.id.title);
        // Padding is in raw pixels, not dp, so the indent looks narrower on denser screens.
        titleTextView.setPadding(70, 0, 0, 0);
        titleTextView.setTextSize(23);
        TextView messageTextView = dialogTitle.findViewById(android.R.id.message);
        messageTextView.setVisibility(View.GONE);
        titleTextView.setGravity(Gravity.LEFT);
        titleTextView.setText(title);

        builder.setSingleChoiceItems(items, checkedItem, itemClick);

        builder.setCancelable(cancelable);
        builder.setPositiveButton(buttonPositive, positive);
        builder.setNegativeButton(buttonNegative, negative);

        return builder.create();
    }

    /**
     * Builds a non-cancelable body from download_schedule_dialog. With isCameraDownLoad true, size
     * is printed unchanged beside totalFileNum. Otherwise totalFileNum is ignored and size is
     * treated as bytes and printed as megabytes. Returned unshown.
     */
    public AlertDialog showDownloadProcess(Context context, String processName, long size, int totalFileNum, boolean isCameraDownLoad, String positive, String negative, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogTitle = inflater.inflate(R.layout.download_schedule_dialog, null);
        TextView tvDownLoadStatus = dialogTitle.findViewById(R.id.tv_download_status);
        tvDownLoadStatus.setText(processName);
        LinearLayout cameraRoleView = dialogTitle.findViewById(R.id.ll_camera_download);
        LinearLayout recordRoleView = dialogTitle.findViewById(R.id.ll_record_download);
        if (isCameraDownLoad) {
            cameraRoleView.setVisibility(View.VISIBLE);
            recordRoleView.setVisibility(View.GONE);
            TextView tvProcessFile = dialogTitle.findViewById(R.id.tv_process_file);
            TextView tvTotalFile = dialogTitle.findViewById(R.id.tv_total_file);
            tvTotalFile.setText(String.valueOf(totalFileNum));
            tvProcessFile.setText(String.valueOf(size));
        } else {
            cameraRoleView.setVisibility(View.GONE);
            recordRoleView.setVisibility(View.VISIBLE);
            TextView tvProcessSize = dialogTitle.findViewById(R.id.tv_process_size);
            // Bytes to megabytes with two decimals, e.g. 1,572,864 / 1024 / 1024 = 1.5, shown as
            // 1.50. String.format uses the default locale, so the decimal separator may be a
            // comma.
            double megaByte = size / 1024.0 / 1024.0;
            tvProcessSize.setText(String.format("%.2f", megaByte));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogTitle);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, onPositiveClickListener);
        builder.setNegativeButton(negative, onNegativeClickListener);
        return builder.create();
    }

    /**
     * Reads appcompat's private field mAlert through reflection, then its mTitleView and
     * mMessageView, and recolors them. Callers here invoke it after show(), and a view that is
     * null is skipped. Light mode uses default_text_light and BLACK mode default_text_dark; any
     * other mode leaves the colors as they are. A missing field is caught and printed, also
     * leaving colors unchanged.
     */
    public void setTextColorByTheme(AlertDialog alertDialog) {
        Context context = alertDialog.getContext();
        try {
            Field field = AlertDialog.class.getDeclaredField("mAlert");
            field.setAccessible(true);
            //获取mAlert变量的值
            Object alertController = field.get(alertDialog);
            field = alertController.getClass().getDeclaredField("mTitleView");
            field.setAccessible(true);
            TextView mTitleView = ((TextView) field.get(alertController));
            field = alertController.getClass().getDeclaredField("mMessageView");
            field.setAccessible(true);
            TextView mMessageView = ((TextView) field.get(alertController));
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                if (mTitleView != null) {
                    mTitleView.setTextColor(context.getResources().getColor(R.color.default_text_light));
                }
                if (mMessageView != null) {
                    mMessageView.setTextColor(context.getResources().getColor(R.color.default_text_light));
                }
            } else if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
                if (mTitleView != null) {
                    mTitleView.setTextColor(context.getResources().getColor(R.color.default_text_dark));
                }
                if (mMessageView != null) {
                    mMessageView.setTextColor(context.getResources().getColor(R.color.default_text_dark));
                }
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * A passive call returns at once if the dialog was already shown or GlobalManager reports no
     * update; a non-passive call skips both checks. The method also returns without showing
     * anything if the asset cannot be parsed as a JSON array or yields no entries.
     */
    public void showNewFunctionDialog(final Activity activity, boolean isPassive) {
        if (GlobalManager.getInstance().isNewFunctionDialogIsShowed() && isPassive) {
            return;
        }

        if (!GlobalManager.getInstance().isUpdated() && isPassive) {
            return;
        }

        // Set before the content is loaded, so even a call that ends at one of the early returns
        // below counts as shown for later passive calls.
        GlobalManager.getInstance().setNewFunctionDialogIsShowed(true);
        Dialog updateDialog;
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            updateDialog = new Dialog(activity, R.style.NewFunctionDialogThemeLight);
        } else {
            updateDialog = new Dialog(activity, R.style.NewFunctionDialogThemeDark);
        }
        updateDialog.setContentView(R.layout.dialog_layout_new_function);
        ScrollView scrollView = updateDialog.findViewById(R.id.sc_dialog_root);
        final TextView newFunctionDialogTitle = updateDialog.findViewById(R.id.tv_dialog_update_title);
        final TextView newFunctionDialogTitleContent = updateDialog.findViewById(R.id.tv_dialog_update_title_content);
        final ViewPager2 newFunctionDialogViewPager = updateDialog.findViewById(R.id.vp_dialog_update);
        final RadioGroup newFunctionDialogIndexRoot = updateDialog.findViewById(R.id.rb_dialog_update);
        CheckBox hudSwitch = updateDialog.findViewById(R.id.cb_dialog_update);
        final Button closeButton = updateDialog.findViewById(R.id.btn_dialog_update_close);
        // Only BLACK mode gets the dark drawables here, and every other mode gets the light ones.
        // The Dialog style above instead treats every non-light mode as dark.
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
            scrollView.setBackgroundResource(R.drawable.new_function_dialog_dark);
            closeButton.setBackgroundResource(R.drawable.new_function_dialog_bg_dark);
            closeButton.setTextColor(Color.WHITE);
        } else {
            scrollView.setBackgroundResource(R.drawable.new_function_dialog_light);
            closeButton.setBackgroundResource(R.drawable.new_function_dialog_bg_light);
            closeButton.setTextColor(Color.BLACK);
        }
        //Retrieve the JSON file of new function
        String fileString = SvCommonUtils.readFileFromAssets(activity.getString(R.string.new_function_content));
        final List<NewFunction> dataList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(fileString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // optString returns an empty string for a missing key, so an entry lacking a field
                // yields a page with that text blank.
                NewFunction newFunction = new NewFunction(jsonObject.optString("title"), jsonObject.optString("titleContent"), jsonObject.optString("content"), jsonObject.optString("newFunction"));
                dataList.add(newFunction);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // An empty array gives no pages, so no dialog appears.
        if (dataList.size() <= 0) {
            return;
        }

        //Add content of Radio Group
        for (int i = 0; i < dataList.size(); i++) {
            // One indicator button per page; its id is the page index, so the checked id can be
            // passed straight to setCurrentItem.
            RadioButton radioButton = new RadioButton(activity);
            if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_BLACK) {
                radioButton.setButtonDrawable(R.drawable.radio_button_night_style);
            } else {
                radioButton.setButtonDrawable(R.drawable.radio_button_style);
            }
            radioButton.setId(i);
            newFunctionDialogIndexRoot.addView(radioButton);
        }
        SvNewFunctionDialogContentPagerAdapter pagerAdapter = new SvNewFunctionDialogContentPagerAdapter(activity, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        newFunctionDialogViewPager.setAdapter(pagerAdapter);

        // On each page change, rebuilds the header from the entry at position as HTML with
        // theme-dependent font colors (feature label, then title, then the title content line). It
        // also checks the matching indicator button, so the indicator follows swipes.
        final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                TextPaint paint = newFunctionDialogTitle.getPaint();
                String newFunctionTitle;
                String newFunctionTitleContent;
                if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
                    newFunctionTitle = "<font color=\"#0A807C\">" + dataList.get(position).getNewFunction() + " </font>" +
                            "<font color=\"#1C1F2A\">" + dataList.get(position).getTitle() + " </font>";

                    newFunctionTitleContent = "<font color=\"#1C1F2A\">" + dataList.get(position).getTitleContent() + " </font>";
                } else {
                    newFunctionTitle = "<font color=\"#10A99A\">" + dataList.get(position).getNewFunction() + " </font>" +
                            "<font color=\"#BDC0BF\">" + dataList.get(position).getTitle() + " </font>";

                    newFunctionTitleContent = "<font color=\"#BDC0BF\">" + dataList.get(position).getTitleContent() + " </font>";
                }
                // The width is measured on the raw HTML string, tags included. When that measure
                // is no wider than the TextView, newline characters are stripped; otherwise the
                // string is left as is. Before layout the view's width is 0, so nothing is
                // stripped.
                float measureTextWidth = paint.measureText(newFunctionTitle);
                newFunctionTitle = measureTextWidth <= newFunctionDialogTitle.getWidth() ? newFunctionTitle.replace("\n", "") : newFunctionTitle;
                newFunctionDialogTitle.setText(Html.fromHtml(newFunctionTitle));
                newFunctionDialogTitleContent.setText(Html.fromHtml(newFunctionTitleContent));
                if (newFunctionDialogIndexRoot != null) {
                    RadioButton radioButton = (RadioButton) newFunctionDialogIndexRoot.getChildAt(position);
                    radioButton.setChecked(true);
                }
            }
        };

        // Tapping an indicator moves the pager to the page with that index, completing the two-way
        // link with the callback above.
        newFunctionDialogIndexRoot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                newFunctionDialogViewPager.setCurrentItem(checkedId);
            }
        });

        newFunctionDialogViewPager.registerOnPageChangeCallback(onPageChangeCallback);

        // The HUD preference under PN defaults to true, and the checkbox shows its inverse, so a
        // first run shows it unchecked. Each click stores the inverse of the new checked state,
        // e.g. checking the box stores false.
        boolean isReminder = SVSpUtils.get("PN", "HUD", true);
        hudSwitch.setChecked(!isReminder);
        hudSwitch.setOnClickListener(view -> {
            SVSpUtils.put("PN", "HUD", !hudSwitch.isChecked()).apply();
        });

        updateDialog.setCancelable(false);
        updateDialog.show();
        // Unregisters the page callback on dismissal so the pager stops holding it once the dialog
        // closes.
        updateDialog.setOnDismissListener(dialogInterface -> newFunctionDialogViewPager.unregisterOnPageChangeCallback(onPageChangeCallback));
        Window dialogWindow = updateDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = dialogWindow.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Width is 4.6 / 5 = 92% of the display width, or of its height when rotated 90 or 270
        // degrees. For example, 1080 px wide gives (int)(1080 * 4.6 / 5) = 993.
        float rate = 4.6f;
        if (d.getRotation() == Surface.ROTATION_90 || d.getRotation() == Surface.ROTATION_270) {
            lp.width = (int) (dm.heightPixels * rate / 5);
        } else {
            lp.width = (int) (dm.widthPixels * rate / 5);
        }
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // The dialog is non-cancelable, so Back and outside taps do not close it and this button
        // dismisses it.
        closeButton.setOnClickListener(view -> updateDialog.dismiss());
    }

    /**
     * Shows a non-cancelable prompt made of message followed by the go_to_certificate_setting
     * string. The positive button, labelled setting_dialog_no, only dismisses. The negative
     * button, labelled setting_dialog_yes, opens the settings screens through context and then
     * finishes activity if it is non-null.
     */
    public void showCertificateErrorDialog(Activity activity, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage(message + context.getString(R.string.go_to_certificate_setting));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.setting_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(context.getString(R.string.setting_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // startActivities launches all three as one back stack with the last on top. First
                // comes the main screen (CLEAR_TOP removes activities above an existing instance),
                // then setting details type 17, then type 18.
                Intent[] intents = new Intent[3];
                intents[0] = new Intent(context, SvMainActivity.class);
                intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The TA value under PN is written as 2 before the screens start, so it is already
                // in place when they are created.
                SVSpUtils.put("PN", "TA", 2).apply();
                intents[1] = new Intent(context, SVSettingDetailsActivity.class);
                intents[1].putExtra("setting_type", 17);
                intents[2] = new Intent(context, SVSettingDetailsActivity.class);
                intents[2].putExtra("setting_type", 18);
                context.startActivities(intents);

                if (activity != null) {
                    activity.finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        setTextColorByTheme(dialog);
    }

    /**
     * Same shape as the certificate dialog without the appended prompt. Here the no button also
     * finishes activity, and yes opens the main screen, setting details type 19, then
     * SVDeviceInfoGettingActivity on top.
     */
    public void showGoDeviceInfoGettingDialog(Activity activity, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.setting_dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        builder.setNegativeButton(context.getString(R.string.setting_dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent[] intents = new Intent[3];
                intents[0] = new Intent(context, SvMainActivity.class);
                intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SVSpUtils.put("PN", "TA", 2).apply();
                intents[1] = new Intent(context, SVSettingDetailsActivity.class);
                intents[1].putExtra("setting_type", 19);
                intents[2] = new Intent(context, SVDeviceInfoGettingActivity.class);
                context.startActivities(intents);
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
        setTextColorByTheme(dialog);
    }

    /**
     * Static, unlike the other builders; returns the themed ProgressDialog unshown. cancelListener
     * runs on cancellation, e.g. Back when cancelable is true.
     */
    public static ProgressDialog showProcessDialog(Context context, CharSequence title,
                                                   CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog;
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            dialog = new ProgressDialog(context, R.style.ProcessDialogStyle_Light);
        } else {
            dialog = new ProgressDialog(context, R.style.ProcessDialogStyle_Dark);
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Shows a themed Dialog with no window title, listing mItemList in a RecyclerView; the adapter
     * receives mDefaultItem, mListener and the dialog itself. Lists of more than 8 items are
     * capped at 225 dp tall with 1 dp margins, so they scroll inside the dialog. For example, at
     * density 3.0 that is 675 px and a 3 px margin.
     */
    public Dialog showScrollSingleChoiceDialog(Context context, String title, List<IPVDeviceSettingSelectionValueItem> mItemList, int mDefaultItem, boolean cancelable, SingleChoiceDialogItemClick mListener) {
        Dialog dialog;
        if (ThemeManager.getInstance().getCurrentThemeMode() == ThemeManager.THEME_MODE_LIGHT) {
            dialog = new Dialog(context, R.style.MyDialogStyleLight);
        } else {
            dialog = new Dialog(context, R.style.MyDialogStyleDark);
        }
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null));
        dialog.setCancelable(cancelable);
        TextView title_tv = dialog.findViewById(R.id.dialog_title);
        title_tv.setText(title);
        SingleChoiceItemsAdapter singleChoiceItemsAdapter = new SingleChoiceItemsAdapter(context, mItemList, mDefaultItem, mListener, dialog);
        RecyclerView rcv_choice_list = dialog.findViewById(R.id.rcv_choice_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rcv_choice_list.setLayoutManager(linearLayoutManager);
        rcv_choice_list.setHasFixedSize(true);
        rcv_choice_list.setAdapter(singleChoiceItemsAdapter);
        dialog.show();
        // The height cap is applied after show() and replaces the list's layout params with
        // LinearLayout ones.
        if (mItemList.size() > 8) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dip2px(context, 225));
            int m = dip2px(context, 1);
            params.setMargins(m, m, m, m);
            rcv_choice_list.setLayoutParams(params);
        }
        return dialog;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: e.g. 1 dp at density 2.75 is
     * (int)(2.75 + 0.5) = 3 px.
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
