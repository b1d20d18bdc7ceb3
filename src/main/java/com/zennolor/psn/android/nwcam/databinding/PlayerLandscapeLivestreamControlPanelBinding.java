/*
 * Gives typed access to every view of the player_landscape_livestream_control_panel layout, so
 * callers can reach its buttons, rows and labels without their own findViewById calls. Either
 * inflate overload loads the layout and hands the new view to bind. bind looks up each required ID
 * under the root in a fixed nested order and casts each result to its declared widget class. Once
 * every lookup succeeds, it passes the views by position to the private constructor. The first ID
 * that cannot be found ends the search with a NullPointerException naming that ID's resource name.
 * All fields are final and set once, so a binding keeps pointing at the views of the tree it was
 * built from, and inflating again yields a new binding with new views.
 */
package com.zennolor.psn.android.nwcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.nwcam.widget.GlowTextView;

/**
 * Meets the ViewBinding contract by returning, from getRoot, the LinearLayout that bind received.
 * Since the constructor is private, instances come only from inflate or bind.
 */
public final class PlayerLandscapeLivestreamControlPanelBinding implements ViewBinding {
    /**
     * Each public view field below is final and is assigned once by the constructor from the
     * matching findViewById result in bind. None is null in a built binding, because bind throws
     * before construction if any lookup returns null.
     */
    public final Button btCnt101;
    public final Button btCnt102;
    public final Button btCnt103;
    public final Button btCnt10Home;
    public final Button btCnt11dw;
    public final Button btCnt12up;
    public final Button btCnt13l;
    public final Button btCnt14r;
    public final Button btCnt31280;
    public final Button btCnt3320;
    public final Button btCnt3640;
    public final Button btCnt51auto;
    public final Button btCnt52kin;
    public final Button btCnt53en02;
    /**
     * bind casts this one to ImageButton rather than Button. The layout element with ID
     * bt_forcus_ntx must therefore be an ImageButton or a subclass, or bind throws
     * ClassCastException.
     */
    public final ImageButton btForcusNtx;
    public final Button btPantilt;
    public final Button btPresetNxt;
    public final Button btResolNtx;
    public final Button btZoom2;
    public final Button btZoomIn;
    public final Button btZoomOut;
    public final Button btnRecord;
    public final Button btnSaveImg;
    public final Button captureButton;
    public final LinearLayout firstRow;
    public final LinearLayout forcusNTX;
    /**
     * Cast only to TextView, so any TextView subclass placed under these IDs in the layout still
     * binds.
     */
    public final TextView liveControlPanelStatus1;
    public final TextView liveControlPanelStatus2;
    public final LinearLayout llLand1;
    public final LinearLayout pantilt;
    /**
     * Not looked up by ID: bind passes the root view itself here, so this field and getRoot always
     * return the same LinearLayout object.
     */
    public final LinearLayout playerControlPanel;
    public final LinearLayout presetNXT;
    /**
     * Bound from R.id.resolNTX, while resolNtx on the next line comes from the separate ID
     * R.id.resol_ntx. The two field names differ only in letter case, so check which ID is meant
     * before editing either.
     */
    public final LinearLayout resolNTX;
    public final LinearLayout resolNtx;
    public final LinearLayout save;
    /**
     * The GlowTextView fields are cast to that widget class. Replacing those layout elements with
     * plain TextViews would make bind throw ClassCastException.
     */
    public final GlowTextView tvLiveControlPanelLandscapeFocus;
    public final GlowTextView tvLiveControlPanelLandscapePantilt;
    public final GlowTextView tvLiveControlPanelLandscapePreset;
    public final GlowTextView tvLiveControlPanelLandscapeResolution;
    public final GlowTextView tvLiveControlPanelLandscapeZoom;
    public final GlowTextView tvLiveControlPanelSave;
    public final GlowTextView txtRecord;
    /**
     * Bound from zoom_layout, the last ID that bind checks.
     */
    public final LinearLayout zoomLayout;
    /**
     * The layout's top-level element, cast to LinearLayout in bind and kept private so callers
     * reach it only through getRoot.
     */
    private final LinearLayout rootView;

