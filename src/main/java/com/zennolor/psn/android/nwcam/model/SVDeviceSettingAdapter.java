/*
 * Binds each Camera to a row of the setting_device layout that shows its title and model, a check
 * mark, and either an edit icon or a drag handle depending on the sort mode. getView sets the
 * check mark from isRec and selectIndex, picks the edit or sort controls from mode and mShowEdit,
 * and paints the row background from selectedPosition and hoverPosition. A drag-and-drop list
 * drives sorting through setSelectedPosition, setHoverPosition and setMode, each of which redraws
 * the list. changeIndex moves the check mark without redrawing. Edit clicks go to the listener set
 * with setOnEditButtonClickListener.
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
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Device setting list adapter.
 * The Edit button can be hidden via showEdit.
 *
 */
public class SVDeviceSettingAdapter extends ArrayAdapter<Camera> implements  DragnAndDropView.SortableAdapter{
    private ArrayList<Camera> data;
    private List<String> items;
    private boolean isRec;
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
    /**
     * True in sort mode: rows then show the drag handle instead of the edit icon, and edit clicks
     * are ignored.
     */
    private boolean mode = false;
    private Context mContext;
    /**
     * When false, the edit icon is hidden in non-sort mode while its surrounding layout stays
     * visible.
     */
    private boolean mShowEdit = true;

    /**
     * Constructor
     * @param context
     * @param resource
     * @param data
     */
    public SVDeviceSettingAdapter(Context context,int resource, List<Camera> data, boolean isRec,int selectIndex,boolean mode) {
        super(context, selectIndex, data);
        this.mContext = context;
        this.isRec = isRec;
        this.selectIndex = selectIndex;
        this.mode = mode;
        this.mShowEdit = true;
    }

    /**
     * Same as the constructor above, but lets the caller hide the edit icon through showEdit.
     */
    public SVDeviceSettingAdapter(Context context,int resource, List<Camera> data, boolean isRec,int selectIndex,boolean mode,boolean showEdit) {
        super(context, selectIndex, data);
        this.mContext = context;
        this.isRec = isRec;
        this.selectIndex = selectIndex;
        this.mode = mode;
        this.mShowEdit = showEdit;
    }

    /**
     * Creating the view of list item
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(final int position, View  convertView, ViewGroup parent){
        View rowView = convertView;
        ViewSettingHolder viewHolder = null;
        // Rows are recycled: a new row is inflated only when none is offered, and its child views
        // are cached in a holder stored as the row's tag.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.setting_device, null);
            // The row is inflated without a parent, so its width is set here to fill the list and
            // its height to wrap its content.
            rowView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            viewHolder = new ViewSettingHolder();
            viewHolder.recorderTitle = (TextView) rowView.findViewById(R.id.setting_name);
            viewHolder.recorderDetail = (TextView) rowView.findViewById(R.id.setting_detail);
            viewHolder.settingEdit = (ImageView) rowView.findViewById(R.id.setting_edit);
            viewHolder.checkMark = (ImageView) rowView.findViewById(R.id.setting_check);
            viewHolder.sort = (ImageView) rowView.findViewById(R.id.setting_sort);
            viewHolder.editLayout = (LinearLayout)rowView.findViewById(R.id.setting_edit_layout);
            viewHolder.sortLayout = (LinearLayout)rowView.findViewById(R.id.setting_sort_layout);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewSettingHolder) rowView.getTag();
        }

        Camera item = (Camera)getItem(position);

        // A row whose title is null skips every text, check mark and control update below, so a
        // recycled view keeps what its previous item showed; only the background is still reset.
        if(item.getTitle() != null){
            // Without isRec, every row shows the check mark once any index is selected; with
            // isRec, only the row whose position equals selectIndex does. For example, isRec true
            // with selectIndex 2 marks row 2 alone, while isRec false with selectIndex 0 marks all
            // rows.
            if(!isRec){
                if(selectIndex != -1){
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.checkMark.setVisibility(View.INVISIBLE);
                }
            }else{
                if(position == selectIndex)
                    viewHolder.checkMark.setVisibility(View.VISIBLE);
                else
                    viewHolder.checkMark.setVisibility(View.INVISIBLE);
            }
            if(viewHolder.recorderTitle != null){

                viewHolder.recorderTitle.setText(item.getTitle());
                viewHolder.recorderDetail.setText(item.getModel());

                // Both controls must exist in the inflated layout; otherwise only a log entry is
                // written and the controls are left as they were.
                if ((viewHolder.settingEdit != null) && (viewHolder.sort != null)){
                    if (mode){
                        viewHolder.editLayout.setVisibility(View.GONE);
                        viewHolder.settingEdit.setVisibility(View.GONE);
                        viewHolder.sortLayout.setVisibility(View.VISIBLE);
                        viewHolder.sort.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.editLayout.setVisibility(View.VISIBLE);
                        if (mShowEdit) {
                            viewHolder.settingEdit.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.settingEdit.setVisibility(View.GONE);
                        }
                        viewHolder.sortLayout.setVisibility(View.GONE);
                        viewHolder.sort.setVisibility(View.GONE);
                        //click listener for edit button
                        final View clickedRowView = rowView;
                        // The listener is set only in non-sort mode and is replaced on each bind,
                        // so the position it captures matches the row's current item; the mode
                        // check inside drops clicks if mode has become true since the bind.
                        viewHolder.settingEdit.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                if (mode){
                                    return ;
                                }
                                if (clickListener  != null) {
                                    clickListener.onEditButtonClick(null,clickedRowView,position, getItemId(position));
                                }
                            };
                        });
                    }
                } else {
                    SVLog.log("","settingEdit is null");
                }
            }

        }
        // Row highlighting on selection
        int currentSelected = selectedPosition;
        int currentHover = hoverPosition;
        // The background is cleared first because a recycled row may still carry another
        // position's colour.
        rowView.setBackgroundColor(Color.TRANSPARENT);
        // When the selected and hovered positions coincide, that row gets the hover colour;
        // otherwise the selected row gets the selection colour and the hovered row the hover
        // colour. With selected 3 and hover 5, row 3 is translucent white and row 5 translucent
        // orange; with both at 3, row 3 is orange; with both at their initial -1, no position
        // matches and every row stays transparent.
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
    class ViewSettingHolder{
        /** Recorder title */
        private TextView recorderTitle;
        /** Recorder info*/
        private TextView recorderDetail;
        /** Selection mark*/
        private ImageView checkMark;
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

        // Each position setter redraws the list only when the value changes.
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
     * Always redraws, so every row switches between edit and sort controls.
     */
    public void setMode(boolean changeFlg) {
        mode = changeFlg;
        notifyDataSetChanged();
    }

    public static interface OnEditButtonClickListener {
        public void onEditButtonClick(AdapterView<?> parent, View view, int position, long id);
    }

    private OnEditButtonClickListener clickListener;

    public void setOnEditButtonClickListener(OnEditButtonClickListener listener) {
        clickListener = listener;
    }

    //Item background initialization on selection page back
    public void changeIndex(int index){
        // Only stores the index; the check marks change at the next redraw, such as one caused by
        // setMode.
        selectIndex = index;
    }
}
