/*
 * Adds a column layout to the base group record, filled either from explicit values or from a
 * server group record. The server path maps the record's layout string to SVCGroupLayout and then
 * goes through the four-argument initializer, so the same group ID and name checks apply to both.
 * description renders every field as an indented text block, with the layout shown by its numeric
 * id.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataGroupInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Arrays;

/**
 * [概要] 拡張グループ情報クラス<br>
 *
 *
 */
public class SVCGroupInfoEx extends SVCGroupInfo {
    // --- Property ---
    /** グループレイアウト */
    private SVCGroupLayout groupLayout;

    // ===============================================================================================
    // PUBLIC Method
    // ===============================================================================================

    public SVCGroupLayout groupLayout() {
        return groupLayout;
    }

    /**
     * 初期化
     */
    public void initWithGroupID(String groupID, String groupName, SVCGroupLayout groupLayout, String[] cameraIDs) {
        if (groupID == null) {
            throw new IllegalArgumentException("groupID is invalid.");
        }
        if (groupName == null) {
            throw new IllegalArgumentException("groupName is invalid.");
        }
        // The base class receives the ID, name and camera IDs; groupLayout is not checked and is
        // stored as given.
        super.initWithGorupID(groupID, groupName, cameraIDs);
        this.groupLayout = groupLayout;
    }

    public void initWithGroupID(String groupID, SRVDataGroupInfo srvGroupInfo) {
        // The layout string is converted while the arguments are evaluated, before the
        // four-argument initializer runs. So a missing layout throws "layoutType is invalid." even
        // when groupID is also null. srvGroupInfo itself must be non-null.
        initWithGroupID(
                groupID,
                srvGroupInfo.mGroupName(),
                convertLayoutTypeString2Enum(srvGroupInfo.mLayout()),
                srvGroupInfo.mCameraIDs());
    }

    /**
     * Matching is exact and case-sensitive. "layout3" gives c3, but "Layout3", "layout5" or any
     * other non-empty string falls back to c1. Only null or empty input throws.
     */
    private SVCGroupLayout convertLayoutTypeString2Enum(String layoutType) {
        if (layoutType == null || layoutType.isEmpty()) {
            throw new IllegalArgumentException("layoutType is invalid.");
        }
        SVCGroupLayout ret;
        if("layout2".equals(layoutType)) {
            ret = SVCGroupLayout.c2;
        }
        else if("layout3".equals(layoutType)) {
            ret = SVCGroupLayout.c3;
        }
        else if("layout4".equals(layoutType)) {
            ret = SVCGroupLayout.c4;
        }
        else {
            // default is 1 column
            ret = SVCGroupLayout.c1;
        }
        return ret;
    }

    @Override
    public String description(int count) {
        // Builds a run of count spaces used as the indent prefix. A negative count makes the array
        // allocation throw. With count 2, each field line starts with 2 + 4 = 6 spaces and the
        // closing ">;" line with 2.
        char[] spaces = new char[count];
        Arrays.fill(spaces, ' ');
        String sp = new String(spaces);

        // 改行するため冗長な記述になる
        String s = String.format("<%s:\n", this.getClass().getName());
        return new StringBuilder()
                .append(s)
                .append(String.format("%s    groupID = %s;\n", sp, this.groupID()))
                .append(String.format("%s    groupName = %s;\n", sp, this.groupName()))
                .append(String.format("%s    cameraIDs(%d) = %s;\n", sp, this.cameraIDs().length, UTLLogger.OUT_ARRAY(this.cameraIDs())))
                .append(String.format("%s    groupLayout = %d;\n", sp, this.groupLayout.get()))
                .append(String.format("%s>;\n", sp))
                .toString();
    }
}
