/*
 * Builds the JSON request body sent to the push server and parses the server's JSON reply into the
 * holder classes of IPVAlarmServiceClientData. messageForClientRequest takes an operation code (1
 * register, 2 update, 3 remove) and request data and produces a UTF-8 JSON message. The body
 * includes a terminal object from getJSONObjectWithTerminalData and three time stamps taken from
 * one reading of the current clock. responseDataWithMessage reads the reply into a response
 * object, mapping the operation and result strings to numbers. It passes any nested system object
 * to getSystemDataWithJSONObject, which in turn calls the maintenance and server-change parsers.
 * All methods are static and share only the key constants.
 */
package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPIMessage;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プッシュサーバーAPIクラス<br>
 * プッシュサーバーで使用するメッセージの生成／解析を行う
 *
 */
public class IPVAlarmServiceAPI {
    // JSONタグ
    private static final String JSON_KEY_VERSION                = "version";
    private static final String JSON_KEY_CLIENT                 = "client";
    private static final String JSON_KEY_TOOLID                 = "tool-id";
    private static final String JSON_KEY_TOOLNAME               = "tool-name";
    private static final String JSON_KEY_TOOLPASS               = "tool-pass";
    private static final String JSON_KEY_OPERATION              = "operation";
    private static final String JSON_KEY_RESULT                 = "result";
    private static final String JSON_KEY_ERRORCODE              = "error-code";
    private static final String JSON_KEY_REMOVEALL              = "remove-all";
    private static final String JSON_KEY_DATETIME               = "datetime";
    private static final String JSON_KEY_UTC                    = "utc";
    private static final String JSON_KEY_TIMEZONE               = "timezone";
    private static final String JSON_KEY_THUMBNAILHOST          = "thumbnail-host";
    private static final String JSON_KEY_THUMBNAILPORT          = "thumbnail-port";

    private static final String JSON_KEY_SYSTEM                 = "system";
    private static final String JSON_KEY_SYSTEM_MAINTENANCE     = "maintenance";
    private static final String JSON_KEY_SYSTEM_CHANGINGSERVER  = "changing-server";

    private static final String JSON_KEY_MAINTENANCE_START      = "start";      // メンテナンス開始時刻
    private static final String JSON_KEY_MAINTENANCE_END        = "end";        // メンテナンス終了時刻
    private static final String JSON_KEY_MAINTENANCE_LINKJP     = "link-jp";    // メンテナンス中のリンク先(日本語)
    private static final String JSON_KEY_MAINTENANCE_LINKEN     = "link-en";    // メンテナンス中のリンク先(英語)

    private static final String JSON_KEY_CHANGINGSERVER_HOST    = "host";       // 変更後のサーバー接続先ホスト
    private static final String JSON_KEY_CHANGINGSERVER_PORT    = "port";       // 変更後のサーバー接続先ポート

    private static final String JSON_KEY_TERMINAL               = "terminal";
    private static final String JSON_KEY_TERMINAL_TYPE          = "type";
    private static final String JSON_KEY_TERMINAL_ID            = "id";
    private static final String JSON_KEY_TERMINAL_MODEL         = "model";
    private static final String JSON_KEY_TERMINAL_NAME          = "name";
    private static final String JSON_KEY_TERMINAL_VERSION       = "version";
    private static final String JSON_KEY_TERMINAL_OS            = "os";
    private static final String JSON_KEY_TERMINAL_DEVICE        = "device";

    private static final String JSON_KEY_TERMINAL_PERMIT_NOTIFY = "permit";
    private static final String JSON_KEY_TERMINAL_PERMIT_THUMBNAIL = "thumbnail";

