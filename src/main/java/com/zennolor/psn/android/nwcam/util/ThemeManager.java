/*
 * Holds the app's light or dark display mode in a process-wide singleton and applies matching
 * colors and drawables to views. The mode is read from the "display_theme" setting when the
 * instance is created. changeThemeMode changes it in memory and notifies registered listeners, and
 * every styling call reads it. changeViewDefaultStyle walks a view tree and chooses a color or
 * drawable for each view from its type and string tag. The private getters map the mode to a
 * resource and fall back to a fixed choice for any other value. Callers also take the Activity
 * style and status bar color from the same mode.
 */
package com.zennolor.psn.android.nwcam.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 管理夜间模式、主题管理器
 */
public class ThemeManager extends BaseManager {

    private static final String TAG = "ThemeManager";

    public static final int THEME_MODE_LIGHT = 0;

    public static final int THEME_MODE_BLACK = 1;

    /**
     * -1 means not loaded; the constructor replaces it at once, and getCurrentThemeMode reloads
     * the setting whenever the value is still negative.
     */
    private int mCurrentThemeMode = -1;

    /**
     * Stays null until the first registration, which the notify and unregister paths check for; as
     * a set, it keeps one entry when the same instance is registered twice, so that listener is
     * notified once.
     */
    private volatile HashSet<OnThemeChangedListener> changedListeners;

    /**
     * Backed by the Build holder, so the instance is created on the first call, and JVM class
     * initialization runs that creation once even with concurrent callers.
     */
    public static ThemeManager getInstance(){
        return ThemeManager.Build.INSTANCE;
    }

    private ThemeManager(){
        // 读取配置的夜间模式状态
        mCurrentThemeMode = SVSettingInfoManager.getInstance().getSettingValueByKey("display_theme",0);
    }

    /**
     * view的style自定义处理
     * @param view
     */
    public void changeViewDefaultStyle(View view){
        if(view == null){
            return;
        }

        // The view is cast to ViewGroup before any type check, so callers must pass a ViewGroup.
        // Tags are compared through String.valueOf(getTag()), so an untagged view reads as "null"
        // and matches nothing. These three checks style the passed view itself; its children are
        // handled in the loop below.
        if (TextUtils.equals(String.valueOf(((ViewGroup) view).getTag()), "root_view")){
            ((ViewGroup) view).setBackgroundColor(getDefaultViewGroupBackgroundResource(mCurrentThemeMode));
        }

        if(TextUtils.equals(String.valueOf(((ViewGroup) view).getTag()), "nav_view")){
            ((ViewGroup) view).setBackgroundColor(getDefaultNavBgColor(mCurrentThemeMode));
        }

        if (TextUtils.equals(String.valueOf(((ViewGroup) view).getTag()), "actionBar")){
            ((ViewGroup) view).setBackgroundResource(getDefaultActionBarBgDrawableRes(mCurrentThemeMode));
        }

        // A group with no children has nothing further to style.
        if(((ViewGroup) view).getChildCount() <= 0){
            return;
        }

        for(int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
            final View childAtView = ((ViewGroup) view).getChildAt(i);
            // A child tagged "ignore" is skipped with its whole subtree, since the recursion below
            // is never reached for it.
            if(TextUtils.equals("ignore", String.valueOf(childAtView.getTag()))){
                continue;
            }
            // EditText is tested before TextView because it is a TextView subclass; in the other
            // order, EditTexts would take the tag branch and lose this styling.
            if (childAtView instanceof EditText){
                ((EditText) childAtView).setTextColor(
                        getDefaultTextColor(mCurrentThemeMode));
                ((EditText) childAtView).setHintTextColor(
                        getDefaultHintTextColor(mCurrentThemeMode));
            }else if(childAtView instanceof TextView){
                // Setting tags and list-item texts get their own text color and keep their hint
                // color; any other TextView gets the default text and hint colors.
                if (TextUtils.equals("setting_item_tag", String.valueOf(childAtView.getTag()))){ // setting_item_tag
                    ((TextView) childAtView).setTextColor(
                            getDefaultSettingTagTextColor(mCurrentThemeMode));
                }else if (TextUtils.equals("play_list_item_title", String.valueOf(childAtView.getTag()))){
                    ((TextView) childAtView).setTextColor(
                            getDefaultCamListItemTextColor(mCurrentThemeMode));
                }else if (TextUtils.equals("play_list_item_detail", String.valueOf(childAtView.getTag()))){
                    ((TextView) childAtView).setTextColor(
                            getDefaultCamListItemTextColor(mCurrentThemeMode));
                }else if (TextUtils.equals("play_list_item_error", String.valueOf(childAtView.getTag()))){
                    ((TextView) childAtView).setTextColor(
                            getDefaultCamListItemTextColor(mCurrentThemeMode));
                }else {
                    ((TextView) childAtView).setTextColor(
                            getDefaultTextColor(mCurrentThemeMode));
                    ((TextView) childAtView).setHintTextColor(
                            getDefaultHintTextColor(mCurrentThemeMode));
                }

            }else if(childAtView instanceof ViewGroup){//viewGroup
                // The recursive call repeats the root, nav and action-bar checks on this child, so
                // a child group tagged "nav_view" gets the same nav color twice, once there and
                // once below, and its descendants are walked the same way to any depth.
                if (TextUtils.equals(String.valueOf(childAtView.getTag()), "root_view")){
                    childAtView.setBackgroundColor(getDefaultViewGroupBackgroundResource(mCurrentThemeMode));
                }
                changeViewDefaultStyle(childAtView);
            }

            //right_arrow
            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "right_arrow")
                    && childAtView instanceof ImageView){
                ((ImageView) childAtView).setImageResource(getRightArrowDrawableRes(mCurrentThemeMode));
            }

