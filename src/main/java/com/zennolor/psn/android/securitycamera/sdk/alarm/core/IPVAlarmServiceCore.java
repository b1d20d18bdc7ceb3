package com.zennolor.psn.android.securitycamera.sdk.alarm.core;

import android.text.TextUtils;

import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmService;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceClientOperation;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceConfig;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVMobileNotificationTool;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVServerMaintenanceInfo;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPICommon;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPIMessage;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPIRequest;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPIResponse;
import com.zennolor.psn.android.securitycamera.sdk.cloud.IPVWebAPIResponseTask;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The control of {@code alarm.core} module that is a core object that
 * performs all control of IP Video Alarm service's API execution
 * <br>
 */

public class IPVAlarmServiceCore {

    /**
     * The interface of the notification results from the core module.
     */
    public interface IPVAlarmServiceCoreListener {

        /**
         * Callback method notifying the result of
         * {@code registOperation} function of {@link IPVAlarmServiceCore core module} class.
         * <br>
         *
         * @param mobileNotificationTool Notification Tool
         * @param resultCode             Execution Result
         * @param operation              The functional operation
         * @param maintenanceInfo        maintenance info
         */
        void notifyRegistOperationResult(
                IPVMobileNotificationTool mobileNotificationTool,
                int resultCode,
                int operation,
                IPVServerMaintenanceInfo maintenanceInfo);

        /**
         * Callback method notifying that the server access information got updated.
         *
         * @param serverAccessInfo server access information
         */
        void notifyUpdateServerAccessInfo(
                String serverAccessInfo);

        /**
         * Receiving thumbnail data per camera
         *
         * @param mobileNotificationTool Notification Tool
         * @param thumbnailData          Thumbnail data
         * @param userObject             Identification information set by User
         * @param resultCode             Execution Result
         */
        void notifyReceiveThumbnail(
                IPVMobileNotificationTool mobileNotificationTool,
                byte[] thumbnailData,
                Object userObject,
                int resultCode);

        /**
         * Availability result of the Mobile Notification Tool
         *
         * @param mobileNotificationTool Notification Tool
         * @param available              {@code true} if Connection is valid, {@code false}
         *                               otherwise
         */
        void availabilityResult(
                IPVMobileNotificationTool mobileNotificationTool,
                boolean available);
    }

    /**
     * The const value for MIME type
     */
    public static final String MIME_TYPE_JSON = "application/json";

    /**
     * This setting is {@code true} so that the core module performs the
     * operation in developer mode.
     * <br>
     */
    final static boolean DEVELOPER_MODE = false;

    /**
     * This is an instance of IPVAlarmServiceCoreListener required to report the results to the calling program.
     */
    private IPVAlarmServiceCoreListener listener;

    /**
     * This is a flag that indicates whether the core module is operating.
     * Returns {@code true} if the core module is operating, {@code false}
     * otherwise.
     * <br>
     */
    private boolean coreRunning;

    /**
     * The application version of the client.
     */
    private String appVersion;

    /**
     * The Device Unique ID of the client.
     */
    private String deviceId;

    /**
     * The Token of Firebase Cloud Messaging
     */
    private String fcmToken;

    /**
     * The Public name of the client.
     */
    private String deviceName;

    /**
     * server url for Debug
     */
    @SuppressWarnings("unused")
    private String devServerUrl;

    /**
     * certificate for Debug
     */
    @SuppressWarnings("unused")
    private boolean devVerifyCertificate;

    /**
     * The {@code String} storing OS information of the client.
     */
    private String terminalOs;

    /**
     * The {@code String} storing model information of the client.
     */
    private String terminalModel;

    /**
     * The {@code String} storing server URL information.
     */
    private String serverAccessInfo;

