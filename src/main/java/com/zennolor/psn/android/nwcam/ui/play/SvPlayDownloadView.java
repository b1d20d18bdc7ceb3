/*
 * Shows a download panel over the playback screen where the user picks a start date and time and a
 * clip length, then fetches that span of recording from the recorder into the app's download path.
 * Pressing the title-bar button opens a progress dialog. If no camera has been resolved yet,
 * initConntect connects to the recorder and notifyConnectDevice picks the camera whose host
 * address matches; either way initMedia and then downloadStart run. The download listener passes
 * byte counts through mDownloadProcessHandler to the progress dialog, and its status codes lead to
 * a media-scan broadcast, a success dialog or a failure dialog. startSearchDate and
 * downloadTimeVal are shared by the pickers and downloadStart, and hide stops the player and drops
 * the connection.
 */
package com.zennolor.psn.android.nwcam.ui.play;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.GlobalManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.util.SVConfigUtils;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvCommonUtils;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.widget.NumberPicker;
import com.zennolor.psn.android.nwcam.widget.SVTimePicker;
import com.zennolor.psn.android.nwcam.widget.SvDatePicker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfo;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVDownloadConfig;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 再生画面ダウンロードViewの管理呼び出し
 */
public class SvPlayDownloadView implements View.OnClickListener, IPVDeviceManager.IPVDeviceManagerListener {

    public static final String TAG = "SvPlayDownloadView";
    // 親アクティビティ
    private SvPlayDetailActivity mActivity = null;
    // カメラ情報管理クラス
    private Camera mCameraInfo;
    private ViewGroup mParent;
    private View mView = null;
    /**
     * Set true by show and set false on the UI thread by hide; the connection callbacks check it
     * so events that arrive after the panel is hidden are ignored.
     */
    private boolean isShow = false;
    //判定過去時間
    private Date mGetCurrentTime;
    private LinearLayout searchView;
    private SvDatePicker datePicker;
    private SVTimePicker timePicker;
    private TextView tvLabel;
    private Button btnBack;
    private Button btnSearch;
    private Button btnGoSearch;
    private Button btnCancel;
    private TextView tvDateTimeStart;
    private TextView tvDateTimeEnd;
    private LinearLayout lnlDateTimeStart;
    private LinearLayout lnlDateTimeEnd;
    /**
     * Rebuilt from startSearchDate each time the search view opens, so the pickers start at the
     * currently chosen start time.
     */
    private Calendar searchDateCalendar;
    /**
     * Start of the span to download. initViews zeroes its seconds, the search-view confirm button
     * replaces it, and downloadStart and generateDateTimeString read it; onConfigurationChanged
     * saves it before rotation.
     */
    private Date startSearchDate;
    /**
     * Created anew on each press of the title-bar button. It is dismissed on success, failure or a
     * confirmed stop, and the progress handler writes the downloaded size into one of its views.
     */
    private AlertDialog mDownloadingDialog;
    private AlertDialog mDownloadStopDialog;
    /**
     * Stays null until notifyConnectDevice finds a matching camera. A non-null value lets the next
     * search skip reconnecting, and hide resets it so the next search connects again.
     */
    private IPVCameraInfoEx mCameraInfoEX;
    private IPVMediaPlay mMediaPlay;
    private IPVDevice mDevice;
    private IPVDeviceManager mDeviceManager;
    private IPVRecoderInfo mRecoderInfo;
    /**
     * Last values reported by notifyDownloadProgress; the success dialog shows them.
     */
    private long mDownloadProgress = 0;
    private int mDownloadTotal = 0;
    /**
     * Labels from R.array.download_time. Position i must match entry i of the ten-entry
     * millisecond tables in onClick and onConfigurationChanged.
     */
    private String[] itemsArray;
    /**
     * Position of the chosen clip length in itemsArray and in the duration tables.
     */
    private int downloadTimeIndex;
    /**
     * Clip length in milliseconds that downloadStart adds to startSearchDate to get the end time.
     */
    private int downloadTimeVal;//mills

    /**
     * Builds and wires the whole view at once. currentTime may be null, in which case initViews
     * uses the present time. The default position 2 and 30000 ms agree with the third entry of the
     * duration table, so the label and the value start in sync.
     */
    public SvPlayDownloadView(SvPlayDetailActivity activity, Camera cameraInfo, Date currentTime) {
        this.mActivity = activity;
        this.mCameraInfo = cameraInfo;
        mGetCurrentTime = currentTime;
        itemsArray = activity.getResources().getStringArray(R.array.download_time);
        downloadTimeIndex = 2;//30秒
        downloadTimeVal = 30000;
        initialize();
    }