    /**
     * Parameter order must match the argument order in bind exactly. Many parameters share the
     * type Button or LinearLayout, so a swapped pair still compiles and silently binds fields to
     * the wrong views.
     */
    private PlayerLandscapeLivestreamControlPanelBinding(LinearLayout rootView, Button btCnt101, Button btCnt102, Button btCnt103, Button btCnt10Home, Button btCnt11dw, Button btCnt12up, Button btCnt13l, Button btCnt14r, Button btCnt31280, Button btCnt3320, Button btCnt3640, Button btCnt51auto, Button btCnt52kin, Button btCnt53en02, ImageButton btForcusNtx, Button btPantilt, Button btPresetNxt, Button btResolNtx, Button btZoom2, Button btZoomIn, Button btZoomOut, Button btnRecord, Button btnSaveImg, Button captureButton, LinearLayout firstRow, LinearLayout forcusNTX, TextView liveControlPanelStatus1, TextView liveControlPanelStatus2, LinearLayout llLand1, LinearLayout pantilt, LinearLayout playerControlPanel, LinearLayout presetNXT, LinearLayout resolNTX, LinearLayout resolNtx, LinearLayout save, GlowTextView tvLiveControlPanelLandscapeFocus, GlowTextView tvLiveControlPanelLandscapePantilt, GlowTextView tvLiveControlPanelLandscapePreset, GlowTextView tvLiveControlPanelLandscapeResolution, GlowTextView tvLiveControlPanelLandscapeZoom, GlowTextView tvLiveControlPanelSave, GlowTextView txtRecord, LinearLayout zoomLayout) {
        // The constructor does no null checks of its own; it relies on bind having verified every
        // argument before calling it.
        this.rootView = rootView;
        this.btCnt101 = btCnt101;
        this.btCnt102 = btCnt102;
        this.btCnt103 = btCnt103;
        this.btCnt10Home = btCnt10Home;
        this.btCnt11dw = btCnt11dw;
        this.btCnt12up = btCnt12up;
        this.btCnt13l = btCnt13l;
        this.btCnt14r = btCnt14r;
        this.btCnt31280 = btCnt31280;
        this.btCnt3320 = btCnt3320;
        this.btCnt3640 = btCnt3640;
        this.btCnt51auto = btCnt51auto;
        this.btCnt52kin = btCnt52kin;
        this.btCnt53en02 = btCnt53en02;
        this.btForcusNtx = btForcusNtx;
        this.btPantilt = btPantilt;
        this.btPresetNxt = btPresetNxt;
        this.btResolNtx = btResolNtx;
        this.btZoom2 = btZoom2;
        this.btZoomIn = btZoomIn;
        this.btZoomOut = btZoomOut;
        this.btnRecord = btnRecord;
        this.btnSaveImg = btnSaveImg;
        this.captureButton = captureButton;
        this.firstRow = firstRow;
        this.forcusNTX = forcusNTX;
        this.liveControlPanelStatus1 = liveControlPanelStatus1;
        this.liveControlPanelStatus2 = liveControlPanelStatus2;
        this.llLand1 = llLand1;
        this.pantilt = pantilt;
        this.playerControlPanel = playerControlPanel;
        this.presetNXT = presetNXT;
        this.resolNTX = resolNTX;
        this.resolNtx = resolNtx;
        this.save = save;
        this.tvLiveControlPanelLandscapeFocus = tvLiveControlPanelLandscapeFocus;
        this.tvLiveControlPanelLandscapePantilt = tvLiveControlPanelLandscapePantilt;
        this.tvLiveControlPanelLandscapePreset = tvLiveControlPanelLandscapePreset;
        this.tvLiveControlPanelLandscapeResolution = tvLiveControlPanelLandscapeResolution;
        this.tvLiveControlPanelLandscapeZoom = tvLiveControlPanelLandscapeZoom;
        this.tvLiveControlPanelSave = tvLiveControlPanelSave;
        this.txtRecord = txtRecord;
        this.zoomLayout = zoomLayout;
    }

