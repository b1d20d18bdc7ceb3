/*
 * Wraps an IPVMediaSearchCore for one camera. initWithCamera creates the core through
 * IPVCoreManager with this object as its listener; startSession, the search and request methods
 * and stopSession then drive it, and finish ends the core and drops the listener. Core callbacks
 * return through notifySearchRecords and notifySDPlayLockStatus. These convert SVVideoAdapter
 * lists into IPVSDRecordInformation lists, and core error codes into SD-record or play-lock result
 * codes, before calling the IPVMediaSearchIoListener. searchState moves between NORMAL, SEARCHING
 * and REQUESTING across calls and callbacks, and sdRecordOption keeps the last stored request
 * option so that results carry its stream. initWithCamera must run first, because every core call
 * except dateForDeviceLocalTimeString uses core without a null check.
 */
package com.zennolor.psn.android.securitycamera.sdk.media;

import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreError;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVCoreManager;
import com.zennolor.psn.android.securitycamera.sdk.core.IPVMediaSearchCore;
import com.zennolor.psn.android.securitycamera.sdk.core.SVVideoAdapter;
import com.zennolor.psn.android.securitycamera.sdk.main.IPVException;

import java.util.ArrayList;
import java.util.Date;

public class IPVMediaSearchIo implements IPVMediaSearchCore.IPVMediaSearchCoreListener {
    /**
     * Listener for IPVMediaSearchIo.
     */
    public interface IPVMediaSearchIoListener {
        /**
         * Notifies the media search result.
         *
         * @param records SD recording information array.
         *                null will return when record is zero.
         * @param errorCode  {@link IPVSDRecordResult}
         * @param errorCause {@link IPVSDRecordClearCause}
         */
        void notifySearchRecords(ArrayList<IPVSDRecordInformation> records, int errorCode, String errorCause);
        
        /**
         * SD play lock status
         * @param lock   play lock ctrl,@see {@link IPVSDPlayLockCtrl}
         * @param status    play lock result, @see {@link IPVSDPlayLockResult}
         */
        void notifySDPlayLockStatus(int lock, int status);
    }
    
    /**
     * NORMAL = 0, no search.
     * SEARCHING = 1, session started or search result received.
     * REQUESTING = 2, now requesting.
     */
    private static final int NORMAL = 0;
    private static final int SEARCHING = 1;
    private static final int REQUESTING = 2;
    
    /**
     * searchRequest and request set REQUESTING before calling the core, and notifySearchRecords
     * sets SEARCHING when results arrive. getSearchState therefore reports whether a reply is
     * still awaited.
     */
    private int searchState = NORMAL;
    private IPVMediaSearchCore core;
    private IPVMediaSearchIoListener event;
    private int searchType;
    private String eventFromDate;
    private String eventToDate;
    private int eventFromType;
    private int eventToType;
    
    /**
     * Starts as a new option so that eventRecords can read sdrecStream before any request. Only
     * the seven-argument searchRequest and the two request overloads replace it; changeRequest
     * builds its own option and does not store it.
     */
    private IPVSDRecordOption sdRecordOption = new IPVSDRecordOption();
    /**
     * Set only through setCurrentRecord. changeRequest needs it as the base of a next or previous
     * request.
     */
    private IPVSDRecordInformation currentRecord;
    
    private IPVSDRecordInformation controlBaseRecord; //play one of movies will be controlled from their current one
    private int playRecordControl;

    private String cameraId;
    
    public IPVMediaSearchIo() {
    }

    public void event(IPVMediaSearchIoListener listener) {
        event = listener;
    }

    /**
     * cameraId is stored before the try block, so it is kept even if core creation fails. A
     * failure code goes through the play-lock mapping: for example,
     * IPVCoreError.ERROR_MAX_CONNECTION becomes IPVSDPlayLockResult.ERROR_MAX_CONNECTION.
     */
    public void initWithCamera(String cameraId, int searchType) throws IPVException {
        this.cameraId = cameraId;
        try {
            core = IPVCoreManager.getSharedInstance().createMediaSearch(cameraId, searchType, this);
            searchState = NORMAL;
        }
        catch (IPVException e) {
            throw new IPVException(getSDPlayLockResult(e.getErrorCode()));
        }
    }