    /**
     * Constructor of the core module. This constructor performs the following processing.
     * <br>
     * Initialize retained data. <br>
     * <br>
     *
     * @param alarmServiceConfig the configuration of server information etc.
     * @param alarmServiceCoreListener listener for response
     */
    public IPVAlarmServiceCore(
            final IPVAlarmServiceConfig alarmServiceConfig,
            final IPVAlarmServiceCoreListener alarmServiceCoreListener) {

        /* the application information */
        appVersion = alarmServiceConfig.getAppVersion();
        deviceId = alarmServiceConfig.getDeviceUUID().toString();
        fcmToken = alarmServiceConfig.getFcmToken();
        deviceName = alarmServiceConfig.getDeviceName();

        /* for Debug server */
        devServerUrl = alarmServiceConfig.getDevServerUrl();
        devVerifyCertificate = alarmServiceConfig.getDevVerifyCertificate();

        /* the terminal information */
        terminalModel = IPVAlarmService.getTerminalModel();
        terminalOs = IPVAlarmService.getTerminalOs();

        /* the listener interface */
        listener = alarmServiceCoreListener;

        serverAccessInfo = getDefaultServerAccessInfo();

        /* run */
        coreRunning = true;
    }

    /**
     * Creates a session to the IP Alarm server from the current server access information.
     *
     * @return the session, or {@code null} if host or protocol is unavailable
     */
    private IPVAlarmServiceSession createSession() {
        String protocol = "";
        String accessInfo = this.serverAccessInfo;
        int port = 0;
        String host = "";
        try {
            URL url = new URL(accessInfo);
            host = url.getHost();
            port = url.getPort();
            protocol = url.getProtocol();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        if (host != null && protocol != null) {
            return new IPVAlarmServiceSession(host, port, protocol, true);
        }
        return null;
    }

    /**
     * Performs a Regist operation for the mobile notification tool.
     * 
     * <br>
     * 
     * @param operation 
     * the functional operation
     * @param mobileNotificationTool 
     * the mobile notification tool
     * @return void
     * <br>
     */
    public void registOperation(
    		final int operation, 
    		final IPVMobileNotificationTool mobileNotificationTool)
    throws IPVException {

        /* Check to see if the core module is currently running */
        if (!coreRunning) {
            // removed
            throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
        }
        if (operation != IPVAlarmServiceClientOperation.MOBILE_REGISTRATION && operation != IPVAlarmServiceClientOperation.MOBILE_UPDATE
                && operation != IPVAlarmServiceClientOperation.MOBILE_REMOVE){
            throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
        }

        /* Create the data to be requested */
        final IPVAlarmServiceClientData clientData = new IPVAlarmServiceClientData();
        final IPVAlarmServiceClientData.IPVAlarmServiceClientTerminalData terminal =
                clientData.new IPVAlarmServiceClientTerminalData();
        terminal.appVersion = appVersion;
        terminal.deviceId = deviceId;
        terminal.fcmId = fcmToken;
        terminal.model = terminalModel;
        terminal.osVersion = terminalOs;
        terminal.name = deviceName;
        final IPVAlarmServiceClientData.IPVAlarmServiceClientRequestData requestData =
                clientData.new IPVAlarmServiceClientRequestData();
        requestData.clientVersion = appVersion;
        requestData.toolId = mobileNotificationTool.getToolId();
        requestData.password = mobileNotificationTool.getToolPassword();
        requestData.terminal = terminal;

        final IPVWebAPIMessage message =
                IPVAlarmServiceAPI.messageForClientRequest(operation, requestData);

        final IPVWebAPIResponseTask task = new IPVWebAPIResponseTask() {
            
        	private int retryCount = 0;
        	
            @Override
            public void success(final IPVWebAPIResponse response) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;

                /* Check to see if the Core listener object exists */
                if (listener != null) {

                    final int resultCode;
                    IPVServerMaintenanceInfo maintenanceInfo = null;
                    if (response.statusCode != 200) {
                        resultCode = IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION;
                        listener.notifyRegistOperationResult(mobileNotificationTool,
                                resultCode, operation, maintenanceInfo);

                    } else if (response.messageBody.messageType.indexOf(
                            IPVAlarmServiceCore.MIME_TYPE_JSON) == -1) {
                        // MIME TYPEが不正なら
                        resultCode = IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE;
                        listener.notifyRegistOperationResult(mobileNotificationTool,
                                resultCode, operation, maintenanceInfo);

                    } else {
                        // 取得結果をセット
                        final IPVAlarmServiceClientData.IPVAlarmServiceClientResponseData
                                responseData = IPVAlarmServiceAPI.responseDataWithMessage(response.messageBody);

                        //レスポンスをチェック
                        resultCode = checkRegistResponse(responseData, operation, mobileNotificationTool);
                        if(resultCode == IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE){
                            listener.notifyRegistOperationResult(mobileNotificationTool,
                                    resultCode, operation, maintenanceInfo);
                        }
                        else {

                            if(responseData.system != null) {
                                if (responseData.system.maintenance != null) {
                                    String linkJP = responseData.system.maintenance.link_jp;
                                    String linkEN = responseData.system.maintenance.link_en;
                                    maintenanceInfo = new IPVServerMaintenanceInfo(
                                            responseData.system.maintenance.start,
                                            responseData.system.maintenance.end,
                                            linkJP, linkEN);
                                }
                                if (responseData.system.changingServer != null && retryCount == 0) {
                                    String host = responseData.system.changingServer.host;
                                    int port = responseData.system.changingServer.port;
                                    String changeServerAccessInfo = null;
                                    if (!TextUtils.isEmpty(host)) {
                                        changeServerAccessInfo = "https://" + host + ":" + port;
                                    }
                                    if (changeServerAccessInfo != null) {
                                        // 変更する
                                        serverAccessInfo = changeServerAccessInfo;
                                        listener.notifyUpdateServerAccessInfo(serverAccessInfo);
                                        retryCount++;
                                        IPVAlarmServiceSession session = createSession();
                                        if (session != null) {
                                            session.request(
                                                    IPVAlarmServiceConstants.getConstantValueString(6),
                                                    IPVWebAPICommon.IPVWebAPIRequestMethod.POST, message, this).execute();
                                        } else {
                                            listener.notifyRegistOperationResult(mobileNotificationTool,
                                                    IPVAlarmServiceResult.ERROR_PARAMETER,
                                                    operation,
                                                    null);
                                        }
                                        return;
                                    }
                                }
                            }

                            if(resultCode != 0) {
                                listener.notifyRegistOperationResult(mobileNotificationTool,
                                        resultCode, operation, maintenanceInfo);
                            }
                            else {
                                // 更新情報をもとに内部情報更新
                                if (responseData.toolName != null) {
                                    mobileNotificationTool.setToolName(responseData.toolName);
                                }
                                mobileNotificationTool.setHost(responseData.thumbnailHost);
                                mobileNotificationTool.setPort(responseData.thumbnailPort);
                                mobileNotificationTool.setPermitNotification(responseData.permitNotification);
                                mobileNotificationTool.setPermitThumbnail(responseData.permitThumbnail);

                                listener.notifyRegistOperationResult(mobileNotificationTool, 0, operation, maintenanceInfo);
                            }
                        }
                    }
                }

            }

            @Override
            public void error(final int statusCode) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;
                /* Check to see if the Core listener object exists */
                if (listener != null) {
                    listener.notifyRegistOperationResult(mobileNotificationTool,
                            statusCode, operation, null);
                }
            }
        };

