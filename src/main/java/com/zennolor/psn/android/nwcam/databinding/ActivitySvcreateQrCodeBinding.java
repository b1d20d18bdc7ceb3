/*
 * Holds typed references to the views of the activity_svcreate_qr_code layout, so callers reach
 * them through fields instead of repeated findViewById calls. Either inflate overload builds the
 * layout and hands its root to bind. bind looks up each required child id in turn and, only when
 * all are found, passes them by position to the private constructor. A missing id makes bind throw
 * a NullPointerException that names that id, so a returned binding has every field set. The root
 * must be a LinearLayout, which getRoot returns unchanged.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;

/**
 * Every field is final and is assigned once in the constructor, so a binding stays tied to the one
 * view tree it was bound to.
 */
public final class ActivitySvcreateQrCodeBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout. It is private and exposed only through
     * getRoot, and it is the tree in which every other field was looked up.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under R.id.back, the first id bind checks; if it is absent the exception names back
     * even when later ids are also missing.
     */
    @NonNull
    public final Button back;

    /**
     * Bound from R.id.create_qr_code; the underscored id becomes this camelCase field, the pattern
     * that links most fields here to their layout ids.
     */
    @NonNull
    public final Button createQrCode;

    @NonNull
    public final TextView deviceSearchText;

    /**
     * Typed as TextView, not EditText, although it shares the et prefix with the EditText fields.
     * bind casts R.id.et_connection_mode to TextView, so only TextView methods are available
     * through this field.
     */
    @NonNull
    public final TextView etConnectionMode;

    /**
     * One of five EditText fields (etDefaultGateway, etIpAddress, etNetworkKeyInput, etSsidInput,
     * etSubnetMask). If one of these ids names a widget that is not an EditText, the cast in bind
     * throws ClassCastException rather than the missing-view exception.
     */
    @NonNull
    public final EditText etDefaultGateway;

    /**
     * Likewise a TextView behind an et_ id; etNetworkMode is the third field of this kind.
     */
    @NonNull
    public final TextView etEncryptionMode;

    @NonNull
    public final EditText etIpAddress;

    @NonNull
    public final EditText etNetworkKeyInput;

    @NonNull
    public final TextView etNetworkMode;

    @NonNull
    public final EditText etSsidInput;

    @NonNull
    public final EditText etSubnetMask;

    /**
     * Named after the layout id R.id.imageView as it stands, unlike the underscored ids used for
     * most other fields.
     */
    @NonNull
    public final ImageView imageView;

    /**
     * Bound from R.id.next_button_camera_guide_1. With nextButtonCameraGuide2 and nextButtonGuide
     * these are three of the five Button fields, alongside back and createQrCode.
     */
    @NonNull
    public final Button nextButtonCameraGuide1;

    @NonNull
    public final Button nextButtonCameraGuide2;

    @NonNull
    public final Button nextButtonGuide;

    /**
     * A LinearLayout container from R.id.qr_code_camera_guide_1, held as a layout rather than a
     * leaf widget, so calls on it act on the whole group of views it contains.
     */
    @NonNull
    public final LinearLayout qrCodeCameraGuide1;

    @NonNull
    public final LinearLayout qrCodeCameraGuide2;

    /**
     * Bound from R.id.qr_code_display_text_2_camera_guide_1; the 2 sits at a different position in
     * the field name than in the id, so search by id when tracing it in the layout.
     */
    @NonNull
    public final TextView qrCodeDisplayText2CameraGuide1;

    @NonNull
    public final TextView qrCodeDisplayTextCameraGuide1;

    @NonNull
    public final TextView qrCodeDisplayTextCameraGuide2;

    /**
     * Another LinearLayout container, from R.id.qr_code_guide; with qrCodeCameraGuide1,
     * qrCodeCameraGuide2 and the root there are four LinearLayout references in this binding.
     */
    @NonNull
    public final LinearLayout qrCodeGuide;

    /**
     * The only ScrollView field; bound from R.id.qr_code_input.
     */
    @NonNull
    public final ScrollView qrCodeInput;

    /**
     * The TableLayout from R.id.setting_input. The six TableRow fields are looked up from the same
     * root, so nothing here checks that they sit inside this table.
     */
    @NonNull
    public final TableLayout settingInput;

    /**
     * Bound from R.id.step1_1; the underscore between the digits is dropped in the field name, as
     * it is for R.id.step1_2 and step12.
     */
    @NonNull
    public final ImageView step11;

    @NonNull
    public final ImageView step12;

    /**
     * Bound from R.id.step2, an id that already has no underscore.
     */
    @NonNull
    public final ImageView step2;

    @NonNull
    public final TableRow tableRowConnectionMode;

    /**
     * Bound from R.id.tableRow_default_gateway, which mixes camelCase with underscores. The ip
     * address and subnet mask rows use the same tableRow_ form, while the connection, encryption
     * and network mode rows use ids starting with table_row_.
     */
    @NonNull
    public final TableRow tableRowDefaultGateway;

    @NonNull
    public final TableRow tableRowEncryptionMode;

    @NonNull
    public final TableRow tableRowIpAddress;

    @NonNull
    public final TableRow tableRowNetworkMode;

    @NonNull
    public final TableRow tableRowSubnetMask;

    /**
     * One of nine TextView fields with the tv prefix, each bound from an id starting with tv_.
     * They share their type with etConnectionMode, etEncryptionMode and etNetworkMode, so only the
     * prefix tells the two groups apart.
     */
    @NonNull
    public final TextView tvConnectionMode;

    @NonNull
    public final TextView tvCreateQrCodeTitle;

    @NonNull
    public final TextView tvDefaultGateway;

    @NonNull
    public final TextView tvEncryptionMode;

    @NonNull
    public final TextView tvIpAddress;

    @NonNull
    public final TextView tvNetworkKey;

    @NonNull
    public final TextView tvNetworkMode;

    @NonNull
    public final TextView tvSsid;

    @NonNull
    public final TextView tvSubnetMask;

    /**
     * Private, so instances come only from bind. The 42 parameters are positional and many share a
     * type (16 TextView, 5 EditText, 6 TableRow, 5 Button), so reordering either this list or the
     * argument list in bind still compiles but wires views to the wrong fields.
     */
    private ActivitySvcreateQrCodeBinding(@NonNull LinearLayout linearLayout, @NonNull Button button, @NonNull Button button2, @NonNull TextView textView, @NonNull TextView textView2, @NonNull EditText editText, @NonNull TextView textView3, @NonNull EditText editText2, @NonNull EditText editText3, @NonNull TextView textView4, @NonNull EditText editText4, @NonNull EditText editText5, @NonNull ImageView imageView2, @NonNull Button button3, @NonNull Button button4, @NonNull Button button5, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull TextView textView5, @NonNull TextView textView6, @NonNull TextView textView7, @NonNull LinearLayout linearLayout4, @NonNull ScrollView scrollView, @NonNull TableLayout tableLayout, @NonNull ImageView imageView3, @NonNull ImageView imageView4, @NonNull ImageView imageView5, @NonNull TableRow tableRow, @NonNull TableRow tableRow2, @NonNull TableRow tableRow3, @NonNull TableRow tableRow4, @NonNull TableRow tableRow5, @NonNull TableRow tableRow6, @NonNull TextView textView8, @NonNull TextView textView9, @NonNull TextView textView10, @NonNull TextView textView11, @NonNull TextView textView12, @NonNull TextView textView13, @NonNull TextView textView14, @NonNull TextView textView15, @NonNull TextView textView16) {
        // Assignments follow parameter order exactly, and each field keeps the reference it is
        // given here for the life of the binding.
        this.rootView = linearLayout;
        this.back = button;
        this.createQrCode = button2;
        this.deviceSearchText = textView;
        this.etConnectionMode = textView2;
        this.etDefaultGateway = editText;
        this.etEncryptionMode = textView3;
        this.etIpAddress = editText2;
        this.etNetworkKeyInput = editText3;
        this.etNetworkMode = textView4;
        this.etSsidInput = editText4;
        this.etSubnetMask = editText5;
        this.imageView = imageView2;
        this.nextButtonCameraGuide1 = button3;
        this.nextButtonCameraGuide2 = button4;
        this.nextButtonGuide = button5;
        this.qrCodeCameraGuide1 = linearLayout2;
        this.qrCodeCameraGuide2 = linearLayout3;
        this.qrCodeDisplayText2CameraGuide1 = textView5;
        this.qrCodeDisplayTextCameraGuide1 = textView6;
        this.qrCodeDisplayTextCameraGuide2 = textView7;
        this.qrCodeGuide = linearLayout4;
        this.qrCodeInput = scrollView;
        this.settingInput = tableLayout;
        this.step11 = imageView3;
        this.step12 = imageView4;
        this.step2 = imageView5;
        this.tableRowConnectionMode = tableRow;
        this.tableRowDefaultGateway = tableRow2;
        this.tableRowEncryptionMode = tableRow3;
        this.tableRowIpAddress = tableRow4;
        this.tableRowNetworkMode = tableRow5;
        this.tableRowSubnetMask = tableRow6;
        this.tvConnectionMode = textView8;
        this.tvCreateQrCodeTitle = textView9;
        this.tvDefaultGateway = textView10;
        this.tvEncryptionMode = textView11;
        this.tvIpAddress = textView12;
        this.tvNetworkKey = textView13;
        this.tvNetworkMode = textView14;
        this.tvSsid = textView15;
        this.tvSubnetMask = textView16;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, as ViewBinding requires; it is
        // non-null for any constructed binding because bind dereferences the view before
        // construction.
        return this.rootView;
    }

    @NonNull
    public static ActivitySvcreateQrCodeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the layout is inflated without a parent and nothing
        // is attached; the caller must add getRoot() to a hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySvcreateQrCodeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is always false here so that LayoutInflater returns the inflated root
        // rather than the parent. The parent, when given, still supplies layout parameters, and
        // attaching is done by hand below.
        View inflate = layoutInflater.inflate(R.layout.activity_svcreate_qr_code, viewGroup, false);
        // When z is true, viewGroup must be non-null, or addView is called on null and throws
        // NullPointerException. The view is added before bind runs, so a bind failure still leaves
        // it attached.
        if (z) {
            viewGroup.addView(inflate);
        }
        // Binding the freshly inflated root, not viewGroup, keeps the lookups scoped to this
        // layout's own views.
        return bind(inflate);
    }

    @NonNull
    public static ActivitySvcreateQrCodeBinding bind(@NonNull View view) {
        // i always holds the id about to be looked up, so when a lookup returns null the throw at
        // the end reports exactly that id. For example, if R.id.back and R.id.create_qr_code
        // resolve but R.id.device_search_text does not, i is R.id.device_search_text when control
        // falls out of the nesting.
        int i = R.id.back;
        // findViewById searches the view and its descendants and returns null when nothing
        // matches. A match of another class makes the cast throw ClassCastException before the
        // null check is reached.
        Button button = (Button) view.findViewById(R.id.back);
        if (button != null) {
            i = R.id.create_qr_code;
            Button button2 = (Button) view.findViewById(R.id.create_qr_code);
            if (button2 != null) {
                i = R.id.device_search_text;
                TextView textView = (TextView) view.findViewById(R.id.device_search_text);
                if (textView != null) {
                    i = R.id.et_connection_mode;
                    // Cast to TextView although the id begins with et_, matching the type of
                    // etConnectionMode; an EditText in the layout would still pass this cast,
                    // since EditText extends TextView.
                    TextView textView2 = (TextView) view.findViewById(R.id.et_connection_mode);
                    if (textView2 != null) {
                        i = R.id.et_default_gateway;
                        EditText editText = (EditText) view.findViewById(R.id.et_default_gateway);
                        if (editText != null) {
                            i = R.id.et_encryption_mode;
                            TextView textView3 = (TextView) view.findViewById(R.id.et_encryption_mode);
                            if (textView3 != null) {
                                i = R.id.et_ip_address;
                                EditText editText2 = (EditText) view.findViewById(R.id.et_ip_address);
                                if (editText2 != null) {
                                    i = R.id.et_network_key_input;
                                    EditText editText3 = (EditText) view.findViewById(R.id.et_network_key_input);
                                    if (editText3 != null) {
                                        i = R.id.et_network_mode;
                                        TextView textView4 = (TextView) view.findViewById(R.id.et_network_mode);
                                        if (textView4 != null) {
                                            i = R.id.et_ssid_input;
                                            EditText editText4 = (EditText) view.findViewById(R.id.et_ssid_input);
                                            if (editText4 != null) {
                                                i = R.id.et_subnet_mask;
                                                EditText editText5 = (EditText) view.findViewById(R.id.et_subnet_mask);
                                                if (editText5 != null) {
                                                    i = R.id.imageView;
                                                    ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView);
                                                    if (imageView2 != null) {
                                                        i = R.id.next_button_camera_guide_1;
                                                        Button button3 = (Button) view.findViewById(R.id.next_button_camera_guide_1);
                                                        if (button3 != null) {
                                                            i = R.id.next_button_camera_guide_2;
                                                            Button button4 = (Button) view.findViewById(R.id.next_button_camera_guide_2);
                                                            if (button4 != null) {
                                                                i = R.id.next_button_guide;
                                                                Button button5 = (Button) view.findViewById(R.id.next_button_guide);
                                                                if (button5 != null) {
                                                                    i = R.id.qr_code_camera_guide_1;
                                                                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.qr_code_camera_guide_1);
                                                                    if (linearLayout != null) {
                                                                        i = R.id.qr_code_camera_guide_2;
                                                                        LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.qr_code_camera_guide_2);
                                                                        if (linearLayout2 != null) {
                                                                            i = R.id.qr_code_display_text_2_camera_guide_1;
                                                                            TextView textView5 = (TextView) view.findViewById(R.id.qr_code_display_text_2_camera_guide_1);
                                                                            if (textView5 != null) {
                                                                                i = R.id.qr_code_display_text_camera_guide_1;
                                                                                TextView textView6 = (TextView) view.findViewById(R.id.qr_code_display_text_camera_guide_1);
                                                                                if (textView6 != null) {
                                                                                    i = R.id.qr_code_display_text_camera_guide_2;
                                                                                    TextView textView7 = (TextView) view.findViewById(R.id.qr_code_display_text_camera_guide_2);
                                                                                    if (textView7 != null) {
                                                                                        i = R.id.qr_code_guide;
                                                                                        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.qr_code_guide);
                                                                                        if (linearLayout3 != null) {
                                                                                            i = R.id.qr_code_input;
                                                                                            ScrollView scrollView = (ScrollView) view.findViewById(R.id.qr_code_input);
                                                                                            if (scrollView != null) {
                                                                                                i = R.id.setting_input;
                                                                                                TableLayout tableLayout = (TableLayout) view.findViewById(R.id.setting_input);
                                                                                                if (tableLayout != null) {
                                                                                                    i = R.id.step1_1;
                                                                                                    ImageView imageView3 = (ImageView) view.findViewById(R.id.step1_1);
                                                                                                    if (imageView3 != null) {
                                                                                                        i = R.id.step1_2;
                                                                                                        ImageView imageView4 = (ImageView) view.findViewById(R.id.step1_2);
                                                                                                        if (imageView4 != null) {
                                                                                                            i = R.id.step2;
                                                                                                            ImageView imageView5 = (ImageView) view.findViewById(R.id.step2);
                                                                                                            if (imageView5 != null) {
                                                                                                                i = R.id.table_row_connection_mode;
                                                                                                                TableRow tableRow = (TableRow) view.findViewById(R.id.table_row_connection_mode);
                                                                                                                if (tableRow != null) {
                                                                                                                    // The gateway row's id uses the tableRow_ spelling.
                                                                                                                    // Renaming it in the layout changes the generated R
                                                                                                                    // constant, so this line and the field stop
                                                                                                                    // compiling until they are updated together.
                                                                                                                    i = R.id.tableRow_default_gateway;
                                                                                                                    TableRow tableRow2 = (TableRow) view.findViewById(R.id.tableRow_default_gateway);
                                                                                                                    if (tableRow2 != null) {
                                                                                                                        i = R.id.table_row_encryption_mode;
                                                                                                                        TableRow tableRow3 = (TableRow) view.findViewById(R.id.table_row_encryption_mode);
                                                                                                                        if (tableRow3 != null) {
                                                                                                                            i = R.id.tableRow_ip_address;
                                                                                                                            TableRow tableRow4 = (TableRow) view.findViewById(R.id.tableRow_ip_address);
                                                                                                                            if (tableRow4 != null) {
                                                                                                                                i = R.id.table_row_network_mode;
                                                                                                                                TableRow tableRow5 = (TableRow) view.findViewById(R.id.table_row_network_mode);
                                                                                                                                if (tableRow5 != null) {
                                                                                                                                    i = R.id.tableRow_subnet_mask;
                                                                                                                                    TableRow tableRow6 = (TableRow) view.findViewById(R.id.tableRow_subnet_mask);
                                                                                                                                    if (tableRow6 != null) {
                                                                                                                                        i = R.id.tv_connection_mode;
                                                                                                                                        TextView textView8 = (TextView) view.findViewById(R.id.tv_connection_mode);
                                                                                                                                        if (textView8 != null) {
                                                                                                                                            i = R.id.tv_create_qr_code_title;
                                                                                                                                            TextView textView9 = (TextView) view.findViewById(R.id.tv_create_qr_code_title);
                                                                                                                                            if (textView9 != null) {
                                                                                                                                                i = R.id.tv_default_gateway;
                                                                                                                                                TextView textView10 = (TextView) view.findViewById(R.id.tv_default_gateway);
                                                                                                                                                if (textView10 != null) {
                                                                                                                                                    i = R.id.tv_encryption_mode;
                                                                                                                                                    TextView textView11 = (TextView) view.findViewById(R.id.tv_encryption_mode);
                                                                                                                                                    if (textView11 != null) {
                                                                                                                                                        i = R.id.tv_ip_address;
                                                                                                                                                        TextView textView12 = (TextView) view.findViewById(R.id.tv_ip_address);
                                                                                                                                                        if (textView12 != null) {
                                                                                                                                                            i = R.id.tv_network_key;
                                                                                                                                                            TextView textView13 = (TextView) view.findViewById(R.id.tv_network_key);
                                                                                                                                                            if (textView13 != null) {
                                                                                                                                                                i = R.id.tv_network_mode;
                                                                                                                                                                TextView textView14 = (TextView) view.findViewById(R.id.tv_network_mode);
                                                                                                                                                                if (textView14 != null) {
                                                                                                                                                                    i = R.id.tv_ssid;
                                                                                                                                                                    TextView textView15 = (TextView) view.findViewById(R.id.tv_ssid);
                                                                                                                                                                    if (textView15 != null) {
                                                                                                                                                                        i = R.id.tv_subnet_mask;
                                                                                                                                                                        TextView textView16 = (TextView) view.findViewById(R.id.tv_subnet_mask);
                                                                                                                                                                        if (textView16 != null) {
                                                                                                                                                                            // Reached only when all 41 lookups succeed. The root
                                                                                                                                                                            // view is cast to LinearLayout here, so a layout
                                                                                                                                                                            // whose root is another type fails with
                                                                                                                                                                            // ClassCastException at this point, after every
                                                                                                                                                                            // child was found.
                                                                                                                                                                            return new ActivitySvcreateQrCodeBinding((LinearLayout) view, button, button2, textView, textView2, editText, textView3, editText2, editText3, textView4, editText4, editText5, imageView2, button3, button4, button5, linearLayout, linearLayout2, textView5, textView6, textView7, linearLayout3, scrollView, tableLayout, imageView3, imageView4, imageView5, tableRow, tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, textView8, textView9, textView10, textView11, textView12, textView13, textView14, textView15, textView16);
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any check above fails. getResourceName turns the integer in i into its full
        // resource name, so the message carries a readable id instead of a raw number. Throwing
        // here means callers never receive a partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