    /**
     * Returns the stored root unchanged on every call; it is the same object held in
     * playerControlPanel.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and without attaching. With no parent, the inflater cannot build
     * layout params for the root from one, so the container the caller later adds the view to must
     * supply them.
     */
    public static PlayerLandscapeLivestreamControlPanelBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null viewGroup with z false, the only combination where a null parent is
        // accepted, because addView is then never reached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must be non-null, or the addView call throws NullPointerException.
     * With z false, viewGroup may be null, and when given it is used only to build the root's
     * layout params.
     */
    public static PlayerLandscapeLivestreamControlPanelBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false makes the return value the inflated root itself. With true the
        // inflater would return viewGroup, and bind would then cast the parent and search the
        // wrong tree.
        View inflate = layoutInflater.inflate(R.layout.player_landscape_livestream_control_panel, viewGroup, false);
        if (z) {
            // The view is added before bind runs, so if bind then throws, the view is already a
            // child of viewGroup.
            viewGroup.addView(inflate);
        }
        // bind receives the freshly inflated view, not viewGroup, so its root cast and ID search
        // cover this layout's subtree alone, even when viewGroup already holds other children.
        return bind(inflate);
    }

    /**
     * Accepts any already-inflated view whose root is a LinearLayout and that contains all 42
     * required IDs in its tree; findViewById also matches the view itself. The root is not looked
     * up by ID but reused as playerControlPanel, which makes up the 43 public fields.
     */
    public static PlayerLandscapeLivestreamControlPanelBinding bind(View view) {
        // i holds the ID currently being searched for and is updated just before each lookup, so
        // the throw at the end reports exactly the ID that failed. Example: if bt_cnt10_1 and
        // bt_cnt10_2 are found but bt_cnt10_3 is absent, i equals R.id.bt_cnt10_3 when control
        // falls out of the nested ifs.
        int i = R.id.bt_cnt10_1;
        // Each result is cast as soon as it is found. A view with the right ID but the wrong class
        // throws ClassCastException at that point, not the NullPointerException below, while a
        // null result passes the cast and is caught by the check.
        Button button = (Button) view.findViewById(R.id.bt_cnt10_1);
        // The lookups are nested, so each runs only after the previous one succeeded. The first
        // null stops the search and skips all remaining IDs.
        if (button != null) {
            i = R.id.bt_cnt10_2;
            Button button2 = (Button) view.findViewById(R.id.bt_cnt10_2);
            if (button2 != null) {
                i = R.id.bt_cnt10_3;
                Button button3 = (Button) view.findViewById(R.id.bt_cnt10_3);
                if (button3 != null) {
                    i = R.id.bt_cnt10_home;
                    Button button4 = (Button) view.findViewById(R.id.bt_cnt10_home);
                    if (button4 != null) {
                        i = R.id.bt_cnt1_1dw;
                        Button button5 = (Button) view.findViewById(R.id.bt_cnt1_1dw);
                        if (button5 != null) {
                            i = R.id.bt_cnt1_2up;
                            Button button6 = (Button) view.findViewById(R.id.bt_cnt1_2up);
                            if (button6 != null) {
                                i = R.id.bt_cnt1_3l;
                                Button button7 = (Button) view.findViewById(R.id.bt_cnt1_3l);
                                if (button7 != null) {
                                    i = R.id.bt_cnt1_4r;
                                    Button button8 = (Button) view.findViewById(R.id.bt_cnt1_4r);
                                    if (button8 != null) {
                                        i = R.id.bt_cnt3_1280;
                                        Button button9 = (Button) view.findViewById(R.id.bt_cnt3_1280);
                                        if (button9 != null) {
                                            i = R.id.bt_cnt3_320;
                                            Button button10 = (Button) view.findViewById(R.id.bt_cnt3_320);
                                            if (button10 != null) {
                                                i = R.id.bt_cnt3_640;
                                                Button button11 = (Button) view.findViewById(R.id.bt_cnt3_640);
                                                if (button11 != null) {
                                                    i = R.id.bt_cnt5_1auto;
                                                    Button button12 = (Button) view.findViewById(R.id.bt_cnt5_1auto);
                                                    if (button12 != null) {
                                                        i = R.id.bt_cnt5_2kin;
                                                        Button button13 = (Button) view.findViewById(R.id.bt_cnt5_2kin);
                                                        if (button13 != null) {
                                                            i = R.id.bt_cnt5_3en02;
                                                            Button button14 = (Button) view.findViewById(R.id.bt_cnt5_3en02);
                                                            if (button14 != null) {
                                                                i = R.id.bt_forcus_ntx;
                                                                // The only ImageButton lookup; all other button IDs
                                                                // are cast to Button.
                                                                ImageButton imageButton = (ImageButton) view.findViewById(R.id.bt_forcus_ntx);
                                                                if (imageButton != null) {
                                                                    i = R.id.bt_pantilt;
                                                                    Button button15 = (Button) view.findViewById(R.id.bt_pantilt);
                                                                    if (button15 != null) {
                                                                        i = R.id.bt_preset_nxt;
                                                                        Button button16 = (Button) view.findViewById(R.id.bt_preset_nxt);
                                                                        if (button16 != null) {
                                                                            i = R.id.bt_resol_ntx;
                                                                            Button button17 = (Button) view.findViewById(R.id.bt_resol_ntx);
                                                                            if (button17 != null) {
                                                                                i = R.id.bt_zoom2;
                                                                                Button button18 = (Button) view.findViewById(R.id.bt_zoom2);
                                                                                if (button18 != null) {
                                                                                    i = R.id.bt_zoom_in;
                                                                                    Button button19 = (Button) view.findViewById(R.id.bt_zoom_in);
                                                                                    if (button19 != null) {
                                                                                        i = R.id.bt_zoom_out;
                                                                                        Button button20 = (Button) view.findViewById(R.id.bt_zoom_out);
                                                                                        if (button20 != null) {
                                                                                            i = R.id.btn_record;
                                                                                            Button button21 = (Button) view.findViewById(R.id.btn_record);
                                                                                            if (button21 != null) {
                                                                                                i = R.id.btn_save_img;
                                                                                                Button button22 = (Button) view.findViewById(R.id.btn_save_img);
                                                                                                if (button22 != null) {
                                                                                                    i = R.id.capture_button;
                                                                                                    Button button23 = (Button) view.findViewById(R.id.capture_button);
                                                                                                    if (button23 != null) {
                                                                                                        i = R.id.first_row;
                                                                                                        // From here the lookups move on to container
                                                                                                        // LinearLayouts, TextViews and GlowTextViews. Their
                                                                                                        // order fixes which missing ID is reported when
                                                                                                        // several are absent.
                                                                                                        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.first_row);
                                                                                                        if (linearLayout != null) {
                                                                                                            i = R.id.forcusNTX;
                                                                                                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(R.id.forcusNTX);
                                                                                                            if (linearLayout2 != null) {
                                                                                                                i = R.id.live_control_panel_status1;
                                                                                                                TextView textView = (TextView) view.findViewById(R.id.live_control_panel_status1);
                                                                                                                if (textView != null) {
                                                                                                                    i = R.id.live_control_panel_status2;
                                                                                                                    TextView textView2 = (TextView) view.findViewById(R.id.live_control_panel_status2);
                                                                                                                    if (textView2 != null) {
                                                                                                                        i = R.id.ll_land_1;
                                                                                                                        LinearLayout linearLayout3 = (LinearLayout) view.findViewById(R.id.ll_land_1);
                                                                                                                        if (linearLayout3 != null) {
                                                                                                                            i = R.id.pantilt;
                                                                                                                            LinearLayout linearLayout4 = (LinearLayout) view.findViewById(R.id.pantilt);
                                                                                                                            if (linearLayout4 != null) {
                                                                                                                                // The root cast sits in the middle of the chain and
                                                                                                                                // does not change i. It is reached only after the
                                                                                                                                // first 30 lookups succeed, so a root that is not a
                                                                                                                                // LinearLayout surfaces as ClassCastException only
                                                                                                                                // when those IDs are all present. When an earlier ID
                                                                                                                                // is missing, the NullPointerException comes first.
                                                                                                                                LinearLayout linearLayout5 = (LinearLayout) view;
                                                                                                                                i = R.id.presetNXT;
                                                                                                                                LinearLayout linearLayout6 = (LinearLayout) view.findViewById(R.id.presetNXT);
                                                                                                                                if (linearLayout6 != null) {
                                                                                                                                    i = R.id.resolNTX;
                                                                                                                                    // Looks up resolNTX here and resol_ntx on the next
                                                                                                                                    // step; both are required, so the layout must define
                                                                                                                                    // both IDs.
                                                                                                                                    LinearLayout linearLayout7 = (LinearLayout) view.findViewById(R.id.resolNTX);
                                                                                                                                    if (linearLayout7 != null) {
                                                                                                                                        i = R.id.resol_ntx;
                                                                                                                                        LinearLayout linearLayout8 = (LinearLayout) view.findViewById(R.id.resol_ntx);
                                                                                                                                        if (linearLayout8 != null) {
                                                                                                                                            i = R.id.save;
                                                                                                                                            LinearLayout linearLayout9 = (LinearLayout) view.findViewById(R.id.save);
                                                                                                                                            if (linearLayout9 != null) {
                                                                                                                                                i = R.id.tv_live_control_panel_landscape_focus;
                                                                                                                                                // The first of seven GlowTextView lookups. A plain
                                                                                                                                                // TextView under these IDs fails the cast with a
                                                                                                                                                // ClassCastException that bind does not catch.
                                                                                                                                                GlowTextView glowTextView = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_landscape_focus);
                                                                                                                                                if (glowTextView != null) {
                                                                                                                                                    i = R.id.tv_live_control_panel_landscape_pantilt;
                                                                                                                                                    GlowTextView glowTextView2 = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_landscape_pantilt);
                                                                                                                                                    if (glowTextView2 != null) {
                                                                                                                                                        i = R.id.tv_live_control_panel_landscape_preset;
                                                                                                                                                        GlowTextView glowTextView3 = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_landscape_preset);
                                                                                                                                                        if (glowTextView3 != null) {
                                                                                                                                                            i = R.id.tv_live_control_panel_landscape_resolution;
                                                                                                                                                            GlowTextView glowTextView4 = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_landscape_resolution);
                                                                                                                                                            if (glowTextView4 != null) {
                                                                                                                                                                i = R.id.tv_live_control_panel_landscape_zoom;
                                                                                                                                                                GlowTextView glowTextView5 = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_landscape_zoom);
                                                                                                                                                                if (glowTextView5 != null) {
                                                                                                                                                                    i = R.id.tv_live_control_panel_save;
                                                                                                                                                                    GlowTextView glowTextView6 = (GlowTextView) view.findViewById(R.id.tv_live_control_panel_save);
                                                                                                                                                                    if (glowTextView6 != null) {
                                                                                                                                                                        i = R.id.txt_record;
                                                                                                                                                                        GlowTextView glowTextView7 = (GlowTextView) view.findViewById(R.id.txt_record);
                                                                                                                                                                        if (glowTextView7 != null) {
                                                                                                                                                                            // The last of the 42 lookups. If only zoom_layout is
                                                                                                                                                                            // missing, every other view has already been found
                                                                                                                                                                            // and cast, and the message names zoom_layout.
                                                                                                                                                                            i = R.id.zoom_layout;
                                                                                                                                                                            LinearLayout linearLayout10 = (LinearLayout) view.findViewById(R.id.zoom_layout);
                                                                                                                                                                            if (linearLayout10 != null) {
                                                                                                                                                                                // Reached only when all 42 lookups succeeded.
                                                                                                                                                                                // linearLayout5 appears twice, as rootView and as
                                                                                                                                                                                // playerControlPanel, matching the constructor's
                                                                                                                                                                                // parameter order.
                                                                                                                                                                                return new PlayerLandscapeLivestreamControlPanelBinding(linearLayout5, button, button2, button3, button4, button5, button6, button7, button8, button9, button10, button11, button12, button13, button14, imageButton, button15, button16, button17, button18, button19, button20, button21, button22, button23, linearLayout, linearLayout2, textView, textView2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, linearLayout9, glowTextView, glowTextView2, glowTextView3, glowTextView4, glowTextView5, glowTextView6, glowTextView7, linearLayout10);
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
        }
        // Reached whenever any lookup returned null, since the only path that completes every
        // check returns at the constructor call. getResourceName turns the numeric ID in i into
        // its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