        // Webリクエストを作成
        IPVAlarmServiceSession  session = createSession();
        if (session != null) {
            final IPVWebAPIRequest request = session.request(
                    IPVAlarmServiceConstants.getConstantValueString(6),
                    IPVWebAPICommon.IPVWebAPIRequestMethod.POST, message, task);
            // Web Requestを実行
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    request.execute();
                }})).start();
        } else {
            throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
        }
    }

    /**
     * check response
     *
     * @param aParamRequestData this contains result
     * @param aParamOperation operation
     * @param aParamMobileNotificationTool mobileNotificationTool data
     * @return result code
     */
    private int checkRegistResponse(final IPVAlarmServiceClientData.IPVAlarmServiceClientResponseData aParamRequestData,
                                    int aParamOperation,
                                    IPVMobileNotificationTool aParamMobileNotificationTool){
        if(aParamRequestData == null
                || TextUtils.isEmpty(aParamRequestData.serverVersion)
                || TextUtils.isEmpty(aParamRequestData.toolId)
                || aParamRequestData.operation == 0
                || aParamRequestData.requestResult == IPVAlarmServiceClientData.SERVER_RESULT_ERROR_UNKNOWN
                ){
            // System Error
            return IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE;
        }
        else if(aParamRequestData.operation != aParamOperation){
            // リクエストしたのと異なるオペレーションの戻りが来た場合。
            return IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE;
        }
        else if(( aParamOperation == IPVAlarmServiceClientOperation.MOBILE_REGISTRATION || aParamOperation == IPVAlarmServiceClientOperation.MOBILE_UPDATE)
                && aParamRequestData.requestResult == 0
                && TextUtils.isEmpty(aParamRequestData.toolName)){
            return IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE;
        }
        else if(aParamRequestData.requestResult == 0){
            return 0;
        }
        else if(aParamRequestData.requestResult == IPVAlarmServiceClientData.SERVER_RESULT_ERROR_UNKNOWN){
            return IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE;
        }
        return aParamRequestData.requestResult;
    }

    /**
     * Issue a thumbnail availability request. <br>
     * If the connection is successful, the thumbnail is available. <br>
     *
     * <br>
     *
     * @param mobileNotificationTool
     * the mobile notification tool
     * @return void
     * <br>
     */
    public void thumbnailAvailability(
            final IPVMobileNotificationTool mobileNotificationTool)
    throws IPVException {

        /* Check to see if the core module is currently running */
        if (!coreRunning) {
            // removed
            throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
        }
        if(TextUtils.isEmpty(mobileNotificationTool.getHost())){
            throw new IPVException(IPVAlarmServiceResult.ERROR_THUMBNAIL_DISABLED);
        }
        if(TextUtils.isEmpty(mobileNotificationTool.getToolPassword())){
            throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
        }

        final IPVWebAPIResponseTask task = new IPVWebAPIResponseTask() {

            @Override
            public void success(final IPVWebAPIResponse response) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;
                /* Check to see if the Core listener object exists */
                if (listener != null) {

                    if (response.statusCode != 200) {
                        listener.availabilityResult(mobileNotificationTool, false);
                    } else {
                        listener.availabilityResult(mobileNotificationTool, true);
                    }
                }
            }

            @Override
            public void error(final int statusCode) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;
                /* Check to see if the Core listener object exists */
                if (listener != null) {
                    listener.availabilityResult(mobileNotificationTool, false);
                }
            }
        };

        // Webリクエストを作成
        final IPVWebAPIRequest request = (new IPVMobileNotificationToolSession(
                mobileNotificationTool.getHost(), mobileNotificationTool.getPort(),
                IPVAlarmServiceConstants.getConstantValueString(7),
                mobileNotificationTool)).request(
                IPVAlarmServiceConstants.getConstantValueString(8),
                IPVWebAPICommon.IPVWebAPIRequestMethod.GET, null, task);

        // Web Requestを実行
        (new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }})).start();

    }

    /**
     * To get thumbnail image,
     * performs HTTP access to the thumbnail URL.
     *
     * <br>
     *
     * @param thumbnailUrl
     * the thumbnail information
     * @param mobileNotificationTool
     * the mobile notification tool
     * @param userObject
     * the information set by user
     * <br>
     * @return void
     * <br>
     */
    public void getThumbnailByURL(
    		final String thumbnailUrl,
            final Object userObject,
            final IPVMobileNotificationTool mobileNotificationTool)
    throws IPVException {

        /* Check to see if the core module is currently running */
        if (!coreRunning) {
            // removed
            throw new IPVException(IPVAlarmServiceResult.ERROR_INVALID_TOOL);
        }

        // create URL
        URL url = null;
        if(thumbnailUrl != null) {
            try {
                url = new URL(thumbnailUrl);
            } catch (MalformedURLException e) {
                throw new IPVException(IPVAlarmServiceResult.ERROR_PARAMETER);
            }
        }

        /* Generate the processing to be executed for requesting web to get the thumbnail data */
        final IPVWebAPIResponseTask task = new IPVWebAPIResponseTask() {

            @Override
            public void success(final IPVWebAPIResponse response) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;
                /* Check to see if the Core listener object exists */
                if (listener != null) {

                    if (response.statusCode != 200) {
                        // if result isn't HTTP_OK, return HTTP error
                        listener.notifyReceiveThumbnail(mobileNotificationTool,null,userObject,IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION);
                    } else {
                        // case OK. Return Thumbnail's byte array data.
                        listener.notifyReceiveThumbnail(mobileNotificationTool,response.messageBody.messageData,userObject, 0);
                    }
                }
            }

            @Override
            public void error(final int statusCode) {

                final IPVAlarmServiceCoreListener listener = IPVAlarmServiceCore.this.listener;
                /* Check to see if the Core listener object exists */
                if (listener != null) {
                    listener.notifyReceiveThumbnail(mobileNotificationTool,null,userObject,statusCode);
                }
            }
        };

        // Set param
        String host = mobileNotificationTool.getHost();
        int port = mobileNotificationTool.getPort();
        String protocol = "https";
        if(url != null) {
            protocol = url.getProtocol();
            host = url.getHost();
            if(url.getPort() != -1){
                port = url.getPort();
            }
            else{
                if(protocol.equals("https")){
                    port = 443;
                }
                else {
                    port = 80;
                }
            }
        }

        // Webリクエストを作成
        final IPVWebAPIRequest request = (new IPVMobileNotificationToolSession(
                host, port, protocol, mobileNotificationTool)).request(url,
                IPVWebAPICommon.IPVWebAPIRequestMethod.GET,
                null, task);

        // Web Requestを実行
        (new Thread(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }})).start();

    }

    /**
     * Shutdown the core module.
     * 
     * <br>
     * 
     * @return void
     * <br>
     */
    public void shutdown()
    throws IPVException {
        coreRunning = false;
        listener = null;
    }

    /**
     * Returns the server access information.
     * <br>
     *
     * @return the server access information
     * <br>
     */
    public String getServerAccessInfo() {
        return serverAccessInfo;
    }

    /**
     * Set the IP Alarm server access information.
     * <br>
     *
     * @param serverAccessInfo
     * the server access information, protocol, host and port number are required.
     * The format is "protocol://host:port".
     * <br>
     * @return void
     * <br>
     */
    public void setServerAccessInfo(final String serverAccessInfo){
        this.serverAccessInfo = serverAccessInfo;
    }

    /**
     * Returns the default server access information.
     * <br>
     *
     * @return the default server access information
     * <br>
     */
    public static String getDefaultServerAccessInfo() {
        String host = IPVAlarmServiceConstants.getConstantValueString(1);
        int port = IPVAlarmServiceConstants.getConstantValueInteger(2);
        return IPVAlarmServiceConstants.getConstantValueString(3) + "://" + host + ":" + port;
    }
    
    /**
     * Returns OS information of the client.
     * <br>
     * 
     * @return OS information of the client
     * <br>
     */
    public String getTerminalOs() {
    	return terminalOs;
    }
    
    /**
     * Returns model information of the client.<br>
     * <br>
     * 
     * @return model information of the client
     * <br>
     */
    public String getTerminalModel() {
    	return terminalModel;
    }

}
