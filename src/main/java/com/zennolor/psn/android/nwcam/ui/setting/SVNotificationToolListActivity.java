/*
 * Shows the stored notification tools in a drag-sortable list, opens
 * SVCreateNotificationToolActivity to add or edit a tool, and switches into a sort mode where rows
 * can be dragged to new positions. initData fetches the tool list from SVSettingInfoManager and
 * calls setNotificationToolList, which builds a new drag controller, drop listener and adapter on
 * every call. The sort and done buttons flip the title-bar buttons and mSortStatus, then rebuild
 * the list. A drop moves the row in the adapter, rewrites the stored position array through
 * changePosition and asks SvNotificationToolManager to re-sort. Coming back from the add or edit
 * screen reloads everything, and back navigation can be held up by a dialog.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.nwcam.model.Camera;
import com.zennolor.psn.android.nwcam.model.NotificationToolInfo;
import com.zennolor.psn.android.nwcam.model.SVNotificationToolListAdapter;
import com.zennolor.psn.android.nwcam.setting.DragSortController;
import com.zennolor.psn.android.nwcam.setting.DragSortListView;
import com.zennolor.psn.android.nwcam.util.SVSettingInfoManager;
import com.zennolor.psn.android.nwcam.util.SvDialogUtils;
import com.zennolor.psn.android.nwcam.util.ThemeManager;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SVNotificationToolListActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = SVNotificationToolListActivity.class.getSimpleName();
    /**
     * Both request codes are handled the same way in onActivityResult: either one triggers a full
     * reload.
     */
    private static final int REQUEST_ADD_TOOLS_CODE = 902;
    private static final int REQUEST_EDIT_TOOLS_CODE = 907;

    // ImageButton
    private ImageButton mBtnMobileToolCreate, mBtnMobileToolSort, mBtnMobileToolSortDone;
    private Button mBtnBack;

    private SVNotificationToolListAdapter mToolAdapter;
    //ToolsList
    private DragSortListView mMobileToolsListView;
    private List<NotificationToolInfo> mToolList;
    private NotificationToolInfo mActiveTool;

    // リスト操作イベントの重複呼び出し抑止用変数
    long lastClickTimeToolsAdd = 0;
    /**
     * Each timestamp holds the SystemClock.elapsedRealtime of the last accepted tap on one button,
     * and a tap less than 1000 ms later is dropped; e.g. accepted at 5000 ms, a tap at 5600 ms
     * gives 600 < 1000 and returns. Each button has its own stamp, so quick taps on different
     * buttons do not block each other.
     */
    long lastClickTimeToolsSort = 0;
    long lastClickTimeToolsSortDone = 0;
    long lastClickTimeBack = 0;

    /**
     * True while the list is in sort mode; it is passed to the adapter as drgUpDown, so a reload
     * in initData keeps the current mode.
     */
    private boolean mSortStatus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeManager.getInstance().changeStatusBarColorByTheme(this);
        setTheme(ThemeManager.getInstance().getCurrentThemeStyleResId());

        setContentView(R.layout.activity_notification_tool_list);

        initLayout();
        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        List<Camera> unRegisterVxCameraList = SVSettingInfoManager.getDevicesNoMacListByType(0);
        List<Camera> unRegisterVxRirsCameraList = SVSettingInfoManager.getDevicesNoMacListByType(1);

        // If either query returns a camera, the activity stays open and the dialog is shown
        // instead, with this activity passed as both of the first two arguments.
        if (unRegisterVxCameraList.size() <= 0 && unRegisterVxRirsCameraList.size() <= 0) {
            // 機器情報取得ダイアログ表示すべき機器なしの場合は、前画面に戻る
            super.onBackPressed();
        } else {
            SvDialogUtils.getInstance().showGoDeviceInfoGettingDialog(this, this, getString(R.string.device_info_getting_dialog_msg_by_tools_setting));
        }
    }


    /**
     * Must run before initData, which uses mMobileToolsListView and mBtnMobileToolSort.
     */
    private void initLayout() {
        mMobileToolsListView = findViewById(R.id.rcv_mobile_tool_list);
        mBtnMobileToolCreate = findViewById(R.id.setting_titlebar_btn_right);
        mBtnMobileToolCreate.setOnClickListener(this);
        mBtnMobileToolSort = findViewById(R.id.setting_titlebar_change_tools);
        mBtnMobileToolSort.setOnClickListener(this);
        mBtnMobileToolSortDone = findViewById(R.id.setting_titlebar_btn_sort_done);
        mBtnMobileToolSortDone.setOnClickListener(this);
        mBtnBack = findViewById(R.id.setting_titlebar_btn_left);
        mBtnBack.setOnClickListener(this);
    }

    /**
     * Called from onCreate and again after the add or edit screen returns. Each call replaces
     * mToolList with a fresh fetch and builds a new adapter, so changes made in the other screen
     * appear.
     */
    private void initData() {
        // ToolListをセット
        mToolList = SVSettingInfoManager.getNotificationTools();

        // renewalVisibility
        if (mToolList.size() > 0) {
            mMobileToolsListView.setVisibility(View.VISIBLE);
        } else {
            mMobileToolsListView.setVisibility(View.GONE);
        }

        setNotificationToolList(mSortStatus);

        // With no tools there is nothing to reorder, so the sort button is disabled; the list
        // itself is already hidden above.
        if (mToolList.size() == 0) {
            mBtnMobileToolSort.setEnabled(false);
        } else {
            mBtnMobileToolSort.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // ツール追加ボタン
            case R.id.setting_titlebar_btn_right:
                if ((SystemClock.elapsedRealtime() - lastClickTimeToolsAdd) < 1000) {
                    return;
                }
                lastClickTimeToolsAdd = SystemClock.elapsedRealtime();
                Intent addToolIntent = new Intent(this, SVCreateNotificationToolActivity.class);
                startActivityForResult(addToolIntent, REQUEST_ADD_TOOLS_CODE);
                break;
            // ツール表示順ボタン
            case R.id.setting_titlebar_change_tools:
                if ((SystemClock.elapsedRealtime() - lastClickTimeToolsSort) < 1000) {
                    return;
                }
                lastClickTimeToolsSort = SystemClock.elapsedRealtime();
                // These visibilities must be set before setNotificationToolList, because that
                // method reads them to decide whether dragging is enabled.
                mBtnMobileToolSort.setVisibility(View.GONE);
                mBtnMobileToolCreate.setVisibility(View.GONE);
                mBtnMobileToolSortDone.setVisibility(View.VISIBLE);

                mSortStatus = true;
                setNotificationToolList(true);
                break;

            // 表示順確定ボタン
            case R.id.setting_titlebar_btn_sort_done:
                if ((SystemClock.elapsedRealtime() - lastClickTimeToolsSortDone) < 1000) {
                    return;
                }
                lastClickTimeToolsSortDone = SystemClock.elapsedRealtime();
                // With the sort button visible again, the rebuilt controller gets sort disabled.
                mBtnMobileToolSort.setVisibility(View.VISIBLE);
                mBtnMobileToolCreate.setVisibility(View.VISIBLE);
                mBtnMobileToolSortDone.setVisibility(View.GONE);

                mSortStatus = false;
                setNotificationToolList(false);
                mActiveTool = null;
                break;
            case R.id.setting_titlebar_btn_left:
                if ((SystemClock.elapsedRealtime() - lastClickTimeBack) < 1000) {
                    return;
                }
                lastClickTimeBack = SystemClock.elapsedRealtime();
                // Routing through onBackPressed means the title-bar back button gets the same
                // camera check and dialog as the system back key.
                onBackPressed();
                break;
        }
    }

    /**
     * ツールリストをセット
     */
    private void setNotificationToolList(boolean drgUpDown) {
        // from and to are row positions in the list view, not the tools' stored index values.
        DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {

                // A drag that ends on its starting row changes nothing and writes nothing to
                // storage.
                if (from != to) {
                    SVLog.log(TAG, "drop event!!!");
                    // The row is moved by removing and reinserting it; e.g. rows A,B,C with
                    // from=0, to=2: removing A leaves B,C, and inserting at 2 gives B,C,A.
                    mActiveTool = (NotificationToolInfo) mToolAdapter.getItem(from);
                    mToolAdapter.remove(mActiveTool);
                    mToolAdapter.insert(mActiveTool, to);
                    // The stored position list is updated by the tool's own index value, not by
                    // the row position from.
                    changePosition(mActiveTool.getIndex(), to);
                    mToolAdapter.changeIndex(0);
                    SvNotificationToolManager.getInstance().reSortToolList();
                }
            }
        };

        DragSortController controller;
        controller = new DragSortController(mMobileToolsListView);
        controller.setDragHandleId(R.id.setting_sort);
        // Dragging is enabled only in sort mode, that is, when the sort button is not visible and
        // the done button is.
        controller.setSortEnabled((mBtnMobileToolSort.getVisibility() != View.VISIBLE) && (mBtnMobileToolSortDone.getVisibility() == View.VISIBLE));

        mMobileToolsListView.setFloatViewManager(controller);
        mMobileToolsListView.setOnTouchListener(controller);
        mMobileToolsListView.setDropListener(onDrop);

        // A new adapter is built on every call, so the edit listener and its lastClickTime below
        // start fresh after each rebuild.
        mToolAdapter = new SVNotificationToolListAdapter(this, mToolList, mToolList == null ? -1 : 0, drgUpDown);
        mToolAdapter.setOnEditButtonClickListener(new SVNotificationToolListAdapter.OnEditButtonClickListener() {
            long lastClickTime = 0;

            @Override
            public void onEditButtonClick(AdapterView parent, View v, int position, long id) {
                if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // A null item at the tapped position is ignored and no screen is opened.
                NotificationToolInfo toolItem = (NotificationToolInfo) mToolAdapter.getItem(position);
                if (toolItem == null) {
                    return;
                }
                // ツール編集画面遷移
                Intent editToolIntent = new Intent(SVNotificationToolListActivity.this, SVCreateNotificationToolActivity.class)
                        .putExtra("tool_index", toolItem.getIndex());
                // The editor gets the tool's index in "tool_index"; the add intent in onClick
                // carries no extra, which is how the same activity is opened for both cases.
                startActivityForResult(editToolIntent, REQUEST_EDIT_TOOLS_CODE);
            }
        });

        mMobileToolsListView.setAdapter(mToolAdapter);

    }


    /**
     * 選択行のドロップ処理
     */
    private void changePosition(int from, int to) {
        // The stored positions are turned into strings so that list.remove(Object) removes the
        // first entry equal to from by value. With Integers, remove(int) would remove by position
        // instead. Example: positions [3,1,2], from=1, to=0: removing "1" gives [3,2], adding at 0
        // gives [1,3,2]. to must lie between 0 and the shortened list's size.
        int[] positionArray = SVSettingInfoManager.getToolsPositions();
        String[] strigArray = new String[positionArray.length];
        for (int i = 0; i < positionArray.length; i++) {
            strigArray[i] = String.valueOf(positionArray[i]);
        }
        ArrayList<String> list = new ArrayList<>(Arrays.asList(strigArray));
        list.remove(String.valueOf(from));
        list.add(to, String.valueOf(from));
        int[] changeList = new int[positionArray.length];
        for (int i = 0; i < list.size(); i++) {
            changeList[i] = Integer.parseInt(list.get(i));
        }
        SVSettingInfoManager.updateToolsPositions(changeList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is not checked, so even a cancelled add or edit rebuilds the list.
        if (requestCode == REQUEST_ADD_TOOLS_CODE || requestCode == REQUEST_EDIT_TOOLS_CODE) {
            initData();
        }

    }
}
