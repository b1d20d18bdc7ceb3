/*
 * Binds each device found by a search to a row of the search_device layout, showing its MAC
 * address as dash-separated pairs, its IP address and its name. getView reuses recycled rows
 * through a ViewSettingHolder kept in the row's tag, and wires the row's edit icon to the listener
 * set with setOnEditButtonClickListener. While the mode flag is true, edit clicks do nothing;
 * setMode changes that flag. setSelectedPosition, setHoverPosition and setMode are the
 * sortable-adapter calls a drag-and-drop list makes, and each of them asks the list to redraw.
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
import com.zennolor.psn.android.securitycamera.sdk.device.installation.IPVDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for devices found by the device search.
 */
public class SVDeviceSearchAdapter extends ArrayAdapter<IPVDeviceInfo> implements  DragnAndDropView.SortableAdapter{
    private ArrayList<Camera> data;
    private List<String> items;
    private boolean isRec;
    /** Selected item position*/
    private int selectedPosition = -1;
    /** Cursor position */
    private int hoverPosition = -1;
    /** Colour for selection */
    private static final int SELECTED_BG_COLOR = Color.argb(128, 255, 255, 255);
    /** Colour for cursor */
    private static final int HOVER_BG_COLOR = Color.argb(128, 255, 102, 0);
    /** Selected item position*/
    private int selectIndex = -1;
    /**
     * True while the list is being sorted; the edit click handler reads it at click time, so a
     * change made through setMode takes effect without rebinding the row.
     */
    private boolean mode = false;
    private Context mContext;
    private boolean mShowEdit = true;

    /**
     * Constructor
     * @param context
     * @param resource
     * @param data
     */
    public SVDeviceSearchAdapter(Context context,int resource, List<IPVDeviceInfo> data, boolean isRec,int selectIndex,boolean mode) {
        // The given list becomes the data that getItem reads in getView.
        super(context, selectIndex, data);
        this.mContext = context;
        this.isRec = isRec;
        this.selectIndex = selectIndex;
        this.mode = mode;
        this.mShowEdit = true;
    }

    /**
     * Same as the constructor above, except that the caller supplies mShowEdit.
     */
    public SVDeviceSearchAdapter(Context context,int resource, List<IPVDeviceInfo> data, boolean isRec,int selectIndex,boolean mode,boolean showEdit) {
        super(context, selectIndex, data);
        this.mContext = context;
        this.isRec = isRec;
        this.selectIndex = selectIndex;
        this.mode = mode;
        this.mShowEdit = showEdit;
    }

    /**
     * Get the view of list item
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewSettingHolder viewHolder = null;
        // A null convertView means no recycled row is on offer, so a new row is inflated and its
        // child views are looked up once and cached in the tag; a recycled row must come from this
        // adapter, or the cast of its tag fails.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.search_device, null);
            // Inflating with a null parent leaves the row without layout parameters, so they are
            // set here.
            rowView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            viewHolder = new ViewSettingHolder();
            viewHolder.cameraMac = (TextView) rowView.findViewById(R.id.setting_mac);
            viewHolder.cameraIp = (TextView) rowView.findViewById(R.id.setting_ip);
            viewHolder.cameraName = (TextView) rowView.findViewById(R.id.setting_name);
            viewHolder.settingEdit = (ImageView) rowView.findViewById(R.id.setting_edit);
            viewHolder.sort = (ImageView) rowView.findViewById(R.id.setting_sort);
            viewHolder.editLayout = (LinearLayout)rowView.findViewById(R.id.setting_edit_layout);
            viewHolder.sortLayout = (LinearLayout)rowView.findViewById(R.id.setting_sort_layout);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewSettingHolder) rowView.getTag();
        }

        IPVDeviceInfo cam = (IPVDeviceInfo) getItem(position);
        // Insert "-" after every two characters of the MAC address
        String inputTxt = cam.getDeviceMacAddress().replaceAll("(.{2})", "$1-");

        // Drop the trailing "-"
        int length = inputTxt.length();
        // For a 12-character address such as AABBCCDDEEFF, the regex gives AA-BB-CC-DD-EE-FF-,
        // which has 18 characters, and 18 % 3 == 0 removes the last dash; a 5-character input
        // gives AB-CD-E, which has 7 characters and is kept as it is. An empty address also
        // reaches length 0 here, and substring(0, -1) then throws, so the address must not be
        // empty.
        if (length % 3 == 0) {
            inputTxt = inputTxt.substring(0,inputTxt.length()-1);
        }

        TextView btnTxt = viewHolder.cameraMac;
        btnTxt.setText(inputTxt.toUpperCase());

        btnTxt = viewHolder.cameraIp;
        btnTxt.setText(cam.getIpAddress());

        btnTxt = viewHolder.cameraName;
        btnTxt.setText(cam.getName());

        // The row is held in a final local so the anonymous handler can hand it to the listener;
        // the handler is replaced on every bind, so its captured position always matches the row's
        // current item.
        final View itemView = rowView;
        //click listener for edit button
        viewHolder.settingEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mode){
                    return ;
                }

                if (clickListener != null) {
                    // The parent argument is always null, and ArrayAdapter's getItemId returns the
                    // position itself, so listeners receive the position twice.
                    clickListener.onEditButtonClick(null,itemView,position, getItemId(position));
                }
            }
        });

        return rowView;
    }

    /**
     * List item type
     */
    class ViewSettingHolder{
        /** MAC address */
        private TextView cameraMac;
        /** IP address */
        private TextView cameraIp;
        /** Device name */
        private TextView cameraName;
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
    public void setSelectedPosition(int position) {

        // Each position setter notifies the list only when the value actually changes, so repeated
        // calls with the same position cause no redraw.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setHoverPosition(int position) {

        if (hoverPosition != position) {
            hoverPosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike the position setters, this always triggers a redraw, even when the flag is unchanged.
     */
    public void setMode(boolean changeFlg) {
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

}
