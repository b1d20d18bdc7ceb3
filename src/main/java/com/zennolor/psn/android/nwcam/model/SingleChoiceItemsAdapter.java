/*
 * Supplies the rows of a single-choice dialog built on RecyclerView, one per selectable setting
 * value, each with a radio button and a label looked up from the item's name as a string resource.
 * onBindViewHolder uses the item's visibility code to show the row normally, grey it out or hide
 * it, and checks the radio of the item whose selection index equals mSelected. Tapping an enabled
 * row stores its selection index, dismisses the dialog passed in, reports the item and its
 * position to the SingleChoiceDialogItemClick callback, and redraws so that only one radio stays
 * checked.
 */
package com.zennolor.psn.android.nwcam.model;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.listener.SingleChoiceDialogItemClick;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.setting.IPVDeviceSettingSelectionValueItem;

import java.util.List;

public class SingleChoiceItemsAdapter extends RecyclerView.Adapter<SingleChoiceItemsAdapter.SingleChoiceItemsViewHolder> {

    /** The Class Tag*/
    private static final String TAG = SingleChoiceItemsAdapter.class.getSimpleName();

    /** The Is Selected */
    private int mSelected;

    /** The Context */
    private Context mContext;

    /** The selection value items */
    private List<IPVDeviceSettingSelectionValueItem> mSelectionValueItems;

    /** The Single Choice Dialog Item Click */
    private SingleChoiceDialogItemClick mItemClick;

    /** The Dialog */
    private Dialog mDialog;

    public SingleChoiceItemsAdapter ( Context context, List<IPVDeviceSettingSelectionValueItem> selectionValueItems, int selected,
                                      SingleChoiceDialogItemClick itemClick, Dialog dialog ) {
        SVLog.log(TAG, "SingleChoiceItemsAdapter");
        mContext = context;
        mSelectionValueItems = selectionValueItems;
        // The starting selection is compared with each item's selection index, not with its list
        // position.
        mSelected = selected;
        mItemClick = itemClick;
        mDialog = dialog;
    }

    @NonNull
    @Override
    public SingleChoiceItemsAdapter.SingleChoiceItemsViewHolder onCreateViewHolder ( @NonNull ViewGroup parent, int viewType ) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The row is inflated against the parent without attaching, so the RecyclerView adds it
        // itself and the layout parameters come from the parent.
        View itemView = inflater.inflate(R.layout.single_choice_items, parent, false);
        return new SingleChoiceItemsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder ( @NonNull SingleChoiceItemsAdapter.SingleChoiceItemsViewHolder holder, int position ) {
        // The holder's adapter position is used instead of the position argument, and is captured
        // for the click handler, which reports it to the callback.
        final int adapterPosition = holder.getAdapterPosition();

        IPVDeviceSettingSelectionValueItem getSelectionItem = mSelectionValueItems.get(adapterPosition);

        int stringName = getStringName(getSelectionItem.getItemName());
        // A name that matches no string resource gives 0, and the row is then not touched at all,
        // so a recycled holder keeps the previous item's state.
        if (stringName != 0 ) {
            //Grey-Out
            if (getSelectionItem.getItemVisibility() == 2) {
                // Code 2 keeps the row visible but disables its radio, layout and label and
                // unchecks the radio, so it cannot be chosen.
                holder.mChoosed.setVisibility(View.VISIBLE);
                holder.mItemChoice.setVisibility(View.VISIBLE);
                holder.mItemName.setVisibility(View.VISIBLE);

                holder.mChoosed.setEnabled(false);
                holder.mChoosed.setChecked(false);
                holder.mItemChoice.setEnabled(false);
                holder.mItemName.setEnabled(false);
            }
            //Not Display
            else if (getSelectionItem.getItemVisibility() == 1 ) {
                holder.mChoosed.setVisibility(View.GONE);
                holder.mItemChoice.setVisibility(View.GONE);
                holder.mItemName.setVisibility(View.GONE);
            }
            //Display
            else if (getSelectionItem.getItemVisibility() == 0 ) {
                holder.mChoosed.setVisibility(View.VISIBLE);
                holder.mItemChoice.setVisibility(View.VISIBLE);
                holder.mItemName.setVisibility(View.VISIBLE);

                holder.mChoosed.setEnabled(true);
                // Tapping the radio itself is forwarded to the row layout, so both run the same
                // selection handler.
                holder.mChoosed.setOnClickListener( view -> {
                    holder.mItemChoice.performClick();
                });

                holder.mItemChoice.setEnabled(true);
                holder.mItemName.setEnabled(true);

                // For example, an item with selection index 4 is checked when mSelected is 4,
                // whatever its position in the list.
                if(getSelectionItem.getSelectionIndex() == mSelected){
                    holder.mChoosed.setChecked(true);
                } else {
                    holder.mChoosed.setChecked(false);
                }

                holder.mItemChoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View view ) {
                        SVLog.log(TAG, "click");
                        // mSelected is updated before the redraw so that rebinding checks only the
                        // chosen item; the dialog is dismissed before the callback runs.
                        mSelected = getSelectionItem.getSelectionIndex();
                        holder.mChoosed.setChecked(true);
                        mDialog.dismiss();
                        mItemClick.onClick(getSelectionItem, adapterPosition);
                        notifyDataSetChanged();
                    }
                });
            }
            // The label is set for every resolved name, including hidden rows and visibility codes
            // other than 0, 1 and 2, which change nothing else.
            holder.mItemName.setText(mContext.getString(stringName));
        }

    }

    @Override
    public int getItemCount ( ) {
        // A null list counts as empty.
        return mSelectionValueItems == null ? 0 : mSelectionValueItems.size();
    }

    public class SingleChoiceItemsViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mItemChoice;

        RadioButton mChoosed;

        TextView mItemName;

        public SingleChoiceItemsViewHolder (@NonNull View itemView ) {
            super(itemView);
            mItemChoice =  itemView.findViewById(R.id.ll_item_layout);
            mChoosed    =  itemView.findViewById(R.id.rd_item);
            mItemName   =  itemView.findViewById(R.id.tv_item_name);
        }
    }

    /**
     * Get The String Name
     *
     * @param itemName Item Name
     *
     * @return The String Name
     */
    private int getStringName ( String itemName ) {
        try {
            // Dots and hyphens become underscores to form a resource name; for example, an item
            // named a.b-c is looked up as the string a_b_c.
            String name = itemName.replaceAll("[.-]", "_");
            return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        } catch (Exception exception ) {
            // Any exception during the lookup, such as a null item name, falls back to the
            // resource named error_title; getIdentifier returns 0 when that resource is also
            // missing.
            return mContext.getResources().getIdentifier("error_title", "string", mContext.getPackageName());
        }
    }
}