    public void startSession() throws IPVException {
        try {
            // The state is set before the core call and stays SEARCHING if startSession throws.
            searchState =  SEARCHING;
            core.startSession();
        }
        catch (IPVException e) {
            throw new IPVException(getSDPlayLockResult(e.getErrorCode()));
        }
    }

    /**
     * Resets the state but keeps the core reference, unlike initWithCamera, which creates a new
     * core.
     */
    public void stopSession() {
        searchState =  NORMAL;
        core.stopSession();
    }

    /**
     * Clearing event makes later record callbacks skip the listener; the core field itself is not
     * cleared.
     */
    public void finish() {
        core.finish();
        event = null;
    }
    /**
     * The only method that checks core. Without initWithCamera it throws
     * IPVMediaPlayResult.ERROR_INTERNAL rather than a play-lock code.
     */
    public Date dateForDeviceLocalTimeString(String dateString) throws IPVException {
        if (core != null) {
            try {
                return core.dateForDeviceLocalTimeString(dateString);
            } catch (IPVException e) {
                throw new IPVException(getSDPlayLockResult(e.getErrorCode()));
            }
        } else {
            throw new IPVException(IPVMediaPlayResult.ERROR_INTERNAL);
        }
    }
    /**
     * Stores the caller's option, so eventRecords stamps its sdrecStream on each result. This core
     * call declares no checked exception, so nothing is mapped here.
     */
    public void searchRequest(String alarmType, int alarmMd,
            Date fromDate, int fromDst, Date toDate, 
            IPVSDRecordOption sdRecordOption,int resultNum) {
        searchState =  REQUESTING;
        this.sdRecordOption = sdRecordOption;
        core.searchRequest(alarmType, alarmMd, 
                fromDate, fromDst, toDate, sdRecordOption,resultNum);
    }

    /**
     * Leaves sdRecordOption alone, so results keep the stream of the previously stored option.
     * Core failures go through getSDRecordResult, for example IPVCoreError.ERROR_NO_RECORD to
     * IPVSDRecordResult.ERROR_NO_RECORD.
     */
    public void searchRequest(String alarmType, int minute) throws IPVException {
        try {
            searchState =  REQUESTING;
            core.searchRequest(alarmType, minute);
            
        }
        catch (IPVException e) {
            throw new IPVException(getSDRecordResult(e.getErrorCode()));
        }
    }

    public void request(String alarmType, int alarmMd, IPVSDRecordOption recordOption) throws IPVException {
        // The option is stored before the check below, so even a rejected next or previous call
        // changes the stream that later results carry.
        this.sdRecordOption = recordOption;
        
        // Next and previous need a base record, which this overload never passes (it sends null
        // below); changeRequest is the path that accepts them. The state is left unchanged when
        // this throws.
        if (alarmMd == IPVPlayRecordControl.PLAY_RECORD_CONTROL_PREV || alarmMd == IPVPlayRecordControl.PLAY_RECORD_CONTROL_NEXT){
            // SD record result code for "operation not supported"
            throw new IPVException(IPVSDRecordResult.ERROR_NOT_SUPPORT_OPERATION);
        }
        
        try {
            searchState =  REQUESTING;
            core.request(alarmType, alarmMd, null, recordOption);
        }catch (IPVException e) {
            throw new IPVException(getSDRecordResult(e.getErrorCode()));
        }
    }
    /**
     * Same state and option handling as the other request overload, but with no control check and
     * no exception mapping.
     */
    public void request(String alarmType, Date fromDate, boolean summerTime,IPVSDRecordOption recordOption) {
        searchState =  REQUESTING;
        this.sdRecordOption = recordOption;
        core.request(alarmType, fromDate, summerTime, recordOption);
    }

