/*
 * Builds a flat, string-keyed description of one camera for live viewing. initWithCameraId looks
 * up the camera id in the map from SVCManager.sharedInstance().cameraInfosFromEx(). It copies that
 * entry's fields into a new map, which metaData() then returns. metaData() gives null until
 * initWithCameraId has found a match, and a later call replaces or clears the result.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import com.zennolor.psn.android.miemasunet.sdk.service.SVCCameraInfo;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCCameraInfoEx;
import com.zennolor.psn.android.miemasunet.sdk.service.SVCManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class LIVServiceIo {
    /**
     * Null until a matching camera is found; each match builds a fresh map.
     */
    private Map<String, Object> metaData;

    /**
     * Returns the stored map itself, so callers see any later rebuild only by calling again.
     */
    public Map metaData() {
        return this.metaData;
    }

    public void initWithCameraId(String cid) {
        Map<String, SVCCameraInfo> info = SVCManager.sharedInstance().cameraInfosFromEx();
        Boolean hasRecOpt = null;
        String macAddress = "";
        String cameraName = "";
        String fps = "";
        String product = "";
        String subDomain = "";
        String quarity = "";
        String sp = "";
        String userID = "";
        String userPass = "";

        String makR = "";
        Integer portN = 0;

        // A null lookup result returns early and leaves the previous metaData untouched.
        if (info == null) {
            return;
        }

        // Cleared first so that an id with no matching entry leaves metaData null, not the last
        // camera's data.
        this.metaData = null;
        Iterator<?> iterator = info.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<?, ?> entry = (Entry) iterator.next();
            // Null keys are skipped and keys are compared by equals, so the cast requires String
            // keys. A map holds each key once, so at most one entry matches.
            if (entry.getKey() != null && ((String) entry.getKey()).equals(cid)) {
                // The value is cast to SVCCameraInfoEx, so entries must be of that subtype.
                SVCCameraInfoEx sSVCCameraInfoEx = (SVCCameraInfoEx) entry.getValue();
                // Each optional string falls back to the empty string set at declaration when the
                // source returns null.
                if (sSVCCameraInfoEx.authID() != null) {
                    userID = sSVCCameraInfoEx.authID();
                }
                if (sSVCCameraInfoEx.authPassword() != null) {
                    userPass = sSVCCameraInfoEx.authPassword();
                }
                if (sSVCCameraInfoEx.category() != null) {
                    makR = sSVCCameraInfoEx.category();
                }
                if (sSVCCameraInfoEx.domainZone() != null) {
                    sp = sSVCCameraInfoEx.domainZone();
                }
                if (sSVCCameraInfoEx.subDomainName() != null) {
                    subDomain = sSVCCameraInfoEx.subDomainName();
                }
                // Boolean capabilities are stored as the labels "support" or "non-support" rather
                // than as Boolean values.
                String h264Support = sSVCCameraInfoEx.enableH264() ? "support" : "non-support";
                // Recording and the sensor and service flags are stored as Boolean objects, unlike
                // the labelled capabilities.
                hasRecOpt = sSVCCameraInfoEx.enableRecord();
                if (sSVCCameraInfoEx.macAddress() != null) {
                    macAddress = sSVCCameraInfoEx.macAddress();
                }
                if (sSVCCameraInfoEx.cameraName() != null) {
                    cameraName = sSVCCameraInfoEx.cameraName();
                }
                portN = sSVCCameraInfoEx.portNumber();
                if (sSVCCameraInfoEx.product() != null) {
                    product = sSVCCameraInfoEx.product();
                }
                String protocol = sSVCCameraInfoEx.isHttps() ? "HTTPS" : "HTTP";
                String ptzSupport = sSVCCameraInfoEx.enablePTZ() ? "support" : "non-support";
                // The quality value has no null fallback, so a null from quarity() is stored as
                // null.
                quarity = sSVCCameraInfoEx.quarity();
                Boolean msensorFlag = sSVCCameraInfoEx.enableSensor();
                Boolean mserviceFlag = sSVCCameraInfoEx.enableService();
                String globalU = "";
                if (sSVCCameraInfoEx.globalURL() != null) {
                    globalU = sSVCCameraInfoEx.globalURL();
                }
                String localU = "";
                if (sSVCCameraInfoEx.localURL() != null) {
                    localU = sSVCCameraInfoEx.localURL();
                }
                float fpsVal = sSVCCameraInfoEx.frameRate();
                // Show one decimal only when the frame rate is fractional
                if ((fpsVal - ((float) ((int) fpsVal))) != 0.0F) {
                    // For example, 29.97 has a nonzero fraction and formats to "30.0". Formatting
                    // uses the default locale, so the decimal separator can differ.
                    fps = String.format("%.1f", new Object[]{Float.valueOf(sSVCCameraInfoEx.frameRate())});
                } else {
                    // For example, a rate of 30.0 has no fraction and formats to "30".
                    fps = String.format("%.0f", new Object[]{Float.valueOf(sSVCCameraInfoEx.frameRate())});
                }
                this.metaData = new HashMap();
                // Some keys differ from the source names: authID goes under "basicId", category
                // under "category", product under "prodClass", and quarity under "quality".
                this.metaData.put("basicId", userID);
                this.metaData.put("basicPassword", userPass);
                this.metaData.put("category", makR);
                this.metaData.put("domainZone", sp);
                this.metaData.put("fps", fps);
                this.metaData.put("h264Support", h264Support);
                this.metaData.put("hasRecOpt", hasRecOpt);
                this.metaData.put("mac", macAddress);
                this.metaData.put("name", cameraName);
                this.metaData.put("port", portN);
                this.metaData.put("prodClass", product);
                this.metaData.put("protocol", protocol);
                this.metaData.put("ptzSupport", ptzSupport);
                this.metaData.put("quality", quarity);
                this.metaData.put("sensorFlag", msensorFlag);
                this.metaData.put("serviceFlag", mserviceFlag);
                this.metaData.put("subDomain", subDomain);
                this.metaData.put("globalUrl", globalU);
                this.metaData.put("localUrl", localU);
            }
        }
    }
}
