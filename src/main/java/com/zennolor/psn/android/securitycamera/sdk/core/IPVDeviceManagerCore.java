/*
 * Keeps one manager's table of device cores, keyed by a six-digit number string, and converts
 * between instance numbers, manager ids and colon-separated device ids of the form
 * LMNG:<kind>:MG<4 digits>:<type>:<6 digits>. createDeviceWithName hands out the next free number
 * and stores the new core. deviceById parses an id, checks that it belongs to this manager and
 * looks the core up. removeDevice deletes a core and finishes it. Each core reports back through
 * the IPVDeviceCoreListener methods, which this class relays, with itself added, to the single
 * manager listener until finish clears that listener.
 */
package com.zennolor.psn.android.securitycamera.sdk.core;

import android.graphics.Bitmap;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceConfig;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceManager;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVRecoderInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * デバイス管理クラス
 *
 */
public class IPVDeviceManagerCore implements IPVDeviceCore.IPVDeviceCoreListener {

    private static final String TAG = IPVDeviceManagerCore.class.getSimpleName();

    /**
     * Zero-pad widths: the MG number in ids has four digits and the device number six, so
     * formatted values are fixed width while they fit.
     */
    private static final int NUM_DIGITS_MID = 4;
    private static final int NUM_DIGITS_CON_NUMBER = 4;
    private static final int NUM_DIGITS_DID = 6;
    /**
     * Upper bound on the counter values one createDeviceWithName call tries before it gives up and
     * returns null.
     */
    private static final int DEVICE_MAX_RETRY = 300;

    public IPVDeviceManager original;
    public String manageId;
    public int instanceNumber;
    public IPVDeviceManagerCoreListener deviceManagerCoreListener;
    /**
     * Last number handed out. Removals never reset it; it only grows, and it wraps from 999999
     * back to 1.
     */
    private int deviceCnt;
    /**
     * Live device cores keyed by localDeviceIdByNumber of their number, e.g. device 42 under
     * "000042". Creation, lookup and removal all build the key the same way.
     */
    private HashMap<String, IPVDeviceCore> devices;

    public interface IPVDeviceManagerCoreListener {
        void notifyConnectDevice(IPVDeviceManagerCore deviceMgrCore, IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameras, IPVRecoderInfoEx recorderInfo);

        void notifyFailToConnectDevice(IPVDeviceManagerCore deviceMgrCore, IPVDeviceCore deviceCore, IPVDevice device, int connectionNumber);

        void notifyDisconnectDevice(IPVDeviceManagerCore deviceMgrCore, IPVDeviceCore deviceCore, IPVDevice device, int connectionNumber);

        void notifyReceiveThumbnail(IPVDeviceManagerCore deviceMgrCore, IPVDeviceCore deviceCore, IPVDevice device, String recorderId, Bitmap image, int connectionNumber);

        void notifyDeviceInformationUpdate(IPVDeviceManagerCore deviceMgrCore, IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameras, IPVRecoderInfoEx recorderInfo);
    }

    /**
     * Starts with no devices and a zero counter, so the first device created gets number 1.
     */
    public IPVDeviceManagerCore(String manageId, int instanceNumber, IPVDeviceManagerCoreListener devMgrCoreListener) {
        this.manageId = manageId;
        this.instanceNumber = instanceNumber;
        deviceCnt = 0;
        devices = new HashMap<>();
        this.deviceManagerCoreListener = devMgrCoreListener;
    }

    /**
     * Example: 7 gives "LMNG:MID:MG0007". Numbers above 9999 give five or more digits, and
     * negative numbers give a minus sign; numberByManagerId rejects both forms.
     */
    public static String managerIdByNumber(int instanceNumber) {
        return String.format("LMNG:MID:MG%04d", instanceNumber);
    }

