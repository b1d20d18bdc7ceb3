/*
 * Reads and writes camera settings through the camera's CGI paths (getdata, get_value_range,
 * setdata, get_capability) and turns HTTP or message-helper failures into IPVDeviceResult codes.
 * The two instance methods work on an IPVCameraImageSetting. Each starts a background thread,
 * sends its requests through the static helpers for the controller's target device, writes the
 * parsed values back into the setting and reports to the listener set with setListner. The static
 * helpers resolve the device's first camera and build the query string. They then either return a
 * filtered key/value map or, through sendCgi, hand an error code, HTTP status and body to a
 * handler before returning. Reply bodies are parsed line by line into maps, split at a comma for
 * getdata and setdata and at an equals sign for value ranges and capabilities.
 */
package com.zennolor.psn.android.securitycamera.sdk.device.setting;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceCore;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVDeviceManagerCore;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVCommonHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpClassWorker;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpHelper2;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVHttpResponse;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfoEx;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDevice;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * デバイスの設定情報Core
 *
 */
public class IPVDeviceSettingCore {

    /*
     * Listnerの追加
     */
    public void setListner(IPVDeviceSettingCoreListner listner) {
        // Replaces any earlier listener; it must be set before either request method runs, because
        // the worker threads call it directly for both errors and success.
        this.listner = listner;
    }

    /**
     * Receives completion and error callbacks from the worker threads, so its methods run off the
     * caller's thread and must hand results over themselves if they touch UI state.
     */
    private IPVDeviceSettingCoreListner listner;
    /**
     * Supplies the target device for every pull and put; getTargetDevice is read inside the worker
     * thread when it runs, not when the request method is called.
     */
    private IPVDeviceSettingController controller;

    /*
     * C'tor
     */
    public IPVDeviceSettingCore(IPVDeviceSettingController controller) {
        // The controller is kept for this object's lifetime and asked for its target device on
        // each request.
        this.controller = controller;
    }

    /**
     * 受信リスナー
     *
     */
    public interface IPVDeviceSettingCoreListner {
        /**
         * データ要求受信が完了した sender 送信元のインスタンス notifyType 受信したデータの種類 errorCode エラー
         *
         */
        public void notifyReceiveSetting(final IPVDeviceSettingIf sender,
                                         final int notifyType, final int errorCode);

        /**
         * データ送信要求リスナー sender 送信元のインスタンス notifyType 送信するデータの種類 errorCode エラー
         *
         */
        public void notifySendSetting(final IPVDeviceSettingIf sender,
                                      final int notifyType, final int errorCode);
    }

    // 値が取得できなかった場合の値
    private static final int VALUE_INVALID = -1203030100;

