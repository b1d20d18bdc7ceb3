/*
 * Binds each NotificationToolInfo to a row of the setting_notification_tool layout, showing the
 * tool's ID and, when the shared SvNotificationToolManager knows a tool with that ID, the tool's
 * name. getView chooses between the edit icon and the drag handle from the mode flag, and paints
 * the row background from selectedPosition and hoverPosition. A drag-and-drop list calls the
 * overridden setSelectedPosition, setHoverPosition and setMode, each of which redraws the list.
 * Outside sort mode, edit clicks go to the listener set with setOnEditButtonClickListener.
 */
package com.zennolor.psn.android.nwcam.model;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.manager.SvNotificationToolManager;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.List;

/**
 * Notification tool list adapter
 *
 */
public class SVNotificationToolListAdapter extends ArrayAdapter<NotificationToolInfo> implements  DragnAndDropView.SortableAdapter{

    /** The Class Tag*/
    private static final String TAG = SVNotificationToolListAdapter.class.getSimpleName();
    /** Selected item position*/
    private int selectedPosition = -1;
    /** Cursor position*/
    private int hoverPosition = -1;
    /** Selection colour */
    private static final int SELECTED_BG_COLOR = Color.argb(128, 255, 255, 255);
    /** Cursor colour */
    private static final int HOVER_BG_COLOR = Color.argb(128, 255, 102, 0);

    /** Selected item index*/
    private int selectIndex = -1;

    /** Selected Mode */
    private boolean mode = false;

    /** The context */
    private Context mContext;

    /**
     * Constructor
     * @param context
     * @param data
     * @param selectIndex
     * @param mode
     */
    public SVNotificationToolListAdapter(Context context, List<NotificationToolInfo> data, int selectIndex, boolean mode) {
        // The given list is the data that getItem reads in getView.
        super(context, selectIndex, data);
        mContext = context;
        this.selectIndex = selectIndex;
        this.mode = mode;
    }

    /**
     * Creating the view of list item
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewSettingHolder viewHolder = null;
        // A new row is inflated, and its views are cached in a holder stored as the tag, only when
        // the list offers no recycled row.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.setting_notification_tool, null);
            // The row is inflated without a parent, so it is given full width and content height
            // here.
            rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ViewSettingHolder();
            viewHolder.notificationToolName = (TextView) rowView.findViewById(R.id.setting_name);
            viewHolder.notificationToolId = (TextView) rowView.findViewById(R.id.setting_detail);
            viewHolder.settingEdit = (ImageView) rowView.findViewById(R.id.setting_edit);
            viewHolder.sort = (ImageView) rowView.findViewById(R.id.setting_sort);
            viewHolder.editLayout = (LinearLayout)rowView.findViewById(R.id.setting_edit_layout);
            viewHolder.sortLayout = (LinearLayout)rowView.findViewById(R.id.setting_sort_layout);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewSettingHolder) rowView.getTag();
        }

        NotificationToolInfo notificationToolInfo = (NotificationToolInfo)getItem(position);
        // The tool's display name comes from the shared manager, looked up by the item's tool ID
        // each time the row is bound.
        IPVMobileNotificationTool mobileNotificationTool = SvNotificationToolManager.getInstance()
                                                                                    .getMobileNotificationToolByToolId(
                                                                                                  notificationToolInfo.getToolId());

        if (notificationToolInfo != null){
            // Items without a tool ID skip every text and control update, so a recycled row keeps
            // its previous item's contents.
            if (notificationToolInfo.getToolId() != null){
                if(viewHolder.notificationToolName != null){
                    // When the manager returns no tool, the name field is left untouched and may
                    // still show the name from the row's previous item.
                    if (mobileNotificationTool != null) {
                        viewHolder.notificationToolName.setText(mobileNotificationTool.getToolName());
                    }
                    viewHolder.notificationToolId.setText(notificationToolInfo.getToolId());

                    // Both controls must be present in the layout; otherwise only a log line is
                    // written.
                    if ((viewHolder.settingEdit != null) && (viewHolder.sort != null)){
                        //Mode Sort
                        if (mode){
                            viewHolder.editLayout.setVisibility(View.GONE);
                            viewHolder.settingEdit.setVisibility(View.GONE);
                            viewHolder.sortLayout.setVisibility(View.VISIBLE);
                            viewHolder.sort.setVisibility(View.VISIBLE);
                        }
                        //Mode Non-Sort
                        else {
                            viewHolder.editLayout.setVisibility(View.VISIBLE);
                            // Unlike SVDeviceSettingAdapter, this adapter has no option to hide
                            // the edit icon outside sort mode.
                            viewHolder.settingEdit.setVisibility(View.VISIBLE);
                            viewHolder.sortLayout.setVisibility(View.GONE);
                            viewHolder.sort.setVisibility(View.GONE);
                            //click listener for edit button
                            final View clickedRow = rowView;
                            // The listener is replaced on each bind, so its captured position
                            // matches the current item; the mode check drops clicks if sort mode
                            // has been switched on since the bind.
                            viewHolder.settingEdit.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    if (mode){
                                        return ;
                                    }
                                    if (clickListener  != null) {
                                        clickListener.onEditButtonClick(null,clickedRow,position, getItemId(position));
                                    }
                                };
                            });
                        }
                    } else {
                        SVLog.log("","settingEdit is null");
                    }
                }
            }
        }

        // Row highlighting on selection
        int currentSelected = selectedPosition;
        int currentHover = hoverPosition;
        // The background is cleared first because a recycled row may still carry another
        // position's colour.
        rowView.setBackgroundColor(Color.TRANSPARENT);
        // If the selected and hovered positions are equal, that row gets the hover colour;
        // otherwise the selected row gets the selection colour and the hovered row the hover
        // colour. For example, selected 1 with hover 4 colours row 1 translucent white and row 4
        // translucent orange, and with both at -1 no row is coloured.
        if (currentSelected == currentHover) {
            if (position == currentSelected) {
                //Hovering
                rowView.setBackgroundColor(HOVER_BG_COLOR);
            }
        } else {
            if (position == currentSelected) {
                //Selection background color
                rowView.setBackgroundColor(SELECTED_BG_COLOR);
            } else if (position == currentHover) {
                //Hovering
                rowView.setBackgroundColor(HOVER_BG_COLOR);
            }
        }

        return rowView;
    }

    /**
     * List item type
     */
    class ViewSettingHolder {
        /** Notification tool name */
        private TextView notificationToolName;
        /** Notification tool ID */
        private TextView notificationToolId;
        /** Edit icon*/
        private ImageView settingEdit;
        /** Drag bar*/
        private ImageView sort;
        private LinearLayout editLayout;
        private LinearLayout sortLayout;
    }

    /**
     * Set selected item position
     * @param position
     */
    @Override
    public void setSelectedPosition(int position) {
        // Redraws only when the position actually changes.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setHoverPosition(int position) {

        if (hoverPosition != position) {
            hoverPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public void setMode(boolean changeFlg) {
        // Always redraws, so every row switches between edit and sort controls.
        mode = changeFlg;
        notifyDataSetChanged();
    }

    public static interface OnEditButtonClickListener {
        public void onEditButtonClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Null until setOnEditButtonClickListener is called; while it is null, edit clicks have no
     * effect.
     */
    private OnEditButtonClickListener clickListener;

    public void setOnEditButtonClickListener(OnEditButtonClickListener listener) {
        clickListener = listener;
    }

    //Item background initialization on selection page back
    public void changeIndex(int index){
        // Only stores the index and triggers no redraw.
        selectIndex = index;
    }
}