    /**
     * リクエストデータ(バイナリ)生成
     *
     * @param operation      動作種別 (1:登録 2:更新 3:削除)
     * @param requestData    リクエストパラメータ
     */
    public static IPVWebAPIMessage messageForClientRequest(int operation, IPVAlarmServiceClientData.IPVAlarmServiceClientRequestData requestData) {
        // requestData and requestData.terminal must be non-null: their fields are read directly,
        // and a NullPointerException would not be caught by the JSONException handler below.
        JSONObject jsonObject = new JSONObject();
        IPVWebAPIMessage message = new IPVWebAPIMessage();

        try {
            jsonObject.put(JSON_KEY_CLIENT, "mobile");
            jsonObject.put(JSON_KEY_VERSION, requestData.clientVersion);
            String string = null;
            // Codes other than 1, 2 or 3 leave string null, so the operation key is left out of
            // the body entirely rather than sent with a placeholder.
            if (operation == 1) {
                string = "registration";
            } else if (operation == 2) {
                string = "update";
            } else if (operation == 3) {
                string = "remove";
            }

            if (string != null) {
                jsonObject.put(JSON_KEY_OPERATION, string);
            }
            jsonObject.put(JSON_KEY_TOOLID, requestData.toolId);
            jsonObject.put(JSON_KEY_TOOLPASS, requestData.password);

            // For removal the terminal object carries only type and device id; codes 1 and 2 add
            // the full device details.
            JSONObject tempObject = getJSONObjectWithTerminalData(operation, requestData.terminal);
            if (tempObject != null) {
                jsonObject.put(JSON_KEY_TERMINAL, tempObject);
            }

            // remove-all is sent as the string "true", not a JSON boolean, and only on a removal
            // request; otherwise the key is absent.
            if ((operation == 3) && (requestData.removeAll)) {
                jsonObject.put(JSON_KEY_REMOVEALL, "true");
            }

            // DateTimeの生成
            Date currentDate = new Date();  // 現在時刻

            // UTC
            DateFormat utcFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String utcString = utcFormat.format(currentDate);
            // 本地时间
            utcFormat.setTimeZone(TimeZone.getDefault());
            String dateTimeString = utcFormat.format(currentDate);
            // 与UTC的毫秒差
            int timezone = java.util.TimeZone.getDefault().getOffset(currentDate.getTime());
            if (TimeZone.getDefault().inDaylightTime(currentDate))
            {
                timezone -= TimeZone.getDefault().getDSTSavings();
            }
            // 转换成+-HH:MM
            String timezoneHour = String.format(Locale.US, "%02d", Math.abs(timezone / (60 * 60 * 1000)));
            String timezoneMinute = String.format(Locale.US, "%02d", Math.abs((timezone / (60 * 1000)) % 60));
            String timeZoneString = (timezone >= 0 ? "+" : "-") + timezoneHour + ":" + timezoneMinute;
            // 设置到JSON
            jsonObject.put(JSON_KEY_UTC, utcString);
            jsonObject.put(JSON_KEY_TIMEZONE, timeZoneString);
            jsonObject.put(JSON_KEY_DATETIME, dateTimeString);

            message.messageType = "application/json";
            // The body is encoded explicitly as UTF-8. If a JSONException is thrown before this
            // point, the message is returned without its type or data having been set by this
            // method.
            message.messageData = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return message;
    }


    /**
     * Responseデータ(バイナリ)の解析
     *
     * @param responseMessage メッセージ
     */
    public static IPVAlarmServiceClientData.IPVAlarmServiceClientResponseData responseDataWithMessage(IPVWebAPIMessage responseMessage) {
        // ResponseData生成
        IPVAlarmServiceClientData.IPVAlarmServiceClientResponseData responseData = (new IPVAlarmServiceClientData()).new IPVAlarmServiceClientResponseData();

        // Only a body that is not a JSON object, or a terminal object missing either permit flag,
        // reaches the outer catch and makes the method return null. Every other missing field is
        // handled by its own catch or opt call and tolerated.
        try {
            // new String without a charset decodes with the platform default, unlike the explicit
            // UTF-8 used when sending. responseMessage and its messageData must be non-null.
            String responseString = new String(responseMessage.messageData);

            JSONObject json = new JSONObject(responseString);
            try {
                responseData.serverVersion = json.getString(JSON_KEY_VERSION);
            } catch (JSONException e1) {}

            // Mirrors the request mapping: registration gives 1, update 2 and remove 3; a missing
            // or unrecognized operation becomes 0.
            int operation;
            try {
                String operationString = json.getString(JSON_KEY_OPERATION);
                if (operationString.equals("registration")) {
                    operation = 1;
                } else if (operationString.equals("update")) {
                    operation = 2;
                } else if (operationString.equals("remove")) {
                    operation = 3;
                } else {
                    operation = 0;
                }
            } catch (JSONException e1) {
                operation = 0;
            }
            responseData.operation = operation;

            // optString returns an empty string and optInt returns 0 when a key is absent, so a
            // reply without these keys still parses.
            responseData.toolId = json.optString(JSON_KEY_TOOLID);
            responseData.toolName = json.optString(JSON_KEY_TOOLNAME);
            responseData.thumbnailHost = json.optString(JSON_KEY_THUMBNAILHOST);
            responseData.thumbnailPort = json.optInt(JSON_KEY_THUMBNAILPORT);

            // Permit flags are read only for registration and update replies. For other replies,
            // or when the terminal object is absent, they keep the default false.
            if ((operation == 1) || (operation == 2)) {
                JSONObject temporaryObject = null;
                try {
                    temporaryObject = json.getJSONObject(JSON_KEY_TERMINAL);
                } catch (JSONException e1) {}

                if (temporaryObject != null) {
                    // getBoolean throws if the key is missing or not a boolean, and that
                    // JSONException escapes to the outer catch, discarding the whole response.
                    responseData.permitNotification = temporaryObject.getBoolean(JSON_KEY_TERMINAL_PERMIT_NOTIFY);
                    responseData.permitThumbnail = temporaryObject.getBoolean(JSON_KEY_TERMINAL_PERMIT_THUMBNAIL);
                }
            }

            // resultKnown separates a missing or unexpected result string from an explicit error.
            // Both still end as SERVER_RESULT_ERROR_UNKNOWN unless the result is "error" and a
            // known error code is present.
            int requestResult;
            boolean resultKnown = false;
            boolean resultBool = false;
            try {
                String resultString = json.getString(JSON_KEY_RESULT);
                if (resultString.equals("success")) {
                    resultBool = true;
                    resultKnown = true;
                } else if (resultString.equals("error")) {
                    resultBool = false;
                    resultKnown = true;
                }
            } catch (JSONException e1) {}

            String errorCodeString;
            try {
                errorCodeString = json.getString(JSON_KEY_ERRORCODE);
            } catch (JSONException e1) {
                errorCodeString = null;
            }
            // Example: result "error" with error-code "E003" gives SERVER_RESULT_ERROR_003. Result
            // "error" with "E009" or with no code, or a result that is neither success nor error,
            // gives SERVER_RESULT_ERROR_UNKNOWN. The error code is ignored when the result is
            // success.
            if (resultKnown == true) {
                if (resultBool == true) {
                    requestResult = IPVAlarmServiceClientData.SERVER_RESULT_SUCCESS;
                } else {
                    if (errorCodeString != null) {
                        if (errorCodeString.equals("E001")) {
                            requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_001;
                        } else if (errorCodeString.equals("E002")) {
                            requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_002;
                        } else if (errorCodeString.equals("E003")) {
                            requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_003;
                        } else if (errorCodeString.equals("E004")) {
                            requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_004;
                        } else {
                            requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_UNKNOWN;
                        }
                    } else {
                        requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_UNKNOWN;
                    }
                }
            } else {
                requestResult = IPVAlarmServiceClientData.SERVER_RESULT_ERROR_UNKNOWN;
            }
            responseData.requestResult = requestResult;

            JSONObject systemObject;
            try {
                systemObject = json.getJSONObject(JSON_KEY_SYSTEM);
            } catch (JSONException e1) {
                systemObject = null;
            }
            // system stays null when the reply has no system object, so readers must check it
            // before use.
            if (systemObject != null) {
                responseData.system = getSystemDataWithJSONObject(systemObject);
            }

        } catch (JSONException exception) {
            exception.printStackTrace();
            return null;
        }
        return responseData;
    }


    /**
     * 端末情報JSONObjectの生成
     */
    private static JSONObject getJSONObjectWithTerminalData(int operation, IPVAlarmServiceClientData.IPVAlarmServiceClientTerminalData terminalData) {
        // A JSONObject is returned even if a put fails, so the caller may receive a partial
        // terminal object, never null.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(JSON_KEY_TERMINAL_TYPE, "android");
            jsonObject.put(JSON_KEY_TERMINAL_DEVICE, terminalData.deviceId);

            // Only registration and update send the FCM id (under the "id" key), model, name and
            // app and OS versions; removal identifies the terminal by type and device id alone.
            if ((operation == 1) || (operation == 2)) {
                jsonObject.put(JSON_KEY_TERMINAL_ID, terminalData.fcmId);
                jsonObject.put(JSON_KEY_TERMINAL_MODEL, terminalData.model);
                jsonObject.put(JSON_KEY_TERMINAL_NAME, terminalData.name);
                jsonObject.put(JSON_KEY_TERMINAL_VERSION, terminalData.appVersion);
                jsonObject.put(JSON_KEY_TERMINAL_OS, terminalData.osVersion);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * システム情報データの解析
     */
    private static IPVAlarmServiceClientData.IPVAlarmServiceClientSystemData getSystemDataWithJSONObject(JSONObject jsonObject) {
        // The holder classes are inner, not static, so each is created through a throwaway outer
        // instance. Each sub-object is optional: a missing or non-object maintenance or
        // changing-server entry leaves that field null.
        IPVAlarmServiceClientData.IPVAlarmServiceClientSystemData systemData = (new IPVAlarmServiceClientData()).new IPVAlarmServiceClientSystemData();

        JSONObject maintenanceJsonObject = null;
        try {
            maintenanceJsonObject = jsonObject.getJSONObject(JSON_KEY_SYSTEM_MAINTENANCE);
        } catch (JSONException e1) {}
        JSONObject changingServerJsonObject = null;
        try {
            changingServerJsonObject = jsonObject.getJSONObject(JSON_KEY_SYSTEM_CHANGINGSERVER);
        } catch (JSONException e1) {}

        if (maintenanceJsonObject != null) {
            systemData.maintenance = getMaintenanceDataWithJSONObject(maintenanceJsonObject);
        }
        if (changingServerJsonObject != null) {
            systemData.changingServer = getChangingServerDataWithJOSNObject(changingServerJsonObject);
        }

        return systemData;
    }

    /**
     * メンテナンス情報データの解析
     */
    private static IPVAlarmServiceClientData.IPVAlarmServiceClientMaintenanceData getMaintenanceDataWithJSONObject(JSONObject jsonObject) {
        IPVAlarmServiceClientData.IPVAlarmServiceClientMaintenanceData maintenanceData = (new IPVAlarmServiceClientData()).new IPVAlarmServiceClientMaintenanceData();
        // 日付フォーマット "yyyy/MM/dd HH:mm:ss" UTC
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Each field is parsed on its own, so a missing or malformed start leaves only start null;
        // end and both links are still read.
        try {
            maintenanceData.start = dateFormatter.parse(jsonObject.getString(JSON_KEY_MAINTENANCE_START));
        } catch (JSONException | ParseException e1) {}

        try {
            maintenanceData.end = dateFormatter.parse(jsonObject.getString(JSON_KEY_MAINTENANCE_END));
        } catch (JSONException | ParseException e1) {}

        try {
            maintenanceData.link_jp = jsonObject.getString(JSON_KEY_MAINTENANCE_LINKJP);
        } catch (JSONException e1) {}

        try {
            maintenanceData.link_en = jsonObject.getString(JSON_KEY_MAINTENANCE_LINKEN);
        } catch (JSONException e1) {}

        return maintenanceData;
    }

    /**
     * サーバー切り替え情報データの解析
     */
    private static IPVAlarmServiceClientData.IPVAlarmServiceClientChangingServerData getChangingServerDataWithJOSNObject(JSONObject jsonObject) {
        IPVAlarmServiceClientData.IPVAlarmServiceClientChangingServerData changingServerData = (new IPVAlarmServiceClientData()).new IPVAlarmServiceClientChangingServerData();

        // A missing host stays null. A missing or non-numeric port makes getInt throw, and the
        // catch leaves port at the int default of 0.
        try {
            changingServerData.host = jsonObject.getString(JSON_KEY_CHANGINGSERVER_HOST);
        } catch (JSONException e1) {}

        try {
            changingServerData.port = jsonObject.getInt(JSON_KEY_CHANGINGSERVER_PORT);
        } catch (JSONException e1) {}

        return changingServerData;
    }

}