    /**
     * @return the mDownloadingDialog
     */
    public AlertDialog getDownloadingDialog() {
        return mDownloadingDialog;
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view in the layout and switches on the view id.
        switch (v.getId()) {
            // Title-bar button. The progress dialog's negative button opens a yes/no confirmation:
            // yes stops the player and closes both dialogs, no shows the progress dialog again.
            case R.id.titlebar_btn_right:
                //ダウンロード開始
                mDownloadingDialog = SvDialogUtils.getInstance().showDownloadProcess(mActivity,
                        mActivity.getString(R.string.download_ing_msg), 0, 0, false, null,
                        mActivity.getString(R.string.alert_dialog_negative_button_text),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mDownloadStopDialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                                        mActivity.getString(R.string.download_stop_msg),
                                        mActivity.getString(R.string.setting_dialog_yes),
                                        mActivity.getString(R.string.setting_dialog_no),
                                        false,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Exceptions from stop are swallowed so the dialogs
                                                    // below are still dismissed.
                                                    mMediaPlay.stop();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                dialog.dismiss();
                                                mDownloadingDialog.dismiss();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Shows the progress dialog again so the running
                                                // download stays visible after the user declines to
                                                // stop.
                                                mDownloadingDialog.show();
                                            }
                                        });
                                mDownloadStopDialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(mDownloadStopDialog);
                            }
                        });
                mDownloadingDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(mDownloadingDialog);
                // The first search connects asynchronously and the download starts from
                // notifyConnectDevice; once a camera has been resolved, later searches start the
                // download straight away.
                if (mCameraInfoEX == null) {
                    initConntect();
                } else {
                    initMedia();
                    downloadStart();
                }
                break;
            case R.id.lnlDateTimeStart:
                //設定検索日付
                openSearchView();
                break;
            // Opens a single-choice list of clip lengths, preselected at the current position.
            case R.id.lnlDateTimeEnd:
                //ダウンロード時間選択
                SvDialogUtils.getInstance()
                        .openSingleChoiceDialog(mActivity, null, null, itemsArray, downloadTimeIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Milliseconds per list position; for example, position 3
                                        // gives 60000 ms, one minute. The order must match
                                        // itemsArray.
                                        int[] downloadTimes = {10 * 1000, 20 * 1000, 30 * 1000, 1 * 60 * 1000, 2 * 60 * 1000, 3 * 60 * 1000,
                                                5 * 60 * 1000, 10 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000};
                                        downloadTimeVal = downloadTimes[which];
                                        downloadTimeIndex = which;
                                        // Keeps the label in step with the value just stored.
                                        tvDateTimeEnd.setText(itemsArray[which]);
                                        dialog.dismiss();
                                    }
                                });
                break;
            // Confirms the search view: hides the keyboard, clears picker focus and builds the new
            // start time from the pickers.
            case R.id.search_view_button:
                //選択確認
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                datePicker.clearFoucs();
                timePicker.clearFoucs();
                Calendar cd = Calendar.getInstance();
                // The date picker's month is 1-based (openSearchView adds 1), so 1 is subtracted
                // for Calendar; for example, picker month 3 becomes Calendar index 2. Seconds are
                // set to 0 to match the pickers, which have no seconds column.
                cd.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                startSearchDate = cd.getTime();
                tvDateTimeStart.setText(generateDateTimeString());
                closeSearchView();
                break;
            // Cancel closes the search view and leaves startSearchDate unchanged.
            case R.id.setting_cancel_button:
                //選択取消
                InputMethodManager imm1 =
                        (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                closeSearchView();
                break;
            case R.id.back:
                //前画面に戻る
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.onBackPressed();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * The layout must be inflated first, because initViews looks up every child inside mView.
     */
    private void initialize() {
        initLayout();
        initViews();
    }

    // レイアウト初期化
    private void initLayout() {
        LayoutInflater factory =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Picks the portrait or landscape layout from the current orientation. Across a rotation,
        // the chosen values are carried over through onConfigurationChanged and setData.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mView = factory.inflate(R.layout.activity_download_view_portrait, null, false);
        } else {
            mView = factory.inflate(R.layout.activity_download_view_lanscape, null, false);
        }

    }

    /**
     * Finds the child views, attaches this class as their click listener and fills the start and
     * length labels with their initial values.
     */
    private void initViews() {
        tvDateTimeEnd = (TextView) mView.findViewById(R.id.tvDateTimeEnd);
        tvDateTimeStart = (TextView) mView.findViewById(R.id.tvDateTimeStart);
        // タイトルバーにラベル表示
        tvLabel = (TextView) mView.findViewById(R.id.titlebar_title);
        tvLabel.setText(mActivity.getResources().getString(R.string.download_view_label));

        // タイトルバーに検索表示
        btnSearch = (Button) mView.findViewById(R.id.titlebar_btn_right);
        btnSearch.setText(mActivity.getResources().getString(R.string.search_button_label));
        btnSearch.setOnClickListener(this);
        btnSearch.setVisibility(View.VISIBLE);

        //開始年月日
        lnlDateTimeStart = (LinearLayout) mView.findViewById(R.id.lnlDateTimeStart);
        lnlDateTimeStart.setOnClickListener(this);
        lnlDateTimeEnd = (LinearLayout) mView.findViewById(R.id.lnlDateTimeEnd);
        lnlDateTimeEnd.setOnClickListener(this);
        //初期値30秒
        tvDateTimeEnd.setText(itemsArray[2]);
        //検索条件
        searchView = (LinearLayout) mView.findViewById(R.id.search_view);
        btnGoSearch = (Button) mView.findViewById(R.id.search_view_button);
        btnGoSearch.setOnClickListener(this);
        btnCancel = (Button) mView.findViewById(R.id.setting_cancel_button);
        btnCancel.setOnClickListener(this);

        btnBack = (Button) mView.findViewById(R.id.back);
        btnBack.setOnClickListener(this);
        // 再生開始時間
        //開始年月日
        Calendar cal = Calendar.getInstance();
        if (mGetCurrentTime != null) {
            cal.setTime(mGetCurrentTime);
        } else {
            cal.setTime(new Date());
        }
        // Drops the seconds so the start time lands on a minute boundary, since the pickers can
        // only show hours and minutes.
        cal.set(Calendar.SECOND, 0);
        startSearchDate = cal.getTime();
        tvDateTimeStart.setText(generateDateTimeString());
    }

    /* 録画機に接続する */
    private void initConntect() {
        // Creates a device manager with this class as listener and starts a connect. The result
        // arrives later through notifyConnectDevice or notifyFailToConnectDevice. The device
        // config uses the camera id of the current active device from SVSettingInfoManager.
        try {
            // フレームワークマネージャー初期化
            mDeviceManager = new IPVDeviceManager("managerDownload", this);
            // デバイスコンフィグを作成
            IPVDeviceConfig cfg =
                    SVConfigUtils.deviceConfig(SVSettingInfoManager.getCurrentActiveDevice()
                            .getCameraId(), true);
            // デバイス作成
            mDevice = mDeviceManager.deviceWithName("recorderDownload", cfg);
            //録画機に接続する
            mDevice.connect();
        } catch (IPVException e) {
            // If setup throws, the progress dialog is closed and the failure dialog shown at once,
            // because no connect callback will follow.
            e.printStackTrace();
            mDownloadingDialog.dismiss();
            AlertDialog dialog;
            dialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                    mActivity.getString(R.string.download_fail_msg),
                    mActivity.getString(R.string.OK),
                    null,
                    false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
            dialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            return;
        }
    }


    /**
     * 再生用クラス初期化
     */
    private void initMedia() {
        // Reuses an existing player and points it at the resolved camera. If construction throws,
        // the exception is only logged and mMediaPlay stays null, and downloadStart then reports
        // failure.
        try {
            // 再生初期化
            if (mMediaPlay == null) {
                mMediaPlay = new IPVMediaPlay();
            }
            mMediaPlay.setCameraId(mCameraInfoEX.getCameraId());
            mMediaPlay.setDownloadListener(downloadListener);
        } catch (IPVException exception) {
            SVLog.log(TAG, "MediaPlay初期化異常！");
        }

    }

    /**
     * Receives download events from the player. Status 2 triggers a scan broadcast, an optional
     * move to DCIM and the success dialog; status 1 triggers only a scan broadcast; any status
     * above 3 shows the failure dialog; all other statuses do nothing here.
     */
    IPVMediaPlay.IPVDownloadListener downloadListener = new IPVMediaPlay.IPVDownloadListener() {
        @Override
        public void notifyDownloadStatus(int status, final String srcPath, IPVMediaPlay mediaPlay) {
            SVLog.log(TAG, "notifyDownloadStatus status:" + status + ",fileName:" + srcPath);
            if (status == 2) {
                // The downloaded file is addressed as the download path plus the name the player
                // reports, the same path movePrivateToDCIM copies from.
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + srcPath))));

                // Android 11以降はダウンロードしたファイルを "DCIM/Camera" へ移動する
                new Thread() {
                    @Override
                    public void run() {
                        // Moving into DCIM/Camera through MediaStore happens only on Android 11
                        // (API 30) and later; on earlier versions the file stays in the download
                        // path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            movePrivateToDCIM(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + srcPath, srcPath);
                        }

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Either dialog may never have been created, hence the null
                                // checks.
                                if (mDownloadingDialog != null) {
                                    mDownloadingDialog.dismiss();
                                }
                                if (mDownloadStopDialog != null) {
                                    mDownloadStopDialog.dismiss();
                                }
                                // ダウンロード成功
                                AlertDialog dialog = SvDialogUtils.getInstance().showDownloadProcess(mActivity,
                                        mActivity.getString(R.string.download_done_msg),
                                        mDownloadProgress,
                                        mDownloadTotal,
                                        false,
                                        mActivity.getString(R.string.OK),
                                        null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                                dialog.show();
                                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
                            }
                        });
                    }
                }.start();
            } else if (status == 1) {
                mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(SVSettingInfoManager.getInstance().getSVFileDownloadPath() + File.separator + srcPath))));
            } else if (status > 3) {
                // Statuses above 3 are treated as failure: both open dialogs are closed and the
                // failure dialog is shown.
                if (mDownloadingDialog != null) {
                    mDownloadingDialog.dismiss();
                }
                if (mDownloadStopDialog != null) {
                    mDownloadStopDialog.dismiss();
                }
                //ダウンロード失敗
                AlertDialog dialog;
                dialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                        mActivity.getString(R.string.download_fail_msg),
                        mActivity.getString(R.string.OK),
                        null,
                        false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                dialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(dialog);
            }
        }

        @Override
        public void notifyDownloadProgress(long downloadSize, int totalSize, int downloadCount,
                                           IPVMediaPlay mediaPlay) {
            SVLog.log(TAG, "notifyDownloadProgress progress:" + downloadSize);
            SVLog.log(TAG, "notifyDownloadProgress total:" + totalSize);
            SVLog.log(TAG, "notifyDownloadProgress unit:" + downloadCount);

            // Stored for the success dialog; the displayed text is updated only through the
            // handler message below.
            mDownloadProgress = downloadSize;
            mDownloadTotal = totalSize;

            // The key "progress" is the one mDownloadProcessHandler reads back.
            Bundle data = new Bundle();
            data.putLong("progress", downloadSize);
            Message msg = mDownloadProcessHandler.obtainMessage();
            msg.setData(data);
            msg.sendToTarget();

        }
    };

    /**
     * 表示
     *
     * @param mParent
     */
    public void show(ViewGroup mParent) {
        // The view is added only when it is not already shown, so calling this twice does not add
        // it twice. isShow becomes true even when the parent is null.
        this.mParent = mParent;
        if (this.mParent != null && !isShow()) {
            this.mParent.addView(mView);
        }

        // 表示状態
        isShow = true;
    }

    /**
     * View削除
     */
    public void hide() {
        // Clearing the resolved camera makes the next search connect again instead of reusing it.
        mCameraInfoEX = null;
        // 表示状態
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mParent != null) {
                    mParent.removeView(mView);
                }
                try {
                    // 再生停止
                    if (mMediaPlay != null) {
                        mMediaPlay.stop();
                        mMediaPlay.finish();
                        mMediaPlay = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isShow = false;
            }
        });
        // Disconnect, device removal and manager shutdown run on a pool thread in that order.
        // Nothing happens if no connection was ever started, because mDeviceManager is then null.
        SvThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mDeviceManager != null) {
                        mDevice.disconnect();
                        mDeviceManager.removeDevice(mDevice);
                        mDeviceManager.shutdown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 表示中確認
     *
     * @return
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 画面が回転させる時
     */
    public void onConfigurationChanged() {
        // Called before rotation. It saves the start time, the list position and that position's
        // duration into GlobalManager so that setData can restore them in the new layout.
        try {
            GlobalManager.getInstance().setDownloadSearchViewTime(startSearchDate);
            GlobalManager.getInstance().setDownloadTimeIndex(downloadTimeIndex);
            int[] downloadTimes = {10 * 1000, 20 * 1000, 30 * 1000, 1 * 60 * 1000, 2 * 60 * 1000, 3 * 60 * 1000,
                    5 * 60 * 1000, 10 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000};
            // The duration is looked up again from the position, using the same table as the click
            // handler.
            GlobalManager.getInstance().setDownloadTime(downloadTimes[downloadTimeIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 画面回転する後に
     */
    public void setData() {
        // Restores the clip length and its label after rotation. The start time saved by
        // onConfigurationChanged is not read back here.
        downloadTimeVal = GlobalManager.getInstance().getDownloadTime();
        downloadTimeIndex = GlobalManager.getInstance().getDownloadTimeIndex();
        tvDateTimeEnd.setText(itemsArray[downloadTimeIndex]);
    }

    // 検索条件入力Viewを開く
    private void openSearchView() {
        ((NumberPicker) mView.findViewById(R.id.timepicker_second)).setVisibility(View.GONE);
        // The time picker's seconds column and its side views are hidden, because the start time
        // is kept to whole minutes.
        mView.findViewById(R.id.timepicker_second_left).setVisibility(View.GONE);
        mView.findViewById(R.id.timepicker_second_right).setVisibility(View.GONE);
        searchDateCalendar = GregorianCalendar.getInstance();
        searchDateCalendar.setTime(startSearchDate);
        // Passes the hour in 12-hour form (Calendar.HOUR, 0 to 11) together with AM_PM.
        timePicker = new SVTimePicker(mActivity, mView, searchDateCalendar.get(Calendar.HOUR),
                searchDateCalendar.get(Calendar.MINUTE),
                searchDateCalendar.get(Calendar.SECOND),
                searchDateCalendar.get(Calendar.AM_PM));
        // Month gets 1 added to become 1-based; the confirm handler subtracts it again.
        datePicker =
                new SvDatePicker(mActivity, mView, searchDateCalendar.get(Calendar.YEAR),
                        searchDateCalendar.get(Calendar.MONTH) + 1,
                        searchDateCalendar.get(Calendar.DATE));
        searchView.setVisibility(View.VISIBLE);
    }

    public void closeSearchView() {
        // INVISIBLE hides the search view but keeps its space in the layout.
        searchView.setVisibility(View.INVISIBLE);
    }

    private String generateDateTimeString() {
        String pattern = SvCommonUtils.getPatternDeviceDateFormat(mActivity);
        // Uses the device's date pattern, then a tab and a 24-hour time with no seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern + " \t HH:mm");
        return simpleDateFormat.format(startSearchDate);
    }

    /**
     * 録画ファイルのダウンロードを開始する
     */
    private void downloadStart() {
        // initMedia leaves the player null when it could not be created
        if (mMediaPlay == null) {
            showDownloadFailed();
            return;
        }
        //ダウンロード開始
        try {
            // The end time is the start plus the clip length; for example, a start of 10:00:00
            // with 30000 ms gives 10:00:30.
            IPVDownloadConfig config = new IPVDownloadConfig();
            config.setFromDate(startSearchDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(startSearchDate);
            cal.add(Calendar.MILLISECOND, downloadTimeVal);
            Date endTime = cal.getTime();
            config.setToDate(endTime);

            // The same download path is used later to build the path of each finished file.
            config.setDownloadPath(SVSettingInfoManager.getInstance().getSVFileDownloadPath());
            mMediaPlay.startDownloadWithConfig(config);
        } catch (IPVException e) {
            // Logs the error and its code, then closes the progress dialog and shows the failure
            // dialog.
            SVLog.log(TAG, e.getMessage());
            SVLog.log(TAG, "startDownloadWithConfigのエラーコードは：" + e.getErrorCode());
            showDownloadFailed();
            return;
        }
    }

    /** Closes the downloading dialog and tells the user that the download failed. */
    private void showDownloadFailed() {
        if (mDownloadingDialog != null) {
            mDownloadingDialog.dismiss();
        }
        AlertDialog dialog;
        dialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                mActivity.getString(R.string.download_fail_msg),
                mActivity.getString(R.string.OK),
                null,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
        dialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceManager deviceManager, IPVDevice device, int Cuase) {

    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceManager deviceManager, IPVDevice ipvDevice, int errorCode) {
        // Ignores a late connect failure once the panel has been hidden.
        if (!isShow) {
            return;
        }
        SVLog.log(TAG, "notifyFailToConnectDevice");
        // Closes the progress dialog and shows the failure dialog.
        mDownloadingDialog.dismiss();
        AlertDialog dialog;
        dialog = SvDialogUtils.getInstance().showDialog(mActivity, "",
                mActivity.getString(R.string.download_fail_msg),
                mActivity.getString(R.string.OK),
                null,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null);
        dialog.show();
        SvDialogUtils.getInstance().setTextColorByTheme(dialog);
    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceManager deviceManager, IPVDevice device) {

    }

    @Override
    public void notifyReceiveThumbnail(IPVDeviceManager deviceManager, IPVDevice ipvDevice, String cameraId, Bitmap bitmap, int errorCode) {

    }

    /*
     * 接続完了時、対象カメラを選択してダウンロードを開始する
     * @param deviceManager the IPVDeviceManager instance related with this event
     * @param device		 the IPVDevice instance related with this event
     */
    @Override
    public void notifyConnectDevice(IPVDeviceManager deviceManager, IPVDevice device) {
        // Ignores a connection that completes after the panel has been hidden.
        if (!isShow) {
            return;
        }
        SVLog.log(TAG, "notifyConnectDevice");

        // Scans every camera on the recorder for one whose host address equals this panel's
        // camera. The loop does not break, so if several match, the last one wins.
        mRecoderInfo = device.getRecorder();
        ArrayList<IPVCameraInfoEx> cameraInfos = mRecoderInfo.getCameras();
        IPVCameraInfoEx cameraInfo;
        for (int i = 0; i < cameraInfos.size(); i++) {
            cameraInfo = cameraInfos.get(i);
            // ホストアドレスが一致するカメラを選択
            if (this.mCameraInfo.getHostAddress().equals(cameraInfo.getHostAddress())) {
                mCameraInfoEX = cameraInfo;
            }
        }

        // No camera matched, so the download cannot start.
        if (mCameraInfoEX == null) {
            showDownloadFailed();
            return;
        }

        initMedia();
        downloadStart();
    }

    /**
     * ダウンロード状態
     */
    private Handler mDownloadProcessHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The handler has no Looper argument, so it runs on the thread that built this object.
            // The byte count becomes megabytes with two decimals; for example, 5242880 bytes shows
            // as 5.00.
            Bundle data = msg.getData();
            long progress = data.getLong("progress");

            // Writes into the size view inside the current progress dialog.
            TextView downloadProgress = (TextView) mDownloadingDialog.findViewById(R.id.tv_process_size);
            downloadProgress.setText(String.format("%.2f", progress / 1024.0 / 1024.0));
            return false;
        }
    });

    /**
     * Moving downloaded mp4 file from the app's download path to DCIM/Camera
     */
    private void movePrivateToDCIM(String uriPath, String fileName) {
        // Inserts a MediaStore video entry named fileName under DCIM/Camera, then copies the
        // downloaded file into it in 4 KB chunks. On an IOException the new entry is deleted. The
        // source file is deleted only after the whole copy has succeeded.
        File file;
        final String video_relative_path = Environment.DIRECTORY_DCIM + "/" + "Camera";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.TITLE, fileName);
        values.put(MediaStore.Video.Media.RELATIVE_PATH, video_relative_path);

        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = mActivity.getContentResolver();
        // insert can return null. In that case nothing is copied and the source file is kept.
        Uri itemUri = resolver.insert(contentUri, values);

        FileInputStream fis = null;
        OutputStream os = null;
        boolean copied = false;

        try {
            // A missing source throws FileNotFoundException, an IOException, so the inserted entry
            // is deleted in the catch block below.
            fis = new FileInputStream(new File(uriPath));
            if (itemUri != null) {
                os = resolver.openOutputStream(itemUri);
            }
            // With no output stream nothing is copied, copied stays false and the source file is
            // kept.
            if (os != null) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = fis.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                copied = true;
            }
        } catch (IOException e) {
            if (itemUri != null) {
                resolver.delete(itemUri, null, null);
            }
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (os != null) {
                    // Flushes before closing so the last buffered bytes reach the MediaStore
                    // entry.
                    os.flush();
                    os.close();
                }
                // The source is deleted only after the whole file was copied.
                if (copied) {
                    file = new File(uriPath);
                    file.delete();
                }
            } catch (IOException e) {
            }
        }
    }
}
