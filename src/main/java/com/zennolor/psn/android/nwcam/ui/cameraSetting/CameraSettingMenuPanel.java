/*
 * Builds the camera settings menu from the settings the device controller reports, and opens a
 * detail panel for the entry the user taps. Callers supply the controller, the live-view values
 * and the root view through the setters, then call initView. initView clears and refills either a
 * single portrait column or two alternating landscape columns. Each item's click handler is
 * throttled by a shared last-click time, sets the control mode in SvLiveControlModel and builds a
 * fresh sub-panel wired to the menu and detail views. On an orientation change,
 * isConfigurationChanged rebuilds the menu and forwards the change to the sub-panel that matches
 * the current mode.
 */
package com.zennolor.psn.android.nwcam.ui.cameraSetting;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.helper.SvLiveControlModel;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.ui.live.SvLiveDetailAdapter;
import com.zennolor.psn.android.nwcam.widget.SettingMenuItem;
import com.zennolor.psn.android.nwcam.widget.SettingMenuItemLand;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVCameraImageSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSetting;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingAssembly;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingController;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingIdentifier;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVLiveConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;

public class CameraSettingMenuPanel {

    /**
     * Static, so one controller is shared by every instance: setController on any instance
     * replaces it for all, and initView reads it on each call.
     */
    private static IPVDeviceSettingController deviceSettingController;
    /**
     * Root view, menu layout and detail layout, all filled by setView and handed on to the
     * sub-panels so they can switch between the menu and the detail view.
     */
    private View view, viewMenu, viewSubMenu;
    private Context mContext;
    /**
     * Portrait column; the left and right layouts below are the landscape columns, and initView
     * fills only the set that matches the current orientation.
     */
    LinearLayout menuItem = null;
    LinearLayout menuItemLeft = null;
    LinearLayout menuItemRight = null;
    CameraBasicPanel cameraBasicPanel;
    CameraDatePanel cameraDatePanel;
    CameraGanglePanel ganglePanel;
    CameraVideoStreamsPanel videoStreamsPanel;
    ImageAdjustPanel imageAdjustPanel;
    /**
     * Both are set while initView scans the settings and are passed together to ImageAdjustPanel
     * when its item is tapped. Either may stay null if the device lists no such setting or the
     * lookup throws.
     */
    IPVCameraImageSetting cameraImageSetting = null;
    IPVDeviceSettingAssembly deviceSettingImage = null;
    /**
     * Live-view values stored by setLiveConfig and forwarded unchanged to every sub-panel this
     * class creates.
     */
    private IPVMediaPlay mMediaPlay;
    private IPVLiveConfig mLiveConfig;
    private SvLiveDetailAdapter mLiveDetailAdapter;
    private String mCameraExId;
    private boolean mDeviceEnable;
    private boolean mFishEyeResolution;

    public CameraSettingMenuPanel(Context context) {
        mContext = context;
    }

    /**
     * Must be called before initView, which dereferences the controller without a null check.
     */
    public void setController(IPVDeviceSettingController con) {
        deviceSettingController = con;
    }

    /**
     * Only stores the values; they reach a sub-panel when one of the show methods creates it.
     */
    public void setLiveConfig(IPVMediaPlay mMediaPlay, IPVLiveConfig mLiveConfig, SvLiveDetailAdapter mLiveDetailAdapter, String mCameraExId, boolean mDeviceEnable, boolean mFishEyeResolution) {
        this.mMediaPlay = mMediaPlay;
        this.mLiveConfig = mLiveConfig;
        this.mLiveDetailAdapter = mLiveDetailAdapter;
        this.mCameraExId = mCameraExId;
        this.mDeviceEnable = mDeviceEnable;
        this.mFishEyeResolution = mFishEyeResolution;
    }

    /**
     * Looks up the menu and detail layouts inside the given root; must run before initView, which
     * searches viewMenu for the item containers.
     */
    public void setView(View v) {
        viewMenu = v.findViewById(R.id.ipro_mini_camera_setting_layout);
        viewSubMenu = v.findViewById(R.id.ipro_mini_camera_setting_detail_layout);
        view = v;
    }

