/*
 * Holds the app-wide session state built from a server login response and turns it into
 * service-level group and camera views. `sharedInstance` lazily creates one object that starts
 * with an empty, logged-out session. `initWithSrvInfo` fills the base session from the server
 * information and login data, building the groups with `getGroupInfos` and the cameras with
 * `getCameraInfos`. It keeps the raw login data so that `compareSrvLoginInfo` can later compare a
 * newer response field by field and report whether a resync is needed. `sessionInfo` hands out a
 * plain `SVCSessionInfo` snapshot, and `clearSessionInfo` resets the base session on logout.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataCameraInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataDispInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataGroupInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * セッションに関する情報を保持します。
 */
public class SVCSessionInfoEx extends SVCSessionInfo {

    /**
     * Server information from the last login, read by `serverDateOfLogin` and `tickCountOfLogin`.
     * The constructor gives it an empty `SRVInformation`, so those getters can be called before
     * any login.
     */
    private SRVInformation srvInformation;
    public SRVInformation srvInformation() {
        return srvInformation;
    }
    /**
     * Replaces the stored server information directly, without touching the session fields that
     * `initWithSrvInfo` derives from it.
     */
    public void srvInformation(SRVInformation srvInformation) {
        this.srvInformation = srvInformation;
    }

    /**
     * サーバーバージョン
     */
    private String serverVersion;
    public String serverVersion() {
        return this.serverVersion;
    }

    /**
     * デバイスの再同期理由
     */
    private String reloadReason;
    public String reloadReason() {
        return this.reloadReason;
    }

    /**
     * コントラクトが存在するか否か
     */
    private boolean isContracted;
    public boolean isContracted() {
        return this.isContracted;
    }

    /**
     * User number taken from the login data's `mUID()` in `initWithSrvInfo`. `clearSessionInfo`
     * does not reset it.
     */
    private long userSeqNumber;
    public long userSeqNumber() {
        return this.userSeqNumber;
    }

    /* singleton */
    private static SVCSessionInfoEx mInstance;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * it first cannot each build their own object.
     */
    public static synchronized SVCSessionInfoEx sharedInstance() {
        if (null == mInstance) {
            mInstance = new SVCSessionInfoEx();
        }
        return mInstance;
    }

    /**
     * Private so that `sharedInstance` is the only way to get an object. It starts logged out,
     * with empty IDs and version and null groups and cameras.
     */
    private SVCSessionInfoEx() {
        super.initWithSessionID("", "", false, null, null);
        this.serverVersion = "";
        this.reloadReason = "";
        this.isContracted = false;
        srvInformation = new SRVInformation();
    }

    private SVCGroupLayout groupLayout;
    public SVCGroupLayout groupLayout() {
        return this.groupLayout;
    }

    /**
     * サーバー情報とログイン情報からセッション情報を設定する
     * @param srvInformation
     * @param srvLoginInfo
     * @throws IllegalArgumentException
     */
    public void initWithSrvInfo(SRVInformation srvInformation, SRVDataLoginInfo srvLoginInfo) {
        // Both arguments are read right away, so a null one is rejected with
        // `IllegalArgumentException` before any state changes.
        if (null == srvInformation) {
            throw new IllegalArgumentException("srvLoginInfo is invalid.");
        }
        if (null == srvLoginInfo) {
            throw new IllegalArgumentException("srvLoginInfo is invalid.");
        }
        // Groups and cameras are built only when the login data says the user is logged in;
        // otherwise the base session gets null for both. The base session is set first, and the
        // fields of this class are filled afterwards.
        super.initWithSessionID(
                srvInformation.mSessionID(),
                srvLoginInfo.mContractID(),
                srvLoginInfo.mLogined(),
                srvLoginInfo.mLogined() ? getGroupInfos(srvLoginInfo) : null,
                srvLoginInfo.mLogined() ? getCameraInfos(srvLoginInfo) : null
                );
        this.serverVersion = srvLoginInfo.mVer();
        this.reloadReason = "";
        // The contract flag comes from the login data's `mIsSuper()`.
        this.isContracted = srvLoginInfo.mIsSuper();
        this.userSeqNumber = srvLoginInfo.mUID();
        // The raw login data is kept so that `compareSrvLoginInfo` and
        // `getSrvCameraInfoWithCamraID` can read it later; both need this method to have run
        // first.
        this.srvLoginInfo = srvLoginInfo;
        this.srvInformation = srvInformation;
    }