    /*
     * 取得要求
     */
    public void pullRequestCameraSetting(final IPVCameraImageSetting setting) {
        // Both network round trips run off the caller's thread; the method returns at once and the
        // outcome arrives only through the listener, on this worker thread.
        Thread settingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The HTTP helper reports failures to this handler, which maps them through
                // getErrorCode and sends a pull notification with that code; one helper instance
                // serves both the getdata and the get_value_range request, so either can trigger
                // it.
                SVMessageHelper.SVMessageHelperListener eventHandler = new SVMessageHelper.SVMessageHelperListener() {
                    @Override
                    public void notifyMessageInfo(SVMessageInfo messageInfo) {
                        // エラー情報の取得
                        int errorCode = getErrorCode(messageInfo);
                        // Uses the same notifyType as the success path, so only errorCode tells a
                        // failure apart from a completed pull.
                        listner.notifyReceiveSetting(setting, TYPE_PULL_REQUESTS, errorCode);
                    }
                };

                // メッセージヘルパを生成し、イベントハンドラを設定する
                SVMessageHelper messageHelper = new SVMessageHelper();
                messageHelper.setSVMessageHelperListener(eventHandler);

                // The four current values are fetched in one call, which builds
                // cgi-bin/getdata?req=AGC,BRIGHTNESS,APERTURE,DNR_DETAIL.
                List<String> values = Arrays.asList("AGC", "BRIGHTNESS", "APERTURE", "DNR_DETAIL");
                HashMap<String, String> result = getGetdata(controller.getTargetDevice(), values, messageHelper);
                // A null result comes from no camera, a null key list, a non-200 or empty reply,
                // or an exception; the setting is then left untouched and this method sends no
                // success notification.
                if (result != null) {
                    String valueStr = result.get("AGC");
                    int value = VALUE_INVALID;
                    try {
                        // A key missing from the reply gives a null string, and parseInt rejects
                        // it with NumberFormatException, so the field becomes VALUE_INVALID; for
                        // example a reply holding only the line AGC,12 leaves brightness, aperture
                        // and DNR invalid.
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.agc = value;
                    // Every value read from the device clears its reset flag, so a later put sends
                    // the number rather than the reset keyword.
                    setting.resetAgc = false;

                    valueStr = result.get("BRIGHTNESS");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.brightness = value;
                    setting.resetBrightness = false;

                    valueStr = result.get("APERTURE");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.aperture = value;
                    setting.resetAperture = false;

                    valueStr = result.get("DNR_DETAIL");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.dnr = value;
                    setting.resetDnr = false;

                    // Ranges are fetched only after the values came back; get_value_range returns
                    // every range and getGetValueRange keeps just these four keys.
                    List<String> valueRangeValues = Arrays.asList("AGC", "BRIGHTNESS", "APERTURE", "DNR_DETAIL");

                    HashMap<String, String> requestResult = getGetValueRange(controller.getTargetDevice(),
                            valueRangeValues,
                            messageHelper);
                    // If the range request fails, the values written above stay in the setting but
                    // no success notification follows; failures the helper saw arrive through
                    // eventHandler instead.
                    if (requestResult != null) {
                        // AGC
                        String valueRangeStr = requestResult.get("AGC");
                        int min;
                        int max;
                        if (valueRangeStr != null) {
                            // A range such as 0-255 splits into min 0 and max 255; a string that
                            // does not split into exactly two parts, for example one whose minimum
                            // carries a leading minus sign, or a part that is not numeric, leaves
                            // the previous min and max unchanged.
                            String[] valueRangeArray = valueRangeStr.split("-");
                            if (valueRangeArray.length == 2) {
                                try {
                                    min = Integer.parseInt(valueRangeArray[0]);
                                    max = Integer.parseInt(valueRangeArray[1]);
                                    // Both bounds are assigned only after both have parsed, so a
                                    // bad maximum never pairs a new minimum with an old maximum.
                                    setting.minAgc = min;
                                    setting.maxAgc = max;
                                } catch (NumberFormatException ignore) {
                                }
                            }
                        }

                        // BRIGHTNESS
                        valueRangeStr = requestResult.get("BRIGHTNESS");
                        if (valueRangeStr != null) {
                            String[] valueRangeArray = valueRangeStr.split("-");
                            if (valueRangeArray.length == 2) {
                                try {
                                    min = Integer.parseInt(valueRangeArray[0]);
                                    max = Integer.parseInt(valueRangeArray[1]);
                                    setting.minBrightness = min;
                                    setting.maxBrightness = max;
                                } catch (NumberFormatException ignore) {
                                }
                            }
                        }

                        // APERTURE
                        valueRangeStr = requestResult.get("APERTURE");
                        if (valueRangeStr != null) {
                            String[] valueRangeArray = valueRangeStr.split("-");
                            if (valueRangeArray.length == 2) {
                                try {
                                    min = Integer.parseInt(valueRangeArray[0]);
                                    max = Integer.parseInt(valueRangeArray[1]);
                                    setting.minAperture = min;
                                    setting.maxAperture = max;
                                } catch (NumberFormatException ignore) {
                                }
                            }
                        }

                        // DNR
                        valueRangeStr = requestResult.get("DNR_DETAIL");
                        if (valueRangeStr != null) {
                            String[] valueRangeArray = valueRangeStr.split("-");
                            if (valueRangeArray.length == 2) {
                                try {
                                    min = Integer.parseInt(valueRangeArray[0]);
                                    max = Integer.parseInt(valueRangeArray[1]);
                                    setting.minDnr = min;
                                    setting.maxDnr = max;
                                } catch (NumberFormatException ignore) {
                                }
                            }
                        }

                        // Code 0 is sent whenever both requests returned maps, even if some keys
                        // were absent and ended as VALUE_INVALID or kept their old ranges.
                        listner.notifyReceiveSetting(setting, TYPE_PULL_REQUESTS, 0);
                    }
                }
            }
        });
        // Each call starts its own thread and returns without waiting for it.
        settingThread.start();
    }

    /**
     * Passed as notifyType in every send notification from putRequestCameraSetting.
     */
    private static final int TYPE_PUT_REQUESTS = 1;
    /**
     * Passed as notifyType in every receive notification from pullRequestCameraSetting.
     */
    private static final int TYPE_PULL_REQUESTS = 1;

    /*
     * 送信要求
     */
    public void putRequestCameraSetting(final IPVCameraImageSetting setting) {
        // Follows the pull flow on its own thread: it builds setdata parameters from the setting,
        // sends them and reads back the values the device echoes.
        Thread settingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Failures reported by the helper become a send notification carrying the mapped
                // error code, on this worker thread.
                SVMessageHelper.SVMessageHelperListener eventHandler = new SVMessageHelper.SVMessageHelperListener() {
                    @Override
                    public void notifyMessageInfo(SVMessageInfo messageInfo) {
                        // エラー情報の取得
                        int errorCode = getErrorCode(messageInfo);
                        listner.notifySendSetting(setting, TYPE_PUT_REQUESTS, errorCode);
                    }
                };

                // メッセージヘルパを生成し、イベントハンドラを設定する
                SVMessageHelper messageHelper = new SVMessageHelper();
                messageHelper.setSVMessageHelperListener(eventHandler);

                // Only parameters flagged for reset or inside the configurable range go into the
                // request; if none qualify, a bare cgi-bin/setdata call is still made.
                HashMap<String, String> params = new HashMap<String, String>();
                appendSetdataParam(params, "AGC", setting.agc, setting.resetAgc);
                appendSetdataParam(params, "BRIGHTNESS", setting.brightness, setting.resetBrightness);
                appendSetdataParam(params, "APERTURE", setting.aperture, setting.resetAperture);
                appendSetdataParam(params, "DNR_DETAIL", setting.dnr, setting.resetDnr);

                // The returned map holds only keys that were in params and that the device
                // answered with key,value lines.
                HashMap<String, String> result = sendSettingData(controller.getTargetDevice(), params, messageHelper);
                if (result != null) {
                    // Values are refreshed from the reply, so a parameter that was not sent or not
                    // echoed ends as VALUE_INVALID; for example, an out-of-range brightness is
                    // left out of params, so it is missing from the reply and parseInt(null) marks
                    // it invalid.
                    String valueStr = result.get("AGC");
                    int value = VALUE_INVALID;
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.agc = value;
                    setting.resetAgc = false;

                    valueStr = result.get("BRIGHTNESS");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.brightness = value;
                    setting.resetBrightness = false;

                    valueStr = result.get("APERTURE");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.aperture = value;
                    setting.resetAperture = false;

                    valueStr = result.get("DNR_DETAIL");
                    try {
                        value = Integer.parseInt(valueStr);
                    } catch (NumberFormatException ex) {
                        value = VALUE_INVALID;
                    }
                    setting.dnr = value;
                    setting.resetDnr = false;

                    // Code 0 goes out only after all four fields and reset flags have been
                    // rewritten from the reply.
                    listner.notifySendSetting(setting, TYPE_PUT_REQUESTS, 0);
                }
            }
        });
        settingThread.start();
    }

    /**
     * setdata リクエスト用のパラメーターを追加する。 params 追加先のパラメーター list value 設定値 isReset
     * リセットする場合には true を指定する。
     *
     */
    private static void appendSetdataParam(HashMap<String, String> params, String key, int value,
                                           boolean isReset) {
        // Reset takes precedence: with isReset true the key is sent as reset, whatever number the
        // field holds.
        if (isReset) {
            params.put(key, "reset");
            return;
        }

        // A value outside the configurable bounds (both ends inclusive) adds no key at all, so
        // setdata carries no parameter for it.
        if (IPVDeviceSetting.MIN_COFIGURELABLE_VALUE <= value && value <= IPVDeviceSetting.MAX_COFIGURELABLE_VALUE) {
            params.put(key, Integer.toString(value));
        }
    }

    /**
     * getdata のリクエストを行う。 device getdata を実行するデバイス values モードなどの値のリスト
     * messageHelper エラーメッセージのヘルパー
     *
     */
    public static HashMap<String, String> getGetdata(IPVDevice device, List<String> values,
                                                     SVMessageHelper messageHelper) {

        // Without a camera no request is made and the message helper is never called, so the
        // caller gets null with no error callback.
        IPVCameraInfoEx camera = getCameraForDevice(device);
        if (camera == null) {
            return null;
        }

        SVHttpHelper2 helper = new SVHttpHelper2();
        // The message helper is optional here; when it is null the HTTP helper runs without one
        // attached.
        if (messageHelper != null) {
            helper.setMessageHelper(messageHelper);
        }

        // Keys are joined with commas after ?req=, skipping null and empty ones; for example
        // ["AGC", "", "BRIGHTNESS"] gives ?req=AGC,BRIGHTNESS, and a list with no usable key gives
        // no query string at all.
        StringBuilder paramBuilder = new StringBuilder();
        // A null key list skips the request and returns null.
        if (values != null) {
            for (String value : values) {
                if (value == null || value.length() <= 0) {
                    continue;
                }

                if (paramBuilder.length() == 0) {
                    paramBuilder.append("?req=");
                } else {
                    paramBuilder.append(",");
                }
                paramBuilder.append(value);
            }

            String url = SVCommonHelper.getCameraAddress(camera);
            try {
                // The path is relative to the camera address, and the request is sent with the
                // camera's stored user name and password.
                SVHttpResponse response = helper.doRequestWithTextHeaderAndResponse(url, "cgi-bin/getdata"
                                + paramBuilder.toString(), camera.getUsername(), camera.getPassword(),
                        SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, false);

                // A null response or any status other than 200 falls through to the null return at
                // the end.
                if (response != null && response.code == SVHttpResponse.RET_200_0K) {
                    String content = response.content;
                    // A 200 with no body is flagged through the message helper with code 1 and
                    // also ends in null.
                    if (content == null) {
                        // 空のコンテントが戻ってきた
                        messageHelper.setErrorMessage(1);
                    } else {
                        // The reply may hold more keys than were asked for; only requested keys
                        // that have a value are copied, so missing keys are absent rather than
                        // mapped to null.
                        HashMap<String, String> getDataResult = parseGetdataContent(content);

                        // 要求されたキーの値のみを含むように調整する
                        HashMap<String, String> result = new HashMap<String, String>();
                        for (String key : values) {
                            if (key == null || key.length() <= 0) {
                                continue;
                            }

                            String value = getDataResult.get(key);
                            if (value != null) {
                                result.put(key, value);
                            }
                        }

                        return result;
                    }
                }

            } catch (Exception e) {
                // Exceptions from the request or the parsing are printed and end in the same null
                // result as the other failures.
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * get_value_range のリクエストを行う。 device get_value_range を実行するデバイス values モードなどの値のリスト
     * messageHelper エラーメッセージのヘルパー
     *
     */
    public static HashMap<String, String> getGetValueRange(IPVDevice device,
                                                           List<String> values,
                                                           SVMessageHelper messageHelper) {
        IPVCameraInfoEx camera = getCameraForDevice(device);
        if (camera == null) {
            return null;
        }

        SVHttpHelper2 helper = new SVHttpHelper2();
        if (messageHelper != null) {
            helper.setMessageHelper(messageHelper);
        }

        // The key list is not sent: a non-null list only filters the parsed reply, and a null list
        // skips the request.
        if (values != null) {
            String url = SVCommonHelper.getCameraAddress(camera);
            try {
                // Unlike getdata, this path takes no query, so the device is asked for all of its
                // ranges.
                SVHttpResponse response = helper.doRequestWithTextHeaderAndResponse(url, "cgi-bin/get_value_range"
                                , camera.getUsername(), camera.getPassword(),
                        SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, false);

                if (response != null && response.code == SVHttpResponse.RET_200_0K) {
                    String content = response.content;
                    if (content == null) {
                        // 空のコンテントが戻ってきた
                        messageHelper.setErrorMessage(1);
                    } else {
                        // Range lines are key=value with every double quote removed, so
                        // AGC="0-255" becomes AGC mapped to 0-255.
                        HashMap<String, String> getDataResult = parseRangedataContent(content);

                        // 要求されたキーの値のみを含むように調整する
                        HashMap<String, String> result = new HashMap<String, String>();
                        for (String key : values) {
                            if (key == null || key.length() <= 0) {
                                continue;
                            }

                            String value = getDataResult.get(key);
                            if (value != null) {
                                result.put(key, value);
                            }
                        }

                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * デバイスにデータを送信する。 device setdata を実行するデバイス params 送信するデータ
     * messageHelper エラーメッセージのヘルパー
     *
     */
    public static HashMap<String, String> sendSettingData(IPVDevice device,
                                                          Map<String, String> params,
                                                          SVMessageHelper messageHelper) {
        // Fails in the same ways as getGetdata: null for no camera, null params, a non-200 or
        // empty reply, or an exception.
        IPVCameraInfoEx camera = getCameraForDevice(device);
        if (camera == null) {
            return null;
        }

        SVHttpHelper2 helper = new SVHttpHelper2();
        if (messageHelper != null) {
            helper.setMessageHelper(messageHelper);
        }

        // Pairs are joined as ?k=v&k=v in the map's iteration order, and null or empty values are
        // skipped; unlike the handler-based overload, values are not URL-encoded here, so
        // {AGC=reset, BRIGHTNESS=5} can give ?AGC=reset&BRIGHTNESS=5.
        StringBuilder paramBuilder = new StringBuilder();
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                String value = params.get(key);
                if (value == null || value.length() <= 0) {
                    continue;
                }

                if (paramBuilder.length() == 0) {
                    paramBuilder.append('?');
                } else {
                    paramBuilder.append("&");
                }

                paramBuilder.append(key + "=" + value);
            }

            String url = SVCommonHelper.getCameraAddress(camera);
            try {
                SVHttpResponse response = helper.doRequestWithTextHeaderAndResponse(url, "cgi-bin/setdata"
                                + paramBuilder.toString(), camera.getUsername(),
                        camera.getPassword(), SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, false);

                if (response != null && response.code == SVHttpResponse.RET_200_0K) {
                    String content = response.content;
                    if (content == null) {
                        // 空のコンテントが戻ってきた
                        messageHelper.setErrorMessage(1);
                    } else {
                        // The setdata reply is parsed in the comma-separated getdata format and
                        // filtered to the keys of params, including keys whose values were skipped
                        // as empty.
                        HashMap<String, String> getDataResult = parseGetdataContent(content);

                        // 要求されたキーの値のみを含むように調整する
                        HashMap<String, String> result = new HashMap<String, String>();
                        for (String key : keys) {
                            String value = getDataResult.get(key);
                            if (value != null) {
                                result.put(key, value);
                            }
                        }

                        return result;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sends a SSM CGI request to the specified device.
     *
     * @param device     The <code>IPVDevice</code> that will receive the data.
     * @param message    The full SSM CGI message that needs to be sent to the device,<br>
     *                   e.g., "cgi-bin/get_capability".<br>
     *
     * @param completion Handler that receives the response data for this request,<br>
     *                   or the error if one occurred during parsing.<br>
     *
     * @return None
     */
    public static void sendCgi(IPVDevice device, String message, CgiResultHandler completion) {
        // Without a camera the handler is called at once with ERROR_INVALID_DEVICE and HTTP code
        // 0, and no request is made.
        IPVCameraInfoEx camera = getCameraForDevice(device);
        if (camera == null) {
            completion.onResult(IPVDeviceResult.ERROR_INVALID_DEVICE, 0, null);
            return;
        }

        /* デバイスからのエラーメッセージを取得する */
        final int[] errorCode = {0};
        // A one-element array lets the listener write the mapped error back into this method; each
        // report overwrites the previous one, and the last value decides the outcome below.
        SVMessageHelper.SVMessageHelperListener eventHandler = new SVMessageHelper.SVMessageHelperListener() {
            @Override
            public void notifyMessageInfo(SVMessageInfo messageInfo) {
                // エラー情報の取得
                errorCode[0] = getErrorCode(messageInfo);
            }
        };

        // メッセージヘルパを生成し、イベントハンドラを設定する
        SVMessageHelper messageHelper = new SVMessageHelper();
        messageHelper.setSVMessageHelperListener(eventHandler);

        // The exchange is synchronous: the handler runs on the calling thread before sendCgi
        // returns, so a caller blocks for the whole request.
        SVHttpHelper2 helper = new SVHttpHelper2();
        helper.setMessageHelper(messageHelper);
        String content = null;
        int httpCode = 0;
        // httpCode stays 0 when no response arrives or the request throws. An exception sets an
        // error code, and only errorCode decides success.
        String url = SVCommonHelper.getCameraAddress(camera);
        try {
            // message is used as the path exactly as given, so any query string must already be
            // built and encoded.
            SVHttpResponse response = helper.doRequestWithTextHeaderAndResponse(url, message
                            , camera.getUsername(), camera.getPassword(),
                    SVHttpClassWorker.UrlMode.CAMERA, true, false, null, null, false, false);
            if (response != null) {
                httpCode = response.code;
                // A non-200 reply leaves content null and errorCode at 0 unless the helper
                // reported an error, so the handler can receive success with a null body and the
                // non-200 httpCode.
                if (response.code == SVHttpResponse.RET_200_0K) {
                    content = response.content;
                    if (content == null) {
                        messageHelper.setErrorMessage(1);
                    }
                }
            }
        } catch (Exception ignore) {
            // An exception sets ERROR_NETWORK_CONNECTION only when the listener has not already
            // reported a more specific error.
            if (errorCode[0] == 0) {
                errorCode[0] = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
            }
        }

        // Content is passed only on success, so a handler that sees a non-zero code gets null.
        if (errorCode[0] == 0) {
            // 正常時
            completion.onResult(errorCode[0], httpCode, content);
        } else {
            // エラー時はコンテントを無視する
            completion.onResult(errorCode[0], httpCode, null);
        }
    }

    /**
     * Obtains the data that can be set in <code>IPVDevice</code>,<br>
     * and also for the current application.<br>
     * あるデバイスで設定可能なデータを取得する。<br>
     *
     * @param device     The <code>IPVDevice</code> that will receive the data.<br>
     *                   データを受信する<code>IPVDevice</code>。<br>
     *
     * @param completion Handler that receives the response data for this request,<br>
     *                   or the error if one occurred during parsing.<br>
     *                   このリクエストに対する応答データ、または解析中にエラーが発生した場合はエラーを受信するハンドラー。<br>
     *
     * @return None<br>
     *         戻り値なし
     */
    public static void getCapabilityData(IPVDevice device,
                                         final CgiMappedResultHandler<String, String> completion) {
        // Runs synchronously through sendCgi, and its handler is called before this method
        // returns.
        sendCgi(device, "/cgi-bin/get_capability", new CgiResultHandler() {
            @Override
            public void onResult(int error, int httpCode, String cgiResult) {
                if (error == 0) {
                    // A success with no body, such as a non-200 reply that raised no error, is
                    // reported as ERROR_NETWORK_CONNECTION.
                    if (cgiResult == null) {
                        completion.onResult(IPVDeviceResult.ERROR_NETWORK_CONNECTION, httpCode, null);
                        return;
                    }
                    // Lines are split only at \n, so values from CRLF replies keep a trailing \r;
                    // each line is split at its first equals sign, so a=b=c maps a to b=c, and
                    // lines without = are dropped.
                    String[] results = cgiResult.split("[\n]");
                    HashMap<String, String> dictionary = new HashMap<String, String>();
                    String[] keyValue;
                    for (String result : results) {
                        if (result == null || result.length() <= 0) {
                            continue;
                        }

                        keyValue = result.split("[=]", 2);
                        if (keyValue.length == 2) {
                            dictionary.put(keyValue[0], keyValue[1]);
                        }
                    }

                    completion.onResult(0, httpCode, dictionary);
                } else {
                    completion.onResult(error, httpCode, null);
                }
            }
        });
    }

    /**
     * Obtains the parameter data that can be set in <code>IPVDevice</code>,<br>
     * based on the array of keys.<br>
     * キーの配列に基づいて、<code>IPVDevice</code>で設定可能なパラメーター・データを取得します。<br>
     *
     * @param device     The <code>IPVDevice</code> that will receive the data.<br>
     *                   データを受信する<code>IPVDevice</code>。<br>
     *
     * @param keys       An array with string values of the parameters that need to be received.<br>
     *                   ExampleValues can be "samplingtype", "imagesize", "clientnumperip" etc.<br>
     *                   受信する必要があるパラメータの文字列値のある配列。<br>
     *                   プロパティの値、例えば "samplingtype", "imagesize", "clientnumperip" など<br>
     *
     * @param completion Handler that receives the response data for this request,<br>
     *                   or the error if one occurred during parsing.<br>
     *                   このリクエストに対する応答データ、または解析中にエラーが発生した場合はエラーを受信するハンドラー<br>
     *
     * @return None<br>
     *         戻り値なし
     */
    public static void getGetData(IPVDevice device, List<String> keys,
                                  final CgiMappedResultHandler<String, String> completion) {
        StringBuilder paramBuilder = new StringBuilder();
        // A null key list reports ERROR_PARAMETER with HTTP code 0 and makes no request; an empty
        // list, or one holding only blank keys, sends a plain cgi-bin/getdata.
        if (keys != null) {
            for (String param : keys) {
                if (param == null || param.length() <= 0) {
                    continue;
                }

                if (paramBuilder.length() == 0) {
                    paramBuilder.append("?req=");
                } else {
                    paramBuilder.append(",");
                }
                paramBuilder.append(param);
            }
            // 例: "cgi-bin/getdata?req=deviceid,samplingtype"
            sendCgi(device, "cgi-bin/getdata" + paramBuilder.toString(), new CgiResultHandler() {
                @Override
                public void onResult(int errorCode, int httpCode, String cgiResult) {
                    // parseGetdataContent returns a map for any non-null body, so the
                    // ERROR_NETWORK_CONNECTION path below is taken when sendCgi reported success
                    // with a null body.
                    if (errorCode == 0) {
                        if (cgiResult != null) {
                            HashMap<String, String> getDataResult = parseGetdataContent(cgiResult);
                            if (getDataResult != null) {
                                completion.onResult(0, httpCode, getDataResult);
                                return;
                            }
                        }

                        completion.onResult(IPVDeviceResult.ERROR_NETWORK_CONNECTION, httpCode, null);
                    } else {
                        // エラー時はコンテントを無視する
                        completion.onResult(errorCode, httpCode, null);
                    }
                }
            });
        } else {
            completion.onResult(IPVDeviceResult.ERROR_PARAMETER, 0, null);
        }
    }

    /**
     * Sends the parameter data in the dictionary format (e.g., [KEY: VALUE])<br>
     * to <code>IPVDevice</code>.<br>
     * パラメータ・データを[KEY: VALUE]形式のディクショナリで送信します。<br>
     *
     * @param device     The <code>IPVDevice</code> that will receive the data.<br>
     *                   データを受信する<code>IPVDevice</code>。<br>
     *
     * @param dict       A dictionary of values that need to be sent to the device.<br>
     *                   デバイスに送信する必要がある値の辞書例：[帯域制御方式：フレームレート、画像選択：MJPEG・低画質など]<br>
     *                   ExampleValues [帯域制御方式: framerate, 画像選択: MJPEG・低画質 etc.<br>
     *
     * @param completion Handler that receives the response data for this request,<br>
     *                   or the error if one occurred during parsing.<br>
     *                   このリクエストに対する応答データ、または解析中にエラーが発生した場合はエラーを受信するハンドラー<br>
     *
     * @return None<br>
     *         戻り値なし
     */
    public static void sendSettingData(IPVDevice device, Map<String, String> dict,
                                       final CgiMappedResultHandler<String, String> completion) {
        StringBuilder paramBuilder = new StringBuilder();
        if (dict != null) {
            // Keys go into the URL as given, while each value is URL-encoded as UTF-8; for example
            // {mode=a b} becomes ?mode=a+b.
            Set<String> keys = dict.keySet();
            for (String key : keys) {
                String escapedValue = dict.get(key);
                if (escapedValue == null || escapedValue.length() < 0) {
                    continue;
                }
                try {
                    // UTF-8 is a charset every Java platform must support, so the catch below is
                    // not expected to run.
                    escapedValue = URLEncoder.encode(escapedValue, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (paramBuilder.length() == 0) {
                    paramBuilder.append('?');
                } else {
                    paramBuilder.append("&");
                }

                paramBuilder.append(key + "=" + escapedValue);
            }
            sendCgi(device, "cgi-bin/setdata" + paramBuilder.toString(), new CgiResultHandler() {
                @Override
                public void onResult(int errorCode, int httpCode, String cgiResult) {
                    if (errorCode == 0) {
                        if (cgiResult != null) {
                            // The setdata reply uses the comma-separated getdata format; unlike
                            // the helper overload, every returned key is passed on, not only the
                            // keys that were sent.
                            HashMap<String, String> getDataResult = parseGetdataContent(cgiResult);
                            if (getDataResult != null) {
                                completion.onResult(0, httpCode, getDataResult);
                                return;
                            }
                        }
                        completion.onResult(IPVDeviceResult.ERROR_NETWORK_CONNECTION, httpCode, null);
                    } else {
                        // エラー時はコンテントを無視する
                        completion.onResult(errorCode, httpCode, null);
                    }
                }
            });
        } else {
            completion.onResult(IPVDeviceResult.ERROR_PARAMETER, 0, null);
        }
    }

    /*
     * data format parser
     */
    private static HashMap<String, String> parseGetdataContent(String cgiResult) {
        // Each non-empty line is split at its first comma, so "AGC,12" maps AGC to 12 and "X,1,2"
        // maps X to 1,2; lines without a comma are dropped and a later duplicate key replaces an
        // earlier one. Null input gives null; any other input gives a map, which may be empty.
        if (cgiResult != null) {
            String[] results = cgiResult.split("[\n]");

            HashMap<String, String> dictionary = new HashMap<String, String>();
            String[] keyValue;
            for (String result : results) {
                if (result == null || result.length() <= 0) {
                    continue;
                }

                keyValue = result.split(",", 2);
                if (keyValue != null && keyValue.length > 1) {
                    dictionary.put(keyValue[0], keyValue[1]);
                }
            }

            return dictionary;
        }
        return null;
    }

    /*
     * data format parser
     */
    private static HashMap<String, String> parseRangedataContent(String cgiResult) {
        // Each line is split at its first equals sign and every double quote is removed from the
        // value, so AGC="0-255" maps AGC to 0-255; lines without = are dropped, and for duplicate
        // keys the last one wins.
        if (cgiResult != null) {
            String[] results = cgiResult.split("[\n]");

            HashMap<String, String> dictionary = new HashMap<String, String>();
            String[] keyValue;
            for (String result : results) {
                if (result == null || result.length() <= 0) {
                    continue;
                }

                keyValue = result.split("=", 2);
                if (keyValue != null && keyValue.length > 1) {
                    dictionary.put(keyValue[0], keyValue[1].replaceAll("\"", ""));
                }
            }

            return dictionary;
        }
        return null;
    }

    /**
     * デバイスに関連するカメラを取得し、一番最初のカメラを返す。
     */
    private static IPVCameraInfoEx getCameraForDevice(IPVDevice device) {
        // Only the first camera of the device is used; its id selects both the device manager and
        // the device core, and an IPVException or any missing link along the way yields null.
        ArrayList<IPVCameraInfo> cameras = device.getCameras();
        if (cameras != null && cameras.size() > 0) {
            String cameraId = cameras.get(0).getCameraId();
            try {
                IPVDeviceManagerCore deviceManager = IPVCoreManager.getSharedInstance().deviceManagerById(cameraId);
                if (deviceManager != null) {
                    IPVDeviceCore deviceCore = deviceManager.deviceById(cameraId);
                    if (deviceCore != null) {
                        return deviceCore.getCameraInfoEx(cameraId);
                    }
                }
            } catch (IPVException ignore) {
            }
        }
        return null;
    }

    /**
     * エラー内包クラスから渡されたエラーコードを元にエラーコードを生成
     */
    private static int getErrorCode(SVMessageInfo messageInfo) {
        int errorCode;
        // Codes 200, 204 and 0 count as success; every other code maps to an IPVDeviceResult
        // error, and unknown codes are treated as connection errors.
        switch (messageInfo.code) {
            case SVHttpResponse.RET_200_0K:
            case SVHttpResponse.RET_204_0K:
            case 0:
                errorCode = 0;
                break;
            case SVHttpResponse.ERROR_NETWORK:
                errorCode = IPVDeviceResult.ERROR_NETWORK_INVALID;
                break;
            case SVHttpResponse.ERROR_AUTHENTICATE:
                errorCode = IPVDeviceResult.ERROR_CAMERA_AUTHENTICATION;
                break;
            case SVHttpResponse.ERROR_SSL:
                // An SSL failure with an empty supplement becomes the generic SSL error; otherwise
                // the supplement is parsed as a number, the three values checked below map to
                // certificate errors, and any other number is returned unchanged as the error
                // code.
                if ("".equals(messageInfo.other)) {
                    errorCode = IPVDeviceResult.ERROR_NETWORK_SSL_CONNECTION;
                } else {
                    // 補足コードに対応するエラーコードが無い場合は補足コードをそのまま返す
                    errorCode = Integer.parseInt(messageInfo.other);
                    if (errorCode == 2011) {
                        errorCode = IPVDeviceResult.ERROR_CERTIFICATE_FAIL_TRUSTED_CA;
                    } else if (errorCode == 2012) {
                        errorCode = IPVDeviceResult.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID;
                    } else if (errorCode == 2013) {
                        errorCode = IPVDeviceResult.ERROR_CERTIFICATE_HOSTNAME_MISMATCH;
                    }
                }
                break;
            case SVHttpResponse.ERROR_HTTP:
                // The HTTP status arrives as text in msg, and text that is not a number leaves -1;
                // a msg that parses to RET_404_ERR gives ERROR_DEVICE_TYPE, and any other number
                // or text gives ERROR_NETWORK_CONNECTION.
                int supplement = -1;
                try {
                    supplement = Integer.parseInt(messageInfo.msg);
                } catch (NumberFormatException ignore) {
                }
                if (supplement == SVHttpResponse.RET_404_ERR) {
                    errorCode = IPVDeviceResult.ERROR_DEVICE_TYPE;
                } else {
                    errorCode = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
                }
                // An "Internal Error" message overrides the status mapping just made.
                if ("Internal Error".equals(messageInfo.msg)) {
                    errorCode = IPVDeviceResult.ERROR_INTERNAL;
                }
                break;
            case SVHttpResponse.ERROR_OTHERS:
                if ("Internal Error".equals(messageInfo.msg)) {
                    errorCode = IPVDeviceResult.ERROR_INTERNAL;
                } else {
                    errorCode = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
                }
                break;
            default:
                errorCode = IPVDeviceResult.ERROR_NETWORK_CONNECTION;
                break;
        }
        return errorCode;
    }

    /**
     * Cgi リクエストに対する応答送信ハンドラー.
     */
    public static abstract class CgiResultHandler {
        /**
         * sendCgi calls this once per request: errorCode is 0 on success, httpCode is 0 when no
         * response arrived, and cgiResult is null whenever errorCode is non-zero.
         */
        public abstract void onResult(final int errorCode, final int httpCode, final String cgiResult);
    }

    /**
     * Cgi リクエストに対する応答送信ハンドラー.
     * マップ取得系APIのテンプレート
     *
     * @param <K> Mapオブジェクトのkey値
     * @param <V> Mapオブジェクトのvalue値
     */
    public static abstract class CgiMappedResultHandler<K, V> {
        /**
         * Receives the parsed key/value map; as called in this class, the map is null whenever
         * errorCode is non-zero, and httpCode is 0 when no response was received.
         */
        public abstract void onResult(final int errorCode, final int httpCode, final Map<K, V> cgiResult);
    }
}