    /**
     * Rebuilds the menu by walking every setting the controller lists and adding one item for each
     * recognised identifier, with the two image identifiers sharing one item. It can be called
     * again, as isConfigurationChanged does, because the containers are emptied first.
     */
    public void initView() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            menuItem = (LinearLayout) viewMenu
                    .findViewById(R.id.menuItem);
            // Clearing first keeps repeated calls from stacking duplicate items; the landscape
            // branch does the same for both columns.
            menuItem.removeAllViews();
        } else {
            menuItemLeft = (LinearLayout) viewMenu
                    .findViewById(R.id.menuItem_left);
            menuItemLeft.removeAllViews();
            menuItemRight = (LinearLayout) viewMenu
                    .findViewById(R.id.menuItem_right);
            menuItemRight.removeAllViews();
        }
        // The count is taken once, while the loop fetches the list again by index for each entry.
        final int length = deviceSettingController.getALLSettings().size();
        SettingMenuItem imageAdjust = null;
        SettingMenuItemLand imageAdjust_land = null;
        // Landscape column chooser: each added item increments this before testing it. The first
        // item sees 2 (even, left column), the second 3 (right), the third 4 (left), and so on.
        int count_join = 1;
        for (int i = 0; i < length; i++) {
            IPVDeviceSetting deviceSetting = null;
            try {
                // Each list element is unboxed and used as the key passed to getSetting.
                deviceSetting = deviceSettingController.getSetting(deviceSettingController
                        .getALLSettings().get(i));
            } catch (IPVException e) {
                e.printStackTrace();
                // A setting that cannot be fetched is skipped, so it gets no menu item.
                continue;
            }
            final int id = deviceSetting.getSettingIdentifier();
            // 画像調整の追加
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE) {
                // 画像調整のインターフェースを取得
                try {
                    // If this throws, the error is only printed, cameraImageSetting keeps its
                    // earlier value, and the menu item below is still added.
                    cameraImageSetting = deviceSettingController
                            .getCameraImageSetting();
                } catch (IPVException e) {
                    e.printStackTrace();
                }
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The image and image-adjust identifiers share one item. Whichever comes first
                    // creates it and sets its title, and the later one adds nothing.
                    if (imageAdjust == null) {
                        imageAdjust = new SettingMenuItem(mContext);
                        imageAdjust.setTitle(mContext.getString(R.string.camera_image_adjust_title));
                        menuItem.addView(imageAdjust);
                    }
                } else {
                    if (imageAdjust_land == null) {
                        count_join++;
                        imageAdjust_land = new SettingMenuItemLand(
                                mContext);
                        imageAdjust_land.setTitle(mContext.getString(R.string.camera_image_adjust_title));
                        if (count_join % 2 == 0) {
                            menuItemLeft.addView(imageAdjust_land);
                        } else {
                            menuItemRight.addView(imageAdjust_land);
                        }
                    }
                }
            }
            // 基本設定の追加
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_BASIC) {
                // Kept final so the click listener can capture it; each tap opens a new basic
                // panel for this assembly.
                final IPVDeviceSettingAssembly deviceSettingBasic = (IPVDeviceSettingAssembly) deviceSetting;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SettingMenuItem item = new SettingMenuItem(mContext);
                    item.setTitle(mContext.getString(R.string.camera_basic_title));
                    menuItem.addView(item);
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                // A tap less than 1000 ms after the last recorded click is
                                // dropped. With a last click at 5000 ms, a tap at 5600 ms (600 ms
                                // later) returns here, while one at 6100 ms proceeds and records
                                // 6100.
                                return;
                            }
                            // The time is kept in GlobalManager, so the throttle covers every
                            // button that uses it, not just this menu.
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showBasicPanel(deviceSettingBasic);
                        }
                    });
                } else {
                    SettingMenuItemLand item = new SettingMenuItemLand(
                            mContext);
                    item.setTitle(mContext.getString(R.string.camera_basic_title));
                    count_join++;
                    if (count_join % 2 == 0) {
                        menuItemLeft.addView(item);
                    } else {
                        menuItemRight.addView(item);
                    }
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showBasicPanel(deviceSettingBasic);
                        }
                    });
                }
            }
            // 日時設定の追加
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_DATE) {
                // Captured for the listener in the same way as the basic item, but the tap opens
                // the date panel.
                final IPVDeviceSettingAssembly deviceSettingDate = (IPVDeviceSettingAssembly) deviceSetting;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SettingMenuItem item = new SettingMenuItem(mContext);
                    item.setTitle(mContext.getString(R.string.camera_date_title));
                    menuItem.addView(item);
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showDatePanel(deviceSettingDate);
                        }
                    });
                } else {
                    SettingMenuItemLand item = new SettingMenuItemLand(
                            mContext);
                    item.setTitle(mContext.getString(R.string.camera_date_title));
                    count_join++;
                    if (count_join % 2 == 0) {
                        menuItemLeft.addView(item);
                    } else {
                        menuItemRight.addView(item);
                    }
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showDatePanel(deviceSettingDate);
                        }
                    });
                }
            }
            // 動画ストリーム設定の追加
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_VIDEO_STREAMS) {
                // Captured for the listener, which opens the video streams panel.
                final IPVDeviceSettingAssembly deviceSettingVideo = (IPVDeviceSettingAssembly) deviceSetting;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SettingMenuItem item = new SettingMenuItem(mContext);
                    item.setTitle(mContext.getString(R.string.camera_video_streams_title));
                    menuItem.addView(item);
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showVideoStreamsPanel(deviceSettingVideo);
                        }
                    });
                } else {
                    SettingMenuItemLand item = new SettingMenuItemLand(
                            mContext);
                    item.setTitle(mContext.getString(R.string.camera_video_streams_title));
                    count_join++;
                    if (count_join % 2 == 0) {
                        menuItemLeft.addView(item);
                    } else {
                        menuItemRight.addView(item);
                    }
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showVideoStreamsPanel(deviceSettingVideo);
                        }
                    });
                }
            }
            // 画質設定メニュー
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_IMAGE_ADJUST) {
                // Stored in a field rather than captured, because the shared image item's listener
                // is attached after the loop and reaches it through showImageAdjustPanel.
                deviceSettingImage = (IPVDeviceSettingAssembly) deviceSetting;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (imageAdjust == null) {
                        imageAdjust = new SettingMenuItem(mContext);
                        imageAdjust.setTitle(mContext.getString(R.string.camera_quality_setting));
                        menuItem.addView(imageAdjust);
                    }
                } else {
                    if (imageAdjust_land == null) {
                        imageAdjust_land = new SettingMenuItemLand(mContext);
                        imageAdjust_land.setTitle(mContext.getString(R.string.camera_quality_setting));
                        count_join++;
                        if (count_join % 2 == 0) {
                            menuItemLeft.addView(imageAdjust_land);
                        } else {
                            menuItemRight.addView(imageAdjust_land);
                        }
                    }
                }
            }
            // Gangle 設定の追加
            if (id == IPVDeviceSettingIdentifier.DEVICE_SETTING_CAMERA_GANGLE) {
                // Captured for the listener, which opens the gangle panel.
                final IPVDeviceSettingAssembly deviceSettingGangle = (IPVDeviceSettingAssembly) deviceSetting;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    SettingMenuItem item = new SettingMenuItem(mContext);
                    item.setTitle(mContext.getString(R.string.camera_gangle_title));
                    menuItem.addView(item);
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showGanglePanel(deviceSettingGangle);
                        }
                    });
                } else {
                    SettingMenuItemLand item = new SettingMenuItemLand(
                            mContext);
                    item.setTitle(mContext.getString(R.string.camera_gangle_title));
                    count_join++;
                    if (count_join % 2 == 0) {
                        menuItemLeft.addView(item);
                    } else {
                        menuItemRight.addView(item);
                    }
                    item.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // 2重いれ防止のためのハック
                            if ((SystemClock.elapsedRealtime() - GlobalManager
                                    .getInstance().getLastClickTime()) < 1000) {
                                return;
                            }
                            GlobalManager.getInstance().setLastClickTime(
                                    SystemClock.elapsedRealtime());
                            showGanglePanel(deviceSettingGangle);
                        }
                    });
                }
            }
        }

        // 画像調整メニュー
        if (imageAdjust != null) {
            // Attached only after the loop, so the shared item gets exactly one handler whichever
            // of the two image identifiers created it.
            imageAdjust.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 2重いれ防止のためのハック
                    if ((SystemClock.elapsedRealtime() - GlobalManager
                            .getInstance().getLastClickTime()) < 1000) {
                        return;
                    }
                    GlobalManager.getInstance().setLastClickTime(
                            SystemClock.elapsedRealtime());
                    showImageAdjustPanel();
                }
            });
        }
        // 画像調整メニュー LAND
        if (imageAdjust_land != null) {
            // Landscape counterpart. Within one call, only one of imageAdjust and imageAdjust_land
            // can be non-null, since each is created only in its own orientation branch.
            imageAdjust_land.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 2重いれ防止のためのハック
                    if ((SystemClock.elapsedRealtime() - GlobalManager
                            .getInstance().getLastClickTime()) < 1000) {
                        return;
                    }
                    GlobalManager.getInstance().setLastClickTime(
                            SystemClock.elapsedRealtime());
                    showImageAdjustPanel();
                }
            });
        }
    }

    /**
     * Each show method follows the same order: set the control mode, build a new sub-panel, hand
     * it the live values and views, and call onCreate last so the panel starts with everything
     * wired.
     */
    private void showBasicPanel(IPVDeviceSettingAssembly assembly) {
        // Both the mode and the non-PTZ mode are set, and isConfigurationChanged matches on either
        // one to find the panel to rotate.
        SvLiveControlModel.setCurrentMode(SvLiveControlModel.ControlMode.MINI_BASIC);
        SvLiveControlModel.setCurrentNonPtzMode(SvLiveControlModel.ControlNonPtzMode.MINI_BASIC);
        // A new panel replaces the field on each tap, so isConfigurationChanged reaches the most
        // recently opened one.
        cameraBasicPanel = new CameraBasicPanel(mContext, assembly);
        cameraBasicPanel.setLiveConfig(mMediaPlay, mLiveConfig, mLiveDetailAdapter, mCameraExId, mDeviceEnable, mFishEyeResolution);
        cameraBasicPanel.setMenuView(viewMenu);
        cameraBasicPanel.setSelfView(viewSubMenu);
        cameraBasicPanel.setView(view);
        cameraBasicPanel.onCreate();
    }

    private void showDatePanel(IPVDeviceSettingAssembly assembly) {
        SvLiveControlModel.setCurrentMode(SvLiveControlModel.ControlMode.MINI_DATE);
        SvLiveControlModel.setCurrentNonPtzMode(SvLiveControlModel.ControlNonPtzMode.MINI_DATE);
        cameraDatePanel = new CameraDatePanel(mContext, assembly);
        cameraDatePanel.setLiveConfig(mMediaPlay, mLiveConfig, mLiveDetailAdapter, mCameraExId, mDeviceEnable, mFishEyeResolution);
        cameraDatePanel.setMenuView(viewMenu);
        cameraDatePanel.setSelfView(viewSubMenu);
        cameraDatePanel.setView(view);
        cameraDatePanel.onCreate();
    }

    /**
     * Unlike the basic, date and video panels, this panel is not given the root view, here or in
     * isConfigurationChanged.
     */
    private void showGanglePanel(IPVDeviceSettingAssembly assembly) {
        SvLiveControlModel.setCurrentMode(SvLiveControlModel.ControlMode.MINI_GANGLE);
        SvLiveControlModel.setCurrentNonPtzMode(SvLiveControlModel.ControlNonPtzMode.MINI_GANGLE);
        ganglePanel = new CameraGanglePanel(mContext, assembly);
        ganglePanel.setLiveConfig(mMediaPlay, mLiveConfig, mLiveDetailAdapter, mCameraExId, mDeviceEnable, mFishEyeResolution);
        ganglePanel.setMenuView(viewMenu);
        ganglePanel.setSelfView(viewSubMenu);
        ganglePanel.onCreate();
    }

    private void showVideoStreamsPanel(IPVDeviceSettingAssembly assembly) {
        SvLiveControlModel.setCurrentMode(SvLiveControlModel.ControlMode.MINI_VEDIO);
        SvLiveControlModel.setCurrentNonPtzMode(SvLiveControlModel.ControlNonPtzMode.MINI_VEDIO);
        videoStreamsPanel = new CameraVideoStreamsPanel(mContext, assembly);
        videoStreamsPanel.setLiveConfig(mMediaPlay, mLiveConfig, mLiveDetailAdapter, mCameraExId, mDeviceEnable, mFishEyeResolution);
        videoStreamsPanel.setMenuView(viewMenu);
        videoStreamsPanel.setSelfView(viewSubMenu);
        videoStreamsPanel.setView(view);
        videoStreamsPanel.onCreate();
    }

    /**
     * Uses the image fields captured by initView; either may be null if the device did not report
     * that setting.
     */
    private void showImageAdjustPanel() {
        SvLiveControlModel.setCurrentMode(SvLiveControlModel.ControlMode.MINI_IMAGE_ADJUST);
        SvLiveControlModel.setCurrentNonPtzMode(SvLiveControlModel.ControlNonPtzMode.MINI_IMAGE_ADJUST);
        imageAdjustPanel = new ImageAdjustPanel(mContext, cameraImageSetting, deviceSettingImage);
        imageAdjustPanel.setLiveConfig(mMediaPlay, mLiveConfig, mLiveDetailAdapter, mCameraExId, mDeviceEnable, mFishEyeResolution);
        imageAdjustPanel.setMenuView(viewMenu);
        imageAdjustPanel.setSelfView(viewSubMenu);
        imageAdjustPanel.onCreate();
    }

    /**
     * Does nothing until setView has supplied the menu layout, and the same holds for hideMenu.
     */
    public void showMenu() {
        if (viewMenu != null) {
            viewMenu.setVisibility(View.VISIBLE);
        }
    }

    public void hideMenu() {
        if (viewMenu != null) {
            viewMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu, hides it, and forwards the change to the sub-panel whose mode is current,
     * passing it the menu and detail views again. The orientation argument is used only by the
     * sub-panel, while initView reads the orientation from the context.
     */
    public void isConfigurationChanged(int orientation) {
        initView();
        // Hidden after the rebuild; if no branch below matches, the menu stays hidden.
        hideMenu();
        // Only the first matching branch runs. Each branch needs its panel field to have been set
        // by an earlier show call on this instance, because the mode alone does not create the
        // panel.
        if (SvLiveControlModel.getCurrentMode() == SvLiveControlModel.ControlMode.MINI_IMAGE_ADJUST
                || SvLiveControlModel.getCurrentNonPtzMode() == SvLiveControlModel.ControlNonPtzMode.MINI_IMAGE_ADJUST) {
            imageAdjustPanel.setMenuView(viewMenu);
            imageAdjustPanel.setSelfView(viewSubMenu);
            imageAdjustPanel.isConfigurationChanged(orientation);
        } else if (SvLiveControlModel.getCurrentMode() == SvLiveControlModel.ControlMode.MINI_BASIC
                || SvLiveControlModel.getCurrentNonPtzMode() == SvLiveControlModel.ControlNonPtzMode.MINI_BASIC) {
            cameraBasicPanel.setMenuView(viewMenu);
            cameraBasicPanel.setSelfView(viewSubMenu);
            cameraBasicPanel.setView(view);
            cameraBasicPanel.isConfigurationChanged(orientation);
        } else if (SvLiveControlModel.getCurrentMode() == SvLiveControlModel.ControlMode.MINI_DATE || SvLiveControlModel.getCurrentNonPtzMode() == SvLiveControlModel.ControlNonPtzMode.MINI_DATE) {
            cameraDatePanel.setMenuView(viewMenu);
            cameraDatePanel.setSelfView(viewSubMenu);
            cameraDatePanel.setView(view);
            cameraDatePanel.isConfigurationChanged(orientation);
        } else if (SvLiveControlModel.getCurrentMode() == SvLiveControlModel.ControlMode.MINI_VEDIO
                || SvLiveControlModel.getCurrentNonPtzMode() == SvLiveControlModel.ControlNonPtzMode.MINI_VEDIO) {
            videoStreamsPanel.setMenuView(viewMenu);
            videoStreamsPanel.setSelfView(viewSubMenu);
            videoStreamsPanel.setView(view);
            videoStreamsPanel.isConfigurationChanged(orientation);
        } else if (SvLiveControlModel.getCurrentMode() == SvLiveControlModel.ControlMode.MINI_GANGLE
                || SvLiveControlModel.getCurrentNonPtzMode() == SvLiveControlModel.ControlNonPtzMode.MINI_GANGLE) {
            ganglePanel.setMenuView(viewMenu);
            ganglePanel.setSelfView(viewSubMenu);
            ganglePanel.isConfigurationChanged(orientation);
        }
    }
}