            //divider_line
            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "divider_line")){ // divider_line
                childAtView.setBackgroundColor(
                        getDefaultDividerColor(mCurrentThemeMode));
            }

            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "nav_view")){ // nav_view
                childAtView.setBackgroundColor(getDefaultNavBgColor(mCurrentThemeMode));
            }

            //actionBar
            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "actionBar")){
                // For a TextView tagged "actionBar", this runs after the TextView branch above, so
                // the title color replaces the default text color set there; moving it earlier
                // would lose the title color.
                childAtView.setBackgroundResource(getDefaultActionBarBgDrawableRes(mCurrentThemeMode));
                if(childAtView instanceof TextView){
                    ((TextView) childAtView).setTextColor(getDefaultTitleTextColor(mCurrentThemeMode));
                }
            }

            //play_list_item_img
            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "play_list_item_img")
                    && childAtView instanceof ImageView){
                ((ImageView) childAtView).setBackground(getDefaultCamListItemBorder(mCurrentThemeMode));
            }
            // Applies only when the tagged view is a LinearLayout, and gives it the divider color.
            if (TextUtils.equals(String.valueOf(childAtView.getTag()), "item_play_list_line")
                    && childAtView instanceof LinearLayout){
                ((LinearLayout) childAtView).setBackgroundColor(getDefaultDividerColor(mCurrentThemeMode));
            }
        }
    }

    /**
     * 获取默认的导航背景色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultNavBgColor(int currentThemeMode){
        // Unknown mode values fall back to the dark resource here; some getters below fall back to
        // light instead, so each getter has its own default.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.default_menu_footer_background_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.default_menu_footer_background_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.default_menu_footer_background_dark);
    }


    /**
     * 获取默认标题文字颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultTitleTextColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.default_title_text_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.default_title_text_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.default_title_text_dark);
    }

    /**
     * 改变View的文字颜色
     * @param views
     */
    public void changeViewDefaultTextColor(TextView... views){
        if(views == null){
            return;
        }

        if(views.length <= 0){
            return;
        }

        // Returns at the first null entry, so later views stay unchanged; for (a, null, b) only a
        // is recolored.
        for (View view : views){
            if(view == null){
                return;
            }
            ((TextView) view)
                    .setTextColor(getDefaultTextColor(mCurrentThemeMode));
        }
    }

    /**
     * 改变View的背景色
     * @param views
     */
    public void changeViewDefaultBackgroundColor(View... views){
        if(views == null){
            return;
        }

        if(views.length <= 0){
            return;
        }

        // Same early return as above: with (a, null, b), only a gets the background color.
        for (View view : views){
            if(view == null){
                return;
            }
            ((View) view)
                    .setBackgroundColor(getDefaultViewGroupBackgroundResource(mCurrentThemeMode));
        }
    }

    /**
     * 获取默认View背景色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultViewGroupBackgroundResource(int currentThemeMode){
        // Any mode other than dark or light falls back to the light background.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return mApplicationContext.getResources().getColor(R.color.default_root_view_background_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return mApplicationContext.getResources().getColor(R.color.default_root_view_background_light);
        }
        return mApplicationContext.getResources().getColor(R.color.default_root_view_background_light);
    }

    /**
     * 获取默认的分割线颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultDividerColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return mApplicationContext.getResources().getColor(R.color.default_divider_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return mApplicationContext.getResources().getColor(R.color.default_divider_light);
        }
        return mApplicationContext.getResources().getColor(R.color.default_divider_light);
    }

    /**
     * 获取默认的icon颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultIconColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return mApplicationContext.getResources().getColor(R.color.default_icon_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return mApplicationContext.getResources().getColor(R.color.default_icon_light);
        }
        return mApplicationContext.getResources().getColor(R.color.default_icon_light);
    }

    /**
     * 改变状态栏颜色
     * @param activity
     */
    public void changeStatusBarColorByTheme(Activity activity){
        setStatusBarColor(activity, getStatusBarColor(mCurrentThemeMode));
    }

    /**
     * Every branch returns colorPrimaryDark, so the status bar color is the same for both modes.
     */
    private int getStatusBarColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return mApplicationContext.getResources().getColor(R.color.colorPrimaryDark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return mApplicationContext.getResources().getColor(R.color.colorPrimaryDark);
        }
        return mApplicationContext.getResources().getColor(R.color.colorPrimaryDark);
    }

    private void setStatusBarColor(Activity activity , int color){
        Window window = activity.getWindow();
        // Window.setStatusBarColor requires API level 21 or later.
        window.setStatusBarColor(color);
    }

    /**
     * 获取默认按钮文字颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultButtonTextColor(int currentThemeMode){
        // Uses the same text resources as getDefaultTextColor, with dark as the fallback.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.default_text_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext ,R.color.default_text_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.default_text_dark);
    }

    /**
     * 获取默认提示文字颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultHintTextColor(int currentThemeMode){
        // Unknown modes fall back to the dark hint color.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.hint_text_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.hint_text_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.hint_text_dark);
    }

    /**
     * 获取默认文字颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultTextColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.default_text_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.default_text_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.default_text_dark);
    }

    /**
     * 获取设置项标签文字颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultSettingTagTextColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.rightblue_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.rightblue_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.rightblue_dark);
    }

    /**
     * 获取相机列表item文字默认颜色
     * @param currentThemeMode
     * @return
     */
    private int getDefaultCamListItemTextColor(int currentThemeMode){
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getColor(mApplicationContext , R.color.default_camera_list_text_dark);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getColor(mApplicationContext , R.color.default_camera_list_text_light);
        }
        return ContextCompat.getColor(mApplicationContext , R.color.default_camera_list_text_light);
    }
    /**
     * Goes through getCurrentThemeMode, which reloads the setting while the mode is negative,
     * whereas the private getters read mCurrentThemeMode directly.
     */
    public int getDefaultTextColor(){
        return getDefaultTextColor(getCurrentThemeMode());
    }


    /**
     * 获取相机列表默认图标背景
     * @param currentThemeMode
     * @return
     */
    private Drawable getDefaultCamListItemBorder(int currentThemeMode){
        // Dark mode maps to thumnail_border and light mode to thumnail_border_black; unknown
        // values take the light choice.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return ContextCompat.getDrawable(mApplicationContext , R.drawable.thumnail_border);
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return ContextCompat.getDrawable(mApplicationContext , R.drawable.thumnail_border_black);
        }
        return ContextCompat.getDrawable(mApplicationContext , R.drawable.thumnail_border_black);
    }

    /**
     * 注册主题改变事件监听器
     * @param listener
     */
    public void registerThemeChangedEventListener(OnThemeChangedListener listener){
        // Null is ignored; the set is created on the first registration, and adding the same
        // instance again leaves a single entry.
        if(listener == null){
            return;
        }

        SVLog.log(TAG , "registerThemeChangedEventListener() : " + listener.getClass().getName());

        if(changedListeners == null) {
            changedListeners = new HashSet();
        }
        changedListeners.add(listener);
    }

    /**
     * 取消注册主题改变事件监听器
     * @param listener
     */
    public void unRegisterThemeChangedEventListener(OnThemeChangedListener listener){
        if(listener == null){
            return;
        }

        SVLog.log(TAG , "unRegisterThemeChangedEventListener() : " + listener.getClass().getName());

        //多线程同步
        synchronized (this){
            if (changedListeners != null){
                // Matches by reference, not equals, so only the exact registered instance is
                // removed. Removal must go through it.remove(), since removing from
                // changedListeners inside this loop would make the next iterator step throw
                // ConcurrentModificationException.
                Iterator<OnThemeChangedListener> it = changedListeners.iterator();
                OnThemeChangedListener richListener = null;
                while(it.hasNext()){
                    richListener = it.next();
                    if(richListener != null){
                        if(richListener == listener){
                            it.remove();
                        }
                    }
                }

            }
        }
    }

    /**
     * 切换主题
     * @param themeMode
     */
    public void changeThemeMode(int themeMode){
        // An unchanged mode returns early, so listeners hear only real changes. The field is set
        // before the loop, so a listener calling getCurrentThemeMode sees the new mode. This
        // method does not write the mode back to the setting.
        if(themeMode  == mCurrentThemeMode){
            return;
        }
        mCurrentThemeMode = themeMode;
        if(changedListeners != null){
            // Listeners must not register or unregister from onThemeChanged, because changing the
            // HashSet during this for-each makes the iterator throw
            // ConcurrentModificationException; the call order follows the set's order, not
            // registration order.
            for (OnThemeChangedListener listener : changedListeners){
                if(listener != null){
                    listener.onThemeChanged(themeMode);
                }
            }
        }
    }

    /**
     * 获取当前的themeMode
     * @return
     */
    public int getCurrentThemeMode(){
        // A negative value reloads the stored setting, so after changeThemeMode(-1) the next call
        // returns the stored mode again.
        if(mCurrentThemeMode < 0){
            // 读取配置的夜间模式状态
            mCurrentThemeMode = SVSettingInfoManager.getInstance().getSettingValueByKey("display_theme",0);
        }
        return mCurrentThemeMode;
    }

    /**
     * 获取当前的style资源
     * @return
     */
    public int getCurrentThemeStyleResId(){
        // Any mode other than 0 or 1 gets the night style, so mode 2 returns AppTheme_Night.
        int nowThemeMode = getCurrentThemeMode();
        SVLog.log(TAG , "getCurrentThemeStyleResId: " + nowThemeMode);
        if(nowThemeMode == THEME_MODE_BLACK){
            return R.style.AppTheme_Night;
        }else if(nowThemeMode == THEME_MODE_LIGHT){
            return R.style.AppTheme_Light;
        }
        return R.style.AppTheme_Night;
    }

    /**
     * DrawableCompat.wrap may return a different object, so the tint shows only on the returned
     * wrapper, not on the drawable passed in.
     */
    private Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }

    /**
     * 获取默认的actionBar背景
     * @param currentThemeMode
     * @return
     */
    private int getDefaultActionBarBgDrawableRes(int currentThemeMode) {
        // Every branch returns titlebar_background_light, so the action bar background does not
        // vary with mode.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return R.drawable.titlebar_background_light;
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return R.drawable.titlebar_background_light;
        }
        return R.drawable.titlebar_background_light;
    }
    /**
     * 获取默认的右箭头背景
     * @param currentThemeMode
     * @return
     */
    private int getRightArrowDrawableRes(int currentThemeMode) {
        // Dark mode maps to right_arrow_black and light mode to right_arrow_white; unknown values
        // take right_arrow_black.
        if(currentThemeMode == ThemeManager.THEME_MODE_BLACK){
            return R.drawable.right_arrow_black;
        }else if(currentThemeMode == ThemeManager.THEME_MODE_LIGHT){
            return R.drawable.right_arrow_white;
        }
        return R.drawable.right_arrow_black;
    }


    /**
     * INSTANCE is built when this holder class is first touched, which happens in getInstance.
     */
    static class Build{
        static final ThemeManager INSTANCE = new ThemeManager();
    }

    /**
     * Lets lint limit annotated ints to the two mode constants; changeThemeMode takes a plain int
     * and accepts any value.
     */
    @IntDef({THEME_MODE_LIGHT, THEME_MODE_BLACK})
    public @interface ThemeMode{}

    /**
     * Called synchronously on the thread running changeThemeMode, after the mode field has been
     * updated, with the new mode.
     */
    public interface OnThemeChangedListener {
        void onThemeChanged(int themeMode);
    }
}
