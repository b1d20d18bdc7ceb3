/*
 * Holds the state of a session: session ID, contract ID, login flag, group list and camera map.
 * initWithSessionID sets all fields at once and returns the same object for chaining. serverDate
 * estimates the current server time from the login-time values kept in SVCSessionInfoEx, and
 * description builds a multi-line dump for logging.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import android.os.SystemClock;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Date;
import java.util.Map;

public class SVCSessionInfo {
    private String sessionID;
    private String contractId;
    private boolean logined;
    private SVCGroupInfo[] groupInfos;
    private Map<String, SVCCameraInfo> cameraInfos;

    public String sessionID() {
        return this.sessionID;
    }

    public boolean logined() {
        return this.logined;
    }

    public String contractId() {
        return this.contractId;
    }

    public SVCGroupInfo[] groupInfos() {
        return this.groupInfos;
    }

    public Map<String, SVCCameraInfo> cameraInfos() {
        return this.cameraInfos;
    }

    public SVCSessionInfo initWithSessionID(String sessionID, String contractId, boolean logined, SVCGroupInfo[] groupInfos, Map<String, SVCCameraInfo> cameraInfos) {
        this.sessionID = sessionID;
        this.contractId = contractId;
        this.logined = logined;
        // The array and map references are stored as given, so later changes the caller makes to
        // them show through here.
        this.groupInfos = groupInfos;
        this.cameraInfos = cameraInfos;
        return this;
    }

    public Date serverDate() {
        // サーバー日時 + 処理時間
        SVCSessionInfoEx sessionInfo = SVCSessionInfoEx.sharedInstance();

        // elapsedRealtime counts from boot, including sleep, and does not move when the wall clock
        // is changed. Example: login tick 5000 ms and current tick 65000 ms add 60000 ms to the
        // server date recorded at login.
        long tickDuration = SystemClock.elapsedRealtime() - sessionInfo.tickCountOfLogin();
        return new Date(sessionInfo.serverDateOfLogin().getTime() + tickDuration);
    }

    public String description() {
        StringBuilder description = new StringBuilder();
        description.append(String.format("<%s:\n", getClass().getName()));
        description.append(String.format("    sessionID = %s;\n", sessionID));
        description.append(String.format("    contractId = %s;\n", contractId));
        description.append(String.format("    logined = %s;\n", UTLLogger.OUT_BOOL(logined)));

        // The server date is recomputed on each call, so two dumps show different times.
        description.append(String.format("    serverDate = %s;\n", serverDate()));
        description.append(String.format("    groupInfos(%d) = {\n", groupInfos.length));
        for (SVCGroupInfo groupInfo : groupInfos) {
            description.append(String.format("        groupInfo = %s;\n", groupInfo.description(8)));
        }
        description.append(String.format("    }\n"));
        description.append(String.format("    cameraInfos(%d) = {\n", cameraInfos.size()));
        for (Map.Entry<String, SVCCameraInfo> entry : cameraInfos.entrySet()) {
            description.append(String.format("        cameraInfoEx = %s;\n", entry.getValue().description(8)));
        }
        description.append(String.format("}\n"));
        return description.toString();
    }

    /**
     * Only the flag is cleared. The session ID, groups and cameras keep their values.
     */
    public void setLogout() {
        this.logined = false;
    }
}