    /**
     * Builds a new plain `SVCSessionInfo` from the current state. Groups come as fresh
     * `SVCGroupInfo` copies from `svcGroupInfos`, and the camera map is the one returned by the
     * base `cameraInfos()`.
     */
    public SVCSessionInfo sessionInfo() {
        SVCSessionInfo sessionInfo = new SVCSessionInfo();
        sessionInfo.initWithSessionID(sessionID(), contractId(), logined(), svcGroupInfos(), cameraInfos());
        return sessionInfo;
    }

    /**
     * get service device information in dispInfos
     * @param srvLoginInfo
     * @return
     */
    public SVCGroupInfo[] getGroupInfos(SRVDataLoginInfo srvLoginInfo) {
        // Walks the display list in server order and sorts each entry by its type. Camera entries
        // only collect their IDs, and group entries become `SVCGroupInfoEx` objects in display
        // order; entries of any other type are skipped.
        List<SVCGroupInfo> svcGroupInfos = new ArrayList<SVCGroupInfo>();
        List<String> cameraIDs = new ArrayList<String>();
        for (SRVDataDispInfo dispInfo : srvLoginInfo.mDispInfo()) {
            if ("camera".equals(dispInfo.mType())) {
                cameraIDs.add(dispInfo.mID());
            } else if ("group".equals(dispInfo.mType())) {
                // The group details are looked up in the login data's group map by the display
                // entry's ID.
                SRVDataGroupInfo groupInfo = srvLoginInfo.mGroupInfo().get(dispInfo.mID());
                SVCGroupInfoEx groupInfoEx = new SVCGroupInfoEx();
                groupInfoEx.initWithGroupID(dispInfo.mID(), groupInfo);
                svcGroupInfos.add(groupInfoEx);
            }
        }

        // Every camera that sits directly in the display list, not inside a group, goes into one
        // catch-all group with a fixed ID, the name "全ての機器" and layout `c1`. For example, the
        // display list [camera A, group G1, camera B] gives [catch-all {A, B}, G1].
        SVCGroupInfoEx groupInfoEx = new SVCGroupInfoEx();
        groupInfoEx.initWithGroupID(
                "GGGGGGGGGGGGG",
                "全ての機器",
                SVCGroupLayout.c1,
                cameraIDs.toArray(new String[cameraIDs.size()]));
        // Inserting at 0 puts the catch-all group before all server groups, so callers can rely on
        // index 0 being that group even when the display list has no cameras.
        svcGroupInfos.add(0, groupInfoEx); // index0 is nongroup

        return svcGroupInfos.toArray(new SVCGroupInfo[svcGroupInfos.size()]);
    }

    /**
     * get service camera information in cameraInfos
     * @param srvLoginInfo
     * @return
     */
    private Map<String, SVCCameraInfo> getCameraInfos(SRVDataLoginInfo srvLoginInfo) {
        // Builds one `SVCCameraInfoEx` per camera in the login data, keyed by the same camera ID,
        // so lookups by ID work the same on both maps.
        Map<String, SVCCameraInfo> cameraInfos = new HashMap<String, SVCCameraInfo>();
        for (Map.Entry<String, SRVDataCameraInfo> entry : srvLoginInfo.mCameraInfo().entrySet()) {
            SRVDataCameraInfo srvCameraInfo = entry.getValue();
            SVCCameraInfoEx cameraInfoEx = new SVCCameraInfoEx();
            cameraInfoEx.initWithCameraID(entry.getKey(), entry.getValue());
            cameraInfos.put(entry.getKey(), cameraInfoEx);
        }
        return cameraInfos;
    }

    /**
     * Copies each held group into a plain `SVCGroupInfo` carrying only its ID, name and camera
     * IDs, keeping the order. It returns null when the session has no groups, for example when
     * logged out.
     */
    private SVCGroupInfo[] svcGroupInfos() {
        if (null == groupInfos()) {
            return null;
        }
        List<SVCGroupInfo> groups = new ArrayList<SVCGroupInfo>();
        for (SVCGroupInfo g : groupInfos()) {
            SVCGroupInfo ng = new SVCGroupInfo();
            ng.initWithGorupID(g.groupID(), g.groupName(), g.cameraIDs());
            groups.add(ng);
        }
        return groups.toArray(new SVCGroupInfo[groups.size()]);
    }