    /**
     * Rebuilds the current record as an SVVideoAdapter, the form the core takes as a base. This
     * reverses the mapping in eventRecords.
     */
    public void changeRequest(String alarmType, int alarmMd) throws IPVException {
        if (currentRecord == null) {
            throw new IPVException(IPVMediaPlayResult.ERROR_SDRESULT_NOT_EXIST);
        }
        
        if ( alarmMd == IPVPlayRecordControl.PLAY_RECORD_CONTROL_LAST || alarmMd == IPVPlayRecordControl.PLAY_RECORD_CONTROL_FIRST ) {
            throw new IPVException(IPVMediaPlayResult.ERROR_NOT_SUPPORT_OPERATION);
        }

        
        SVVideoAdapter video = new SVVideoAdapter();
        video.setDateFrom(currentRecord.getDateTimeFrom());
        video.setDateTo(currentRecord.getDateTimeTo());
        video.setDataFromServer(currentRecord.getDateStringFrom());
        video.setDataToServer(currentRecord.getDateStringTo());
        // H265 is sent as rec format 1 and anything else as 0. This matches eventRecords, which
        // reads format 1 as H265.
        video.setRecFormat(currentRecord.isRecordH265() ? 1 : 0);
        video.setIsH265Camera(currentRecord.isCameraH265());
        
        // record type 1: alarm, 2: motion/schedule
        String eventType = "";
        // Record type 3, or any other value, gives an empty event type. The raw alarm type stored
        // on the record is not used here.
        switch(currentRecord.getRecordType()) {
            case 1 :
                eventType = "ALM";
                break;
            case 2 :
                eventType = "MN/SC";
                break;
            default :
        }
        video.setEventType(eventType);
        
        video.setSummerizeTime(currentRecord.getSummarizeTime());
        video.setDeltaGMT(currentRecord.getDeltaGMT());
        
        // Drive is fixed at 0, and type and stream come from the current record. The option is
        // local, so later results still take their stream from the last stored option.
        IPVSDRecordOption appSdRecordOption = new IPVSDRecordOption();
        appSdRecordOption.sdrecDrive = 0;
        appSdRecordOption.recordType = currentRecord.getRecordType();
        appSdRecordOption.sdrecStream = currentRecord.getSdrecStream();
        
        try {
            searchState =  REQUESTING;
            core.request(alarmType, alarmMd, video, appSdRecordOption);
        }catch (IPVException e) {
            throw new IPVException(getSDRecordResult(e.getErrorCode()));
        }
    }
    
    public int getSearchState() {
        return searchState;
    }

    public void setCurrentRecord(IPVSDRecordInformation currentRecord) {
        this.currentRecord = currentRecord;
    }

