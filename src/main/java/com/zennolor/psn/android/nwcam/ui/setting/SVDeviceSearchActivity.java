/*
 * Shows a screen that searches the local network for devices with IPVDeviceSearch and lists up to
 * 10 matching cameras so the user can pick one to register. onCreate reads the isFromQRCodeDisplay
 * extra, then initView either starts the search at once (QR mode) or waits for next_button to
 * leave the guide view. Each search shows a progress dialog held in alertDialog;
 * notifySearchCameraResult dismisses it, rebuilds mCameraList on the main thread and calls
 * setCameraList to install a fresh adapter. A row's edit button checks the device's admin state
 * and the registered-camera count before opening SVCreateNewDeviceActivity with the device
 * serialized to JSON.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.model.SVDeviceSearchAdapter;
import com.zennolor.psn.android.nwcam.setting.DragSortController;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.SvThreadPoolUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceType;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceSearch;
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceSearchListener;

import java.util.ArrayList;
import java.util.List;

/*
 * カメラ登録_カメラ登録画面
 */

public class SVDeviceSearchActivity extends AppCompatActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        IPVDeviceSearchListener {

    private DragSortListView lvCameraList;
    private IPVDeviceSearch ipvDeviceSearch;
    /**
     * Replaced with a new list on every search result, so earlier results are dropped; it is also
     * the adapter's backing data.
     */
    private List<IPVDeviceInfo> mCameraList;
    private SVDeviceSearchAdapter mCameraAdapter;
    private final static String TAG = "SVDeviceSearchActivity";

    /**
     * Stays false within this activity, so every adapter is built with isEditable set to false.
     */
    private boolean mSortStatus = false;
    /**
     * Holds the latest progress dialog; notifySearchCameraResult dismisses whatever this holds, so
     * a dialog must be assigned here before any search starts.
     */
    private AlertDialog alertDialog;
    private Button btnBack;
    private Button btnSearch;
    private View deviceSearchGuide;
    private View deviceSearchList;
    private View deviceSearchButtonLayout;
    private Button nextButton;