    /**
     * Copies each held camera into a plain `SVCCameraInfo`, or returns null when there are none.
     * The cast needs every value to be an `SVCCameraInfoEx`, as `getCameraInfos` builds them.
     */
    private Map<String, SVCCameraInfo> svcCameraInfos() {
        if (null == cameraInfos()) {
            return null;
        }
        Map<String, SVCCameraInfo> cameras = new HashMap<String, SVCCameraInfo>();
        for (Map.Entry<String, SVCCameraInfo> entry : cameraInfos().entrySet()) {
            SVCCameraInfoEx c = (SVCCameraInfoEx) entry.getValue();
            SVCCameraInfo nc = new SVCCameraInfo();
            // The sixth value is true only for the `LiveOnly` and `LiveOnlyOldCamera` statuses.
            // Recording is reported only when the service is enabled: with `enableService` false
            // and `enableRecord` true, the copy gets false.
            nc.initWithCameraID(
                    c.cameraID(),
                    c.cameraName(),
                    c.cameraStatus(),
                    c.enablePTZ(),
                    c.enableH264(),
                    c.cameraStatus() == SVCCameraStatus.LiveOnly
                            || c.cameraStatus() == SVCCameraStatus.LiveOnlyOldCamera,
                    c.enableService() ? c.enableRecord() : false,
                    c.recMode());
            cameras.put(entry.getKey(), nc);
        }
        return cameras;
    }

    public Date serverDateOfLogin() {
        return srvInformation.mServerDate();
    }

    public long tickCountOfLogin() {
        return srvInformation.mTickCount();
    }

    /**
     * ログアウトの時、
     * - dispInfos/groupInfos/cameraInfos/contractID/valid/ver/是否为超级会员权限 到空になる
     */
    public void clearSessionInfo() {
        super.initWithSessionID("", "", false, null, null);
        this.serverVersion = "";
        this.reloadReason = "";
        this.isContracted = false;
    }

    /**
     * カメラIDを指定してServerDataCameraを取得する
     * @param cameraID
     * @return
     */
    public SRVDataCameraInfo getSrvCameraInfoWithCamraID(String cameraID) {
        // Reads the raw login data kept by `initWithSrvInfo`. When that data was not logged in, or
        // the ID is unknown, the result is null.
        if (this.srvLoginInfo.mLogined()) {
            return this.srvLoginInfo.mCameraInfo().get(cameraID);
        } else {
            return null;
        }
    }

    /**
     * Bit 2 (value 4) of the compare flag, set when any login data other than the logged-in state
     * differs. It is kept apart from the login-change value so that the two can be combined.
     */
    private static final int SVC_DataChanged  = 1<<2;/* server login data changed */