    //---------------------------------------------------------------------------------------------//
    // Listener implementation for IPVMediaSearchCore .
    //---------------------------------------------------------------------------------------------//
    /**
     * {@inheritDoc}
     */
    @Override
    public void notifySDPlayLockStatus(int lockCtrl, int lockResult, String errorText) {
        // Maps the core's lock result to a play-lock code and drops errorText. event is used
        // without a null check, so a listener must be set, and not yet cleared by finish, when
        // this callback arrives.
        int result = getSDPlayLockResult(lockResult);
        event.notifySDPlayLockStatus(lockCtrl, result);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void notifySearchRecords(int result, ArrayList<SVVideoAdapter> videos,
            String status, String errorText) {
        // Any result, including an error, moves the state to SEARCHING. The listener receives
        // errorText as its cause; status does not reach it.
        searchState = IPVMediaSearchIo.SEARCHING;
        eventRecords(videos,getSDRecordResult(result), status, errorText);
    }

    //---------------------------------------------------------------------------------------------//
    // Private methods.
    //---------------------------------------------------------------------------------------------//
    private void eventRecords(ArrayList<SVVideoAdapter> videos, int result, String status, String errorText) {
        // A null or empty list reaches the listener as null, as the listener contract states. Each
        // record takes its stream from sdRecordOption, the default option (no stream) until a
        // request stores one.
        if (event != null) {
            ArrayList<IPVSDRecordInformation> records = null;
            if (videos != null && videos.size() > 0) {
                records = new ArrayList<>();
                for (SVVideoAdapter video : videos) {
                    IPVSDRecordInformation record = new IPVSDRecordInformation();
                    record.setSdrecStream(sdRecordOption.sdrecStream);
                    
                    // record type 1: alarm, 2: motion/schedule, 3: others
                    int type;
                    // "ALM" maps to 1 and "MN/SC" to 2; anything else becomes 3, including the
                    // empty type changeRequest sends. A null event type would make this string
                    // switch throw NullPointerException.
                    switch (video.getEventType()) {
                        case "ALM" :
                            type = 1;
                            break;
                        case "MN/SC" :
                            type = 2;
                            break;
                        default :
                            type = 3;
                            break;
                    }
                    
                    record.setRawRecStart(video.getOriginDataFromServer());
                    record.setRawAlarmType(video.getEventType());
                    record.setRecordType(type);
                    record.setRecordH265(video.getRecFormat() == 1);
                    record.setDateTimeFrom(video.getDateFrom());
                    record.setDateTimeTo(video.getDateTo());
                    record.setDateStringFrom(video.getDataFromServer());
                    record.setDateStringTo(video.getDataToServer());    
                    record.setCameraH265(video.getIsH265Camera());
                    record.setSummarizeTime(video.getSummerizeTime());
                    record.setDeltaGMT(video.getDeltaGMT());
                    
                    records.add(record);
                }
            }
            
            event.notifySearchRecords(records, result, errorText);
        }
    }
    
    /**
     * 0 stays 0, and six listed core errors map to their IPVSDRecordResult namesakes. Every other
     * code becomes ERROR_NETWORK_CONNECTION, for example IPVCoreError.ERROR_MAX_CONNECTION.
     */
    private int getSDRecordResult(int searchResult) {
        int result;
        switch (searchResult) {
        case 0 :
            result = 0;
            break;
        case IPVCoreError.ERROR_INTERNAL:
            result = IPVSDRecordResult.ERROR_INTERNAL;
            break;
        case IPVCoreError.ERROR_NETWORK_INVALID:
            result = IPVSDRecordResult.ERROR_NETWORK_INVALID;
            break;
        case IPVCoreError.ERROR_NO_RECORD:
            result = IPVSDRecordResult.ERROR_NO_RECORD;
            break;
        case IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY:
            result = IPVSDRecordResult.ERROR_NOT_SUPPORT_SDPLAY;
            break;
        case IPVCoreError.ERROR_NOT_SUPPORT_OPERATION:
            result = IPVSDRecordResult.ERROR_NOT_SUPPORT_OPERATION;
            break;
        case IPVCoreError.ERROR_NOT_PERMIT_SDPLAY:
            result = IPVSDRecordResult.ERROR_NOT_PERMIT_SDPLAY;
            break;
        default:
            result = IPVSDRecordResult.ERROR_NETWORK_CONNECTION;
            break;
        }
        
        return result;
        
    }
    
    /**
     * Also used for init, session and date-conversion failures. Connection-limit and certificate
     * errors keep their identity, but date conversion maps to the IPVMediaPlayResult constant.
     * Unlisted codes, such as IPVCoreError.ERROR_NO_RECORD, become ERROR_NETWORK_CONNECTION.
     */
    private int getSDPlayLockResult(int errorCode) {
        int result;
        switch(errorCode) {
        case 0 :
            result = 0;
            break;
        case IPVCoreError.ERROR_INTERNAL:
            result = IPVSDPlayLockResult.ERROR_INTERNAL;
            break;
        case IPVCoreError.ERROR_MAX_CONNECTION:
            result = IPVSDPlayLockResult.ERROR_MAX_CONNECTION;
            break;
        case IPVCoreError.ERROR_NETWORK_INVALID:
            result = IPVSDPlayLockResult.ERROR_NETWORK_INVALID;
            break;
        case IPVCoreError.ERROR_CERTIFICATE_FAIL_TRUSTED_CA:
            result = IPVSDPlayLockResult.ERROR_CERTIFICATE_FAIL_TRUSTED_CA;
            break;
        case IPVCoreError.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID:
            result = IPVSDPlayLockResult.ERROR_CERTIFICATE_EXPIRED_OR_NOT_VALID;
            break;
        case IPVCoreError.ERROR_CERTIFICATE_HOSTNAME_MISMATCH:
            result = IPVSDPlayLockResult.ERROR_CERTIFICATE_HOSTNAME_MISMATCH;
            break;
        case IPVCoreError.ERROR_DATE_CONVERSION_FAILURE:
            result = IPVMediaPlayResult.ERROR_DATE_CONVERSION_FAILURE;
            break;
        case IPVCoreError.ERROR_NOT_SUPPORT_SDPLAY:
            result = IPVSDPlayLockResult.ERROR_NOT_SUPPORT_SDPLAY;
            break;
        case IPVCoreError.ERROR_NOT_PERMIT_SDPLAY:
            result = IPVSDPlayLockResult.ERROR_NOT_PERMIT_SDPLAY;
            break;
        default :
            result = IPVSDPlayLockResult.ERROR_NETWORK_CONNECTION;
            break;
        }
        
        return result;
    }
}
