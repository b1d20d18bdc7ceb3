/*
 * Holds one camera group: its ID, display name and member camera IDs, plus a debug dump.
 * initWithGorupID sets all three together and returns this, so creating and setting up a group
 * fits in one expression. The two constants give the ID and display name used for a group covering
 * every device.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Arrays;

public class SVCGroupInfo {

    public static final String SVC_ALL_CAMERA_GROUP_ID = "GGGGGGGGGGGGG";
    public static final String SVC_ALL_CAMERA_GROUP_NAME = "全ての機器";

    private String groupID;
    private String groupName;
    private String[] cameraIDs;

    public String groupID() {
        return this.groupID;
    }

    public String groupName() {
        return this.groupName;
    }

    public String[] cameraIDs() {
        return this.cameraIDs;
    }

    public SVCGroupInfo initWithGorupID(String group_id, String group_name, String[] camera_id_list) {
        this.groupID = group_id;
        this.groupName = group_name;
        // Clones the array so later changes to the caller's array do not change the group; a null
        // list throws NullPointerException.
        this.cameraIDs = camera_id_list.clone();
        return this;
    }

    public String description(int indent_width) {
        char[] charray = new char[indent_width];
        Arrays.fill(charray, ' ');
        String indent = new String(charray);

        String ret = String.format("<%s: \n", this.getClass().getName());
        ret += String.format("%s    groupID = %s;\n", indent, this.groupID);
        ret += String.format("%s    groupName = %s;\n", indent, this.groupName);
        // Prints the member count before the list, e.g. three IDs print as cameraIDs(3).
        ret += String.format("%s    cameraIDs(%d) = %s;\n", indent, this.cameraIDs.length, UTLLogger.OUT_ARRAY(this.cameraIDs));
        ret += String.format("%s>;\n", indent);

        return ret;
    }
}