    /**
     * 比较Login情報、是否需要再同期
     * @param newInfo
     * @return
     */
    public SVCLoginInfoCompare compareSrvLoginInfo(SRVDataLoginInfo newInfo) {
        // The flag is built in two parts: first the login-state value, then the data-changed bit
        // ORed in. For example, with the same login state and a different version, the flag
        // becomes `SameData | 4`.
        int flag;

        // This is the data kept by the last `initWithSrvInfo`; it must have been set before this
        // method is called.
        SRVDataLoginInfo oldInfo = srvLoginInfo;

        /*-  stauts of logined(ログイン)/logout(ログアウト): 2 if changed, 1 otherwise -*/
        if (oldInfo.mLogined() != newInfo.mLogined()) {
            flag = SVCLoginInfoCompare.ChangedLogin;
            UTLLogger.D("update SVCLoginInfoCompare#mLogined");
        } else {
            flag = SVCLoginInfoCompare.SameData;
        }
        // The top-level checks form one else-if chain, so only the first differing field is
        // logged. Element-by-element checks run only when all scalar fields and all counts match,
        // which also keeps the later index and key lookups within matching sizes.
        if (oldInfo.mResult() != newInfo.mResult()) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mResult");
        } else if (! UTLString.EQUAL(oldInfo.mVer(), newInfo.mVer())) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mVer");
        } else if (oldInfo.mUID() != newInfo.mUID()) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mUID");
        } else if (! UTLString.EQUAL(oldInfo.mContractID(), newInfo.mContractID())) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mContractID");
        } else if (oldInfo.mDispInfo().length != newInfo.mDispInfo().length) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mDispInfo#count ");
        } else if (oldInfo.mCameraInfo().size() != newInfo.mCameraInfo().size()) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#count");
        } else if (oldInfo.mGroupInfo().size() != newInfo.mGroupInfo().size()) {
            flag |= SVC_DataChanged;
            UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo#count");
        } else {
            // The loop condition stops at the first display entry whose type or ID differs.
            // Entries are compared position by position, so the same entries in a new order also
            // count as a change.
            for (int i = 0; i < oldInfo.mDispInfo().length && SVC_NO_CHANGED_DATA(flag); i++) {
                SRVDataDispInfo oldDispInfo = oldInfo.mDispInfo()[i];
                SRVDataDispInfo newDispInfo = newInfo.mDispInfo()[i];
                /* check type and ID */
                if (! UTLString.EQUAL(oldDispInfo.mType(), newDispInfo.mType())) {
                    flag |= SVC_DataChanged;
                    UTLLogger.D("update SVCLoginInfoCompare#mDispInfo#mType");
                } else if (! UTLString.EQUAL(oldDispInfo.mID(), newDispInfo.mID())) {
                    flag |= SVC_DataChanged;
                    UTLLogger.D("update SVCLoginInfoCompare#mDispInfo#mID");
                }
            }
            // Each later block runs only if nothing has been flagged yet. This skips the costly
            // per-group and per-camera checks once a change is known.
            if (SVC_NO_CHANGED_DATA(flag)) {
                // Only keys from the old map are looked up. Since the counts already match, a key
                // that was renamed shows up as a null lookup in the new map.
                for (Map.Entry<String, SRVDataGroupInfo> entry : oldInfo.mGroupInfo().entrySet()) {
                    SRVDataGroupInfo oldGroupInfo = entry.getValue();
                    SRVDataGroupInfo newGroupInfo = newInfo.mGroupInfo().get(entry.getKey());
                    /* check group info */
                    if (null == newGroupInfo) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo");
                        // `continue` moves on to the next group instead of leaving the loop, so
                        // later groups are still checked and logged even though the flag is
                        // already set.
                        continue;
                    } else if (! UTLString.EQUAL(newGroupInfo.mGroupName(), oldGroupInfo.mGroupName())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo#mGroupName");
                        continue;
                    } else if (! UTLString.EQUAL(newGroupInfo.mLayout(), oldGroupInfo.mLayout())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo#mLayout");
                        continue;
                    } else if (newGroupInfo.mCameraIDs().length != oldGroupInfo.mCameraIDs().length) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo#mCameraIDs#count");
                        continue;
                    } else {
                        // The lengths are known to be equal here, so indexing the new array with
                        // the old length stays in range. Camera order inside a group matters.
                        for (int i = 0; i < oldGroupInfo.mCameraIDs().length; i++) {
                            if (! UTLString.EQUAL(oldGroupInfo.mCameraIDs()[i], newGroupInfo.mCameraIDs()[i])) {
                                flag |= SVC_DataChanged;
                                UTLLogger.D("update SVCLoginInfoCompare#mGroupInfo#mCameraIDs");
                                break;
                            }
                        }
                    }
                }
            }
            if (SVC_NO_CHANGED_DATA(flag)) {
                // Compares every camera field in a fixed order and flags the first one that
                // differs for that camera, then moves on to the next camera. Object fields use
                // `UTLString.EQUAL`, and numeric and flag fields use `!=`.
                for (Map.Entry<String, SRVDataCameraInfo> entry : oldInfo.mCameraInfo().entrySet()) {
                    SRVDataCameraInfo oldCameraInfo = entry.getValue();
                    SRVDataCameraInfo newCameraInfo = newInfo.mCameraInfo().get(entry.getKey());
                    /* check camera info */
                    if (null == newCameraInfo) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mBasicId(), newCameraInfo.mBasicId())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mBasicId");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mBasicPassword(), newCameraInfo.mBasicPassword())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mBasicPassword");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mCategory(), newCameraInfo.mCategory())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mCategory");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mDomainZone(), newCameraInfo.mDomainZone())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mDomainZone");
                        continue;
                    } else if (oldCameraInfo.mFps() != newCameraInfo.mFps()) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mFps");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mH264Support(), newCameraInfo.mH264Support())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mH264Support");
                        continue;
                    } else if (oldCameraInfo.mHasRecOpt() != newCameraInfo.mHasRecOpt()) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mHasRecOpt");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mMac(), newCameraInfo.mMac())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mMac");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mName(), newCameraInfo.mName())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mName");
                        continue;
                    } else if (oldCameraInfo.mPort() != newCameraInfo.mPort()) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mPort");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mProdClass(), newCameraInfo.mProdClass())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mProdClass");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mProtocol(), newCameraInfo.mProtocol())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mProtocol");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mPtzSupport(), newCameraInfo.mPtzSupport())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mPtzSupport");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mQuarity(), newCameraInfo.mQuarity())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mQuarity");
                        continue;
                    } else if (oldCameraInfo.mSensorFlag() != newCameraInfo.mSensorFlag()) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mSensorFlag");
                        continue;
                    } else if (oldCameraInfo.mServiceFlag() != newCameraInfo.mServiceFlag()) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mServiceFlag");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mSubDomain(), newCameraInfo.mSubDomain())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mSubDomain");
                        continue;
                    } else if (! UTLString.EQUAL(oldCameraInfo.mSubDomainLocal(), newCameraInfo.mSubDomainLocal())) {
                        flag |= SVC_DataChanged;
                        UTLLogger.D("update SVCLoginInfoCompare#mCameraInfo#mSubDomainLocal");
                        continue;
                    }
                }
            }

        }

        // The caller decodes the combined flag through `SVCLoginInfoCompare`. This method does not
        // change the stored login data; a new baseline comes only from another `initWithSrvInfo`.
        SVCLoginInfoCompare compare = new SVCLoginInfoCompare(flag);
        return compare;
    }

    /**
     * 再同期必要な判别
     * @param flag
     * @return
     */
    private boolean SVC_NO_CHANGED_DATA(int flag) {
        return ((flag & SVC_DataChanged) != SVC_DataChanged);
    }

    /**
     * Raw login data from the last `initWithSrvInfo`, and the baseline for `compareSrvLoginInfo`.
     * It stays null until that method runs.
     */
    private SRVDataLoginInfo srvLoginInfo;

    /**
     * Builds a multi-line debug text indented by `depth` spaces; `depth` must not be negative, or
     * building the pad array throws. Nested group and camera descriptions always use a fixed depth
     * of 4, whatever the outer depth is.
     */
    public String description(int depth) {
        char[] pads = new char[depth];
        Arrays.fill(pads, ' ');
        String pad = new String(pads);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s<%s:\n", pad, this.getClass().getName()));
        sb.append(String.format("%s    sessionID = %s;\n", pad, sessionID()));
        sb.append(String.format("%s    contractId = %s;\n", pad, contractId()));
        sb.append(String.format("%s    logined = %s;\n", pad, UTLLogger.OUT_BOOL(logined())));
        sb.append(String.format("%s    serverDate = %s;\n", pad, serverDate()));

        // When the session has no groups or cameras, the count is printed as 0 and an empty array
        // or map is iterated, so logged-out sessions print without special cases.
        sb.append(String.format("%s    groupInfos(%d) = {\n", pad, null == groupInfos() ? 0 : groupInfos().length));
        for (SVCGroupInfo groupInfo : null == groupInfos() ? new SVCGroupInfo[0] : groupInfos()) {
            sb.append(String.format("%s        groupInfoEx = %s;\n", pad, groupInfo.description(4)));
        }
        sb.append(String.format("%s    }\n", pad));

        sb.append(String.format("%s    cameraInfos(%d) = {\n", pad, null == cameraInfos() ? 0 : cameraInfos().size()));
        for (Map.Entry<String, SVCCameraInfo> entry : null == cameraInfos()
                ? new HashMap<String, SVCCameraInfo>().entrySet() : cameraInfos().entrySet()) {
            SVCCameraInfo cameraInfo = entry.getValue();
            sb.append(String.format("%s        cameraInfoEx = %s;\n", pad, cameraInfo.description(4)));
        }
        sb.append(String.format("%s    }\n", pad));

        sb.append(String.format("%s    serverVersion = %s;\n", pad, serverVersion));
        sb.append(String.format("%s    reloadReason = %s;\n", pad, reloadReason));
        // These two values come from `srvInformation` and need it to be non-null, which holds
        // unless the setter was given null.
        sb.append(String.format("%s    tickCountOfLogin = %d;\n", pad, tickCountOfLogin()));
        sb.append(String.format("%s    serverDateOfLogin = %s;\n", pad, serverDateOfLogin()));
        sb.append(String.format("%s    isContracted = %s;\n", pad, UTLLogger.OUT_BOOL(isContracted)));

        sb.append(String.format("%s>", pad));
        return sb.toString();
    }
}