    /**
     * Selects two behaviours: the search starts without the guide step, and results are filtered
     * by admin state instead of by model list.
     */
    private boolean isFromQRCodeDisplay;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        // Read before initView, which branches on this flag.
        isFromQRCodeDisplay = getIntent().getBooleanExtra("isFromQRCodeDisplay", false);
        // Applied before setContentView so the layout is inflated with the current theme style.
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());
        setContentView(R.layout.activity_svdevice_search_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates a new search object on each call and registers this activity as the listener before
     * starting, so the first result reaches notifySearchCameraResult.
     */
    private void initData() {
        ipvDeviceSearch = new IPVDeviceSearch();
        ipvDeviceSearch.setListener(this);
        ipvDeviceSearch.startSearchCameraInfo();
    }

    private void initView() {
        lvCameraList = (DragSortListView) findViewById(R.id.lv_camera_list);
        btnBack = (Button) findViewById(R.id.back);
        btnSearch = (Button) findViewById(R.id.camera_search_button);
        deviceSearchGuide = (View) findViewById(R.id.device_search_guide);
        deviceSearchList = (View) findViewById(R.id.device_search_list);
        deviceSearchButtonLayout = (View) findViewById(R.id.camera_search_button_layout);
        nextButton = (Button) findViewById(R.id.next_button);
        title = (TextView) findViewById(R.id.title);

        btnBack.setOnClickListener(this);
        lvCameraList.setOnItemClickListener(this);
        btnSearch.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // QR mode skips the guide, reveals the list and search button, and starts searching
        // immediately with the not-registered searching message.
        if (isFromQRCodeDisplay) {
            title.setText(R.string.camara_not_registered_detection);
            alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                    null,
                    getString(R.string.camera_not_registered_searching),
                    null,
                    null,
                    false,
                    null,
                    null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            deviceSearchGuide.setVisibility(View.GONE);
            deviceSearchList.setVisibility(View.VISIBLE);
            deviceSearchButtonLayout.setVisibility(View.VISIBLE);
            initData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // onClick already runs on the UI thread, so runOnUiThread executes the runnable
                // straight away.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SVDeviceSearchActivity.this.onBackPressed();
                    }
                });
                break;
            case R.id.next_button:
                deviceSearchGuide.setVisibility(View.GONE);
                deviceSearchList.setVisibility(View.VISIBLE);
                deviceSearchButtonLayout.setVisibility(View.VISIBLE);
                // The progress dialog is assigned before initData starts the search, so the result
                // callback has a dialog to dismiss.
                alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                        null,
                        getString(R.string.camera_searching),
                        null,
                        null,
                        false,
                        null,
                        null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                initData();
                break;
            case R.id.camera_search_button:
                // The waiting message follows the mode chosen in onCreate.
                alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                        null,
                        isFromQRCodeDisplay ? getString(R.string.camera_not_registered_searching) : getString(R.string.camera_searching),
                        null,
                        null,
                        false,
                        null,
                        null);
                alertDialog.show();
                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

                // Reuses the search object from initData; both code paths that reveal the button
                // layout call initData.
                ipvDeviceSearch.startSearchCameraInfo();
                break;
        }
    }

    /**
     * Builds a new drag-sort controller, drop listener and adapter over the current mCameraList on
     * every call, replacing whatever the list view showed before.
     */
    private void setCameraList(boolean isEditable) {
        DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Skips a drop onto its own position. Example: items [A,B,C] with from 0 and to 2
                // remove A to give [B,C], then insert at 2 to give [B,C,A].
                if (from != to) {
                    SVLog.log(TAG, "drop event!!!");
                    IPVDeviceInfo item = (IPVDeviceInfo) mCameraAdapter.getItem(from);
                    mCameraAdapter.remove(item);
                    mCameraAdapter.insert(item, to);
                }
            }
        };

        DragSortController controller = new DragSortController(lvCameraList);
        controller.setDragHandleId(R.id.setting_sort);
        // Sorting is switched off on the controller here, even though the drag handle and drop
        // listener are set.
        controller.setSortEnabled(false);
        lvCameraList.setFloatViewManager(controller);
        lvCameraList.setDropListener(onDrop);

        mCameraAdapter = new SVDeviceSearchAdapter(SVDeviceSearchActivity.this,
                R.layout.setting_device,
                mCameraList,
                false,
                -1,
                isEditable);

        mCameraAdapter.setOnEditButtonClickListener(new SVDeviceSearchAdapter.OnEditButtonClickListener() {
            // Kept per listener instance, so the one-second guard restarts each time setCameraList
            // builds a new adapter.
            long lastClickTime = 0;

            @Override
            public void onEditButtonClick(AdapterView parent, View view, final int position, long id) {
                // Ignores taps within 1000 ms of the last accepted one. Example: taps at 5000 ms
                // and 5400 ms keep only the first; a tap at 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                final IPVDeviceInfo item = (IPVDeviceInfo) mCameraAdapter.getItem(position);
                if (item == null) {
                    return;
                }

                // Any admin state other than 1 is reported as already registered; only state 1
                // continues to the confirmation dialog.
                if (item.getAdminState() != 1) {
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                            "",
                            getString(R.string.camera_already_registered),
                            null,
                            getString(R.string.alert_dialog_positive_button_text),
                            false,
                            null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    return;
                }

                // The registered positions are read when the confirm dialog is built, so the Yes
                // handler checks this snapshot rather than a value read at press time.
                final int[] cameraPositions = SVSettingInfoManager.getCameraPositions();
                AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                        null,
                        getString(R.string.camera_create_confirm),
                        getString(R.string.setting_dialog_yes),
                        getString(R.string.setting_dialog_no),
                        true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With 50 or more registered positions the user only sees the
                                // maximum-registration message; below that the chosen device goes
                                // to SVCreateNewDeviceActivity as JSON under the device_info
                                // extra.
                                if (cameraPositions.length >= 50) {
                                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                                            null,
                                            getString(R.string.camera_max_registration),
                                            getString(R.string.notification_data_history_del_ok),
                                            null,
                                            true,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            },
                                            null);
                                    alertDialog.show();
                                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                                } else {
                                    startActivity(new Intent(SVDeviceSearchActivity.this, SVCreateNewDeviceActivity.class)
                                            .putExtra("device_info", new Gson().toJson(item)));
                                }
                            }
                        },
                        null);
                alertDialog.show();

                SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
            }
        });

        lvCameraList.setAdapter(mCameraAdapter);
    }

    /**
     * Row taps do nothing; selecting a device happens only through the row's edit button.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The search object is null when the user leaves from the guide view before any search was
        // started.
        if (ipvDeviceSearch != null) {
            ipvDeviceSearch.shutdown();
        }
        // Called after the search has been shut down, so the search stops before the screen
        // closes.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void notifySearchCameraResult(final ArrayList<IPVDeviceInfo> ipvDeviceList, final int result) {
        // The progress dialog is dismissed on the thread that delivered the callback; all list and
        // dialog work after it is posted to the main thread.
        alertDialog.dismiss();
        SvThreadPoolUtils.mainThread().execute(new Runnable() {
            @Override
            public void run() {
                mCameraList = new ArrayList<IPVDeviceInfo>();
                // Either search error code shows the error dialog; setCameraList still runs with
                // the new empty list, so old results are cleared from view.
                if (result == IPVDeviceResult.ERROR_SEARCH_CAMERA_RESULT || result == IPVDeviceResult.ERROR_SEARCH_CAMERA) {
                    AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                            null,
                            getString(R.string.camera_search_error),
                            getString(R.string.notification_data_history_del_ok),
                            null,
                            false,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },
                            null);
                    alertDialog.show();
                    SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                    setCameraList(mSortStatus);
                } else {
                    // A null list counts as nothing found; an empty non-null list instead reaches
                    // the check after filtering.
                    if (ipvDeviceList == null) {
                        AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                                null,
                                getString(R.string.camera_search_not_found),
                                getString(R.string.notification_data_history_del_ok),
                                null,
                                true,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                },
                                null);
                        alertDialog.show();
                        SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                        setCameraList(mSortStatus);
                    } else {
                        // QR mode keeps cameras whose admin state is 1, the same state the edit
                        // button accepts as not yet registered.
                        if(isFromQRCodeDisplay) {
                            for (int i = 0; i < ipvDeviceList.size(); i++) {
                                if (ipvDeviceList.get(i).getDeviceType() == IPVDeviceType.DEVICE_TYPE_CAMERA
                                        && ipvDeviceList.get(i).getAdminState() == 1
                                        && mCameraList.size() < 10) { // add camera which is not registered
                                    mCameraList.add(ipvDeviceList.get(i));
                                }
                            }
                        } else {
                            // only i-pro mini camera models
                            for (int i = 0; i < ipvDeviceList.size(); i++) {
                                if (ipvDeviceList.get(i).getDeviceType() == IPVDeviceType.DEVICE_TYPE_CAMERA
                                        && isIproMini(ipvDeviceList.get(i).getModel())
                                        && mCameraList.size() < 10) {
                                    mCameraList.add(ipvDeviceList.get(i));
                                }
                            }
                        }

                        // Filtering can remove every device even when the search returned some, so
                        // an empty filtered list gets the same not-found dialog as a null result.
                        if (mCameraList.size() == 0) {
                            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(SVDeviceSearchActivity.this,
                                    null,
                                    getString(R.string.camera_search_not_found),
                                    getString(R.string.notification_data_history_del_ok),
                                    null,
                                    true,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    },
                                    null);
                            alertDialog.show();
                            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
                            setCameraList(mSortStatus);
                        } else {
                            setCameraList(mSortStatus);
                        }
                    }
                }
            }
        });
    }

    /**
     * Exact model names accepted by isIproMini; a model is matched only if it appears here
     * character for character.
     */
    private static String[] IPRO_MINI_LIST = new String[]{
            "S7130", "S7130W", "S713Z", "S71300-F3", "B71300-F3", "B71300-F3W"
    };

    /**
     * Returns true when model equals any entry in IPRO_MINI_LIST. TextUtils.equals is
     * case-sensitive and handles null, so a null model returns false, and "s7130" does not match
     * "S7130". The loop keeps going after a match, which leaves the result unchanged.
     */
    public static boolean isIproMini(String model) {
        boolean res = false;
        for(String str: IPRO_MINI_LIST) {
            if(TextUtils.equals(str, model)) {
                res = true;
            }
        }

        return res;
    }
}
