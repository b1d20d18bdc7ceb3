/*
 * Shows a list setting as a themed single-choice dialog with a custom title view, and saves the
 * tapped entry as soon as it is tapped. On first creation onCreate copies the entries, values,
 * title, message and current index from the ListPreference. After a restart it reads them from the
 * Bundle written by onSaveInstanceState, so the preference is not read again.
 * onPrepareDialogBuilder removes both buttons and reports each item tap as a positive click. The
 * base class then calls onDialogClosed(true) on dismiss, and that writes the chosen value back
 * through the preference's change listener.
 */
package com.zennolor.psn.android.nwcam.ui.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.util.ThemeManager;

/**
 * Must be created through newInstance, because the base class finds the ListPreference it edits
 * from the key in the fragment arguments.
 */
public class SVListPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    private static final String SAVE_STATE_DIALOG_MESSAGE = "ListPreferenceDialogFragment.dialog_message";
    private static final String SAVE_STATE_DIALOG_TITLE = "ListPreferenceDialogFragment.dialog_title";
    private static final String SAVE_STATE_DIALOG_NEGATIVE_BUTTON_TEXT =
            "ListPreferenceDialogFragment.dialog_NegativeButtonText";
    private static final String SAVE_STATE_INDEX = "ListPreferenceDialogFragment.index";
    private static final String SAVE_STATE_ENTRIES = "ListPreferenceDialogFragment.entries";
    private static final String SAVE_STATE_ENTRY_VALUES = "ListPreferenceDialogFragment.entryValues";
    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private CharSequence mDialogMessage, mDialogTitle, mNegativeButtonText;
    /**
     * Position in mEntries and mEntryValues of the checked item. It is -1 when the current value
     * matches no entry, and in that case nothing is checked and onDialogClosed saves nothing.
     */
    int mClickedDialogEntryIndex;

    public SVListPreferenceDialogFragment() {
    }

    /**
     * Initialize a ListPreferenceDialogFragment with a key.
     *
     * @param key Key.
     * @return Instance.
     */
    public static SVListPreferenceDialogFragment newInstance(String key) {
        // The Bundle holds only the preference key. The base class uses it to look up the
        // preference, so getListPreference works only after arguments are set this way.
        SVListPreferenceDialogFragment f = new SVListPreferenceDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve or create data
        if (savedInstanceState == null) {
            final ListPreference pref = getListPreference();
            // Both arrays are required because the dialog shows entries but saves entryValues by
            // the same index. A preference without them fails here, before any dialog is built.
            if (pref.getEntries() == null || pref.getEntryValues() == null) {
                throw new IllegalStateException(
                        "ListPreference requires an entries array and an entryValues array."
                );
            }
            // findIndexOfValue returns -1 for a null or unknown value. That value is kept as is
            // and passed on as the checked item of the list.
            mClickedDialogEntryIndex = pref.findIndexOfValue(pref.getValue());
            mEntries = pref.getEntries();
            mEntryValues = pref.getEntryValues();
            mDialogMessage = pref.getDialogMessage();
            mNegativeButtonText = pref.getNegativeButtonText();
            mDialogTitle = pref.getDialogTitle();

        } else {
            // If the key is missing the index falls back to 0, which selects the first entry, not
            // -1.
            mClickedDialogEntryIndex = savedInstanceState.getInt(SAVE_STATE_INDEX, 0);
            mEntries = savedInstanceState.getCharSequenceArray(SAVE_STATE_ENTRIES);
            mEntryValues = savedInstanceState.getCharSequenceArray(SAVE_STATE_ENTRY_VALUES);

            mDialogMessage = savedInstanceState.getCharSequence(SAVE_STATE_DIALOG_MESSAGE);
            mNegativeButtonText = savedInstanceState.getCharSequence(SAVE_STATE_DIALOG_NEGATIVE_BUTTON_TEXT);
            mDialogTitle = savedInstanceState.getCharSequence(SAVE_STATE_DIALOG_TITLE);

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // These keys must match the ones read in onCreate. A restored fragment never re-reads the
        // preference, so anything not saved here is lost after recreation.
        super.onSaveInstanceState(outState);
        // Save the dialog state
        outState.putInt(SAVE_STATE_INDEX, mClickedDialogEntryIndex);
        outState.putCharSequenceArray(SAVE_STATE_ENTRIES, mEntries);
        outState.putCharSequenceArray(SAVE_STATE_ENTRY_VALUES, mEntryValues);
        outState.putCharSequence(SAVE_STATE_DIALOG_MESSAGE, mDialogMessage);
        outState.putCharSequence(SAVE_STATE_DIALOG_NEGATIVE_BUTTON_TEXT, mNegativeButtonText);
        outState.putCharSequence(SAVE_STATE_DIALOG_TITLE, mDialogTitle);
    }

    private ListPreference getListPreference() {
        return (ListPreference) getPreference();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder ;
        // Theme mode 0 builds the builder with MyDialogStyleLight, and any other mode uses
        // MyDialogStyleDark.
        int currentThemeMode = ThemeManager.getInstance().getCurrentThemeMode();
        if(currentThemeMode == 0){
            builder = new AlertDialog.Builder(activity,R.style.MyDialogStyleLight)
                    .setTitle(mDialogTitle)
                    .setNegativeButton(mNegativeButtonText,this);
        }else{
            builder = new AlertDialog.Builder(activity,R.style.MyDialogStyleDark)
                    .setTitle(mDialogTitle)
                    .setNegativeButton(mNegativeButtonText,this);
        }

        // Get the custom view (or null).
        View contentView = onCreateDialogView(activity);
        // A custom content view is attached only when onCreateDialogView returns one. Otherwise
        // the dialog body is just the single-choice list added in onPrepareDialogBuilder.
        if (contentView != null) {
            // If custom view is supplied, bind it and add to the builder.
            onBindDialogView(contentView);
            builder.setView(contentView);
        }

        // Call ListPreference implementation.
        onPrepareDialogBuilder(builder);
        // The dialog is created before the super call, and the dialog returned is the one built
        // here with the chosen theme.
        final AlertDialog dialog = builder.create();

        // Perform any additional modificaions.
        super.onCreateDialog(savedInstanceState);

        // Return dialog.
        return dialog;
    }
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // Each tap stores the index and reports it as BUTTON_POSITIVE to the base class. It then
        // dismisses the dialog, and the base class turns that dismiss into onDialogClosed(true).
        // The tap therefore commits right away, with no OK step.
        builder.setSingleChoiceItems(mEntries, mClickedDialogEntryIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mClickedDialogEntryIndex = which;
                        SVListPreferenceDialogFragment.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
        // This runs after onCreateDialog has set a negative button, so clearing both buttons here
        // leaves no buttons on the dialog. The only way to choose is to tap an item.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);

        //-------- 自定义Title ----------
        View mDialogTitleLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_title_setting, null);
        TextView title = mDialogTitleLayout.findViewById(android.R.id.title);
        title.setVerticalScrollBarEnabled(false);
        TextView tvMessage = mDialogTitleLayout.findViewById(android.R.id.message);
        // Message row: with no message and a non-empty title it is hidden. With a message it is
        // shown with that text. With neither, the layout's own visibility is kept.
        if (TextUtils.isEmpty(mDialogMessage)) {
            if (! TextUtils.isEmpty(mDialogTitle)) {
                tvMessage.setVisibility(View.GONE);
            }
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(mDialogMessage);
        }
        title.setGravity(Gravity.LEFT);
        title.setText(mDialogTitle);
        builder.setCustomTitle(mDialogTitleLayout);
    }
    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A cancel (back key or touch outside) gives false. An index of -1 from an unmatched value
        // also skips saving.
        if (positiveResult && mClickedDialogEntryIndex >= 0) {
            String value = mEntryValues[mClickedDialogEntryIndex].toString();
            ListPreference preference = getListPreference();
            // The preference's change listener can veto the new value. In that case setValue is
            // never called and the stored value stays as it was.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