    /**
     * Inverse of managerIdByNumber. The id must start with the prefix, be exactly 15 characters
     * long (11 + 4) and end in four digits; otherwise -1 is logged and returned. Example:
     * "LMNG:MID:MG0007" gives 7, and "LMNG:MID:MG007" gives -1.
     */
    public static int numberByManagerId(String manageId) {

        if (manageId.indexOf("LMNG:MID:MG") != 0) {
            SVLog.log(TAG, "numberByManagerId manageNumber is invalid");
            return -1;
        }

        if (manageId.length() != "LMNG:MID:MG".length() + NUM_DIGITS_MID) {
            SVLog.log(TAG, "numberByManagerId manageNumber is invalid");
            return -1;
        }

        String numberStr = manageId.substring("LMNG:MID:MG".length());
        boolean isNumeric = true;

        for (int i = 0; i < numberStr.length(); i++) {
            if (Character.isDigit(numberStr.charAt(i)) == false) {
                isNumeric = false;
                break;
            }
        }

        if (isNumeric == false) {
            SVLog.log(TAG, "numberByManagerId manageNumber is invalid");
            return -1;
        }

        return Integer.valueOf(numberStr);
    }

    /**
     * Reduces any id of this scheme to its manager id by checking only the first three
     * colon-separated fields; fields after the third are ignored here. Example:
     * "LMNG:DID:MG0007:DV:000003" gives "LMNG:MID:MG0007". A null id, fewer than three fields, an
     * unknown second field, or a third field that is not MG plus four digits throws
     * ERROR_PARAMETER.
     */
    public static String manageIdById(String identifier) throws IPVException {

        if (null == identifier) {
            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        String[] token = identifier.split(":");

        if (token.length < 3) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        if (token[0].equals("LMNG") == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        // The kind is checked but not carried into the result, which always uses MID.
        if ((token[1].equals("MID") || token[1].equals("RID") || token[1].equals("CID") || token[1].equals("DID")) == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        if ((token[2].indexOf("MG") != 0) || (token[2].length() != 2 + NUM_DIGITS_MID)) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        String numberStr = token[2].substring(2);
        boolean isNumeric = true;

        for (int i = 0; i < numberStr.length(); i++) {
            if (Character.isDigit(numberStr.charAt(i)) == false) {
                isNumeric = false;
                break;
            }
        }

        if (isNumeric == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        return "LMNG:MID:MG" + numberStr;
    }

    /**
     * Example: 42 gives "000042".
     */
    public static String localDeviceIdByNumber(int deviceNumber) {
        return String.format("%0" + NUM_DIGITS_DID + "d", deviceNumber);
    }

    /**
     * Besides the manager check, needs a fourth field of RC, CM, EC or DV and a fifth field of
     * digits. The type is not part of the lookup key, so one number reaches the same core whatever
     * the type. Returns null when the id is well formed but no core holds that number.
     */
    public IPVDeviceCore deviceById(String deviceId) throws IPVException {

        String manageId = manageIdById(deviceId);

        if (manageId.equals(this.manageId) == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        String[] token = deviceId.split(":");

        if (token.length < 5) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        if ((token[3].equals("RC") || token[3].equals("CM") || token[3].equals("EC") || token[3].equals("DV")) == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        String numberStr = token[4];
        boolean isNumeric = true;

        for (int i = 0; i < numberStr.length(); i++) {
            if (Character.isDigit(numberStr.charAt(i)) == false) {
                isNumeric = false;
                break;
            }
        }

        if (isNumeric == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        // Round-trip check: accepts only the exact six-digit padded form. For example, "42" and
        // "0000042" both parse to 42 but re-format to "000042", so both are rejected.
        if (numberStr.equals(localDeviceIdByNumber(Integer.valueOf(numberStr))) == false) {

            throw new IPVException(IPVDeviceResult.ERROR_PARAMETER);
        }

        return devices.get(localDeviceIdByNumber(Integer.valueOf(numberStr)));
    }

    /**
     * Tries up to 300 successive counter values, skips those whose key is still in the map, and
     * returns null if all are taken. The new core is stored before it is returned. Its id uses
     * instanceNumber, e.g. instance 7 and number 3 give "LMNG:DID:MG0007:DV:000003"; deviceById
     * resolves that id back to this entry when manageId is managerIdByNumber of the same instance.
     */
    public IPVDeviceCore createDeviceWithName(String name, IPVDeviceConfig config) {
        int i;
        for (i = 0; i < DEVICE_MAX_RETRY; i++) {
            deviceCnt++;
            // The wrap keeps the number within six digits, so keys and ids stay fixed width.
            if (deviceCnt > 999999) {
                deviceCnt = 1;
            }

            String key = String.format("%0" + NUM_DIGITS_DID + "d", deviceCnt);

            if (this.devices.get(key) == null) {
                IPVDeviceCore device = new IPVDeviceCore(this, this.manageId, name, this.deviceCnt, config, this);

                device.setDeviceId("LMNG:DID:MG" + String.format("%0" + NUM_DIGITS_MID + "d", this.instanceNumber) + ":DV:" + String.format("%0" + NUM_DIGITS_DID + "d", this.deviceCnt));

                this.devices.put(key, device);

                return device;
            }
        }

        return null;
    }

    /**
     * Acts only on a core whose managerCore is this manager; any other core is left untouched. The
     * map entry is removed before the core is finished.
     */
    public void removeDevice(IPVDeviceCore device) {
        if ((device.managerCore.equals(this)) == true) {
            int deviceNumber = device.getDeviceNumber();
            String key = localDeviceIdByNumber(deviceNumber);
            this.devices.remove(key);
            device.finish();
        }
    }

    /**
     * Drops every device entry and the listener and original references. Relayed callbacks that
     * arrive afterwards are discarded because the listener is null.
     */
    public void finish() {
        this.devices.clear();
        this.deviceManagerCoreListener = null;
        this.original = null;
    }

    public void doForegroundNotification() {
        // Iterates over a copy of the map's values, so changes a device makes to the map while
        // handling the call do not disturb this loop.
        ArrayList<IPVDeviceCore> deviceList = new ArrayList<>(this.devices.values());

        for (IPVDeviceCore deviceCore : deviceList) {
            deviceCore.doForegroundNotification();
        }
    }

    @Override
    public void notifyConnectDevice(IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameras, IPVRecoderInfoEx recorderInfo) {
        // The field is read once into a local, so a finish() between the null check and the call
        // cannot turn the call into a null dereference. The other relays below follow the same
        // pattern.
        IPVDeviceManagerCoreListener deviceManagerCoreListener = this.deviceManagerCoreListener;
        if (deviceManagerCoreListener != null) {
            deviceManagerCoreListener.notifyConnectDevice(this, deviceCore, device, cameras, recorderInfo);
        }
    }

    @Override
    public void notifyFailToConnectDevice(IPVDeviceCore deviceCore, IPVDevice device, int connectionNumber) {
        IPVDeviceManagerCoreListener deviceManagerCoreListener = this.deviceManagerCoreListener;
        if (deviceManagerCoreListener != null) {
            deviceManagerCoreListener.notifyFailToConnectDevice(this, deviceCore, device, connectionNumber);
        }
    }

    @Override
    public void notifyDisconnectDevice(IPVDeviceCore deviceCore, IPVDevice device, int connectionNumber) {
        IPVDeviceManagerCoreListener deviceManagerCoreListener = this.deviceManagerCoreListener;
        if (deviceManagerCoreListener != null) {
            deviceManagerCoreListener.notifyDisconnectDevice(this, deviceCore, device, connectionNumber);
        }
    }

    @Override
    public void notifyReceiveThumbnail(Bitmap image, IPVDeviceCore deviceCore, IPVDevice device, String recorderId, int connectionNumber) {
        IPVDeviceManagerCoreListener deviceManagerCoreListener = this.deviceManagerCoreListener;
        if (deviceManagerCoreListener != null) {
            deviceManagerCoreListener.notifyReceiveThumbnail(this, deviceCore, device, recorderId, image, connectionNumber);
        }
    }

    @Override
    public void notifyDeviceInformationUpdate(IPVDeviceCore deviceCore, IPVDevice device, ArrayList<IPVCameraInfoEx> cameras, IPVRecoderInfoEx recorderInfo) {
        IPVDeviceManagerCoreListener deviceManagerCoreListener = this.deviceManagerCoreListener;
        if (deviceManagerCoreListener != null) {
            deviceManagerCoreListener.notifyDeviceInformationUpdate(this, deviceCore, device, cameras, recorderInfo);
        }
    }
}
