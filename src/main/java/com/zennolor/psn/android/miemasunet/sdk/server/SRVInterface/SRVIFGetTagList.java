/*
 * Sends a signed POST to the server's tag-list endpoint and hands the parsed reply to a delegate.
 * The caller calls initWithServerInfo, then delegate(...), then getTagListWithCurrentTime, which
 * builds the JSON body and X-RequestHash header from the shared SRVInformation and starts a fresh
 * SRVHttpSession. didReceiveData stores the body text in mReceivedData. didCompleteWithError then
 * checks the transport error, the HTTP status and the JSON before it builds SRVDataTagListInfo.
 * mReceivedData is reset to an empty string for each request, so null means no request has been
 * started since initialization or dealloc.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataTagListInfo;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;

public class SRVIFGetTagList extends SRVHttpSession.URLSession {

    /**
     * Receives every outcome. initWithServerInfo resets it to null, so delegate(...) must be
     * called after initialization or no callback is ever made.
     */
    private SRVIFGetTagListDelegate delegate;
    private SRVInformation mServerInfo;
    /**
     * Holds the response body between didReceiveData and didCompleteWithError. Both treat null as
     * an unexpected state and cancel the session.
     */
    private String mReceivedData;

    public void delegate(final SRVIFGetTagListDelegate delegate) { this.delegate = delegate; }

    public void initWithServerInfo(final SRVInformation inServerInfo) {
        mServerInfo = inServerInfo;
        delegate = null;
    }

    public void dealloc() {
        mServerInfo = null;
        mReceivedData = null;
    }

    /**
     * Returns false, with no network activity and no delegate call, when server info or salt is
     * missing. Otherwise it returns true once the request is started, and the result arrives later
     * through the delegate. inFilter must be non-null because its flags are read unconditionally.
     */
    public boolean getTagListWithCurrentTime(
            final long inCurrentTime,
            final SRVIFGetTagListMethod inMethod,
            final SRVIFGetTagListFilter inFilter,
            final SRVIFGetTagListDirection inDirection,
            final int inLimit,
            final long inStartTime,
            final long inEndTime,
            final String inCameraId) {

        if (mServerInfo == null) {
            UTLLogger.E("【エラー】あってはならないエラー  ");
            return false;
        }

        // x-salt の値が未設定
        if (mServerInfo.mXSalt() == null) {
            UTLLogger.E("【エラー】x-saltが未設定 ");
            return false;
        }

        mReceivedData = new String("");

        String serverUrl = mServerInfo.mServerURL();

        //リクエストを生成
        SRVHttpSession.URLRequest request = new SRVHttpSession.URLRequest();
        request.initWithURL(serverUrl + "user/player/getTagList.json");

        //認証情報
        request.username = mServerInfo.mBasicUID();
        request.password = mServerInfo.mBasicPWD();

        //セッション生成
        SRVHttpSession session = new SRVHttpSession(this);

        //リクエストヘッダ
        request.HTTPMethod = "POST";
        request.addValue("application/json; charset=utf-8", "Content-Type");

        // The Cookie header carries the token kept by setSessionIDFromCookie, for example sid=abc.
        // It is sent only after a login response has stored one.
        if (mServerInfo.mSessionID() != null) {
            request.addValue(mServerInfo.mSessionID(), "Cookie");
        }

        //リクエストボディ
        Map<String, Object> reqBoby = new HashMap<String, Object>();
        reqBoby.put("cameraId", inCameraId);
        reqBoby.put("startTime", new Long(inStartTime));

        Map<String, Object> typeBoby = new HashMap<String, Object>();
        // Each of the three type flags is always sent as true or false. A filter value of 5
        // (Sensor | Connection) yields sensor true, alert false and connection true.
        typeBoby.put("sensor", (inFilter.have(SRVIFGetTagListFilter.Sensor) ? new Boolean(true):new Boolean(false)));
        typeBoby.put("alert", (inFilter.have(SRVIFGetTagListFilter.Alert) ? new Boolean(true):new Boolean(false)));
        typeBoby.put("connection", (inFilter.have(SRVIFGetTagListFilter.Connection) ? new Boolean(true):new Boolean(false)));
        reqBoby.put("type", typeBoby);

        // Any method other than ByPeriod, including null, builds a count query. ByPeriod adds
        // endTime and ignores direction and limit. The count form maps anything but Forward to
        // backward, and it omits limit when the value is 0 or negative.
        if (inMethod == SRVIFGetTagListMethod.ByPeriod) {
            reqBoby.put("method", "period");
            reqBoby.put("endTime", new Long(inEndTime));
        } else {
            reqBoby.put("method", "number");
            reqBoby.put("direction", ((inDirection == SRVIFGetTagListDirection.Forward) ?
                                                        "forward" : "backward"));
            if (inLimit > 0) {
                reqBoby.put("limit", new Integer(inLimit));
            }
        }
        // The salt goes into the body as well as into the hash computed below.
        reqBoby.put("__id", mServerInfo.mXSalt());
        request.setJsonBody(reqBoby);

        //セキュリティ情報を生成
        String hashString = mServerInfo.mXSalt() + request.HTTPBody();
        hashString = mServerInfo.sha256String(hashString);
        request.addValue(hashString, "X-RequestHash");

        //セッション実行
        session.dataTaskWithRequest(request).resume();

        return true;
    } // getTagListWithCurrentTime()

    protected void didReceiveData(final SRVHttpSession session, final SRVHttpSession.Task task, final byte[] data) {

        if (mReceivedData == null) {
            UTLLogger.E("【エラー】あってはならないエラー   ");
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // Replaces the buffer with this chunk, decoded with the platform default charset, rather
        // than appending to earlier data.
        mReceivedData = new String(data);
    }

    /**
     * Checks run in this order: transport error, HTTP status, missing buffer, unparsable JSON.
     * Each failure reports and stops, and only a parsed map reaches didCompleteGetTagList. On a
     * transport error the method returns right after notifying, without the cancel and invalidate
     * calls made on the other paths.
     */
    protected void didCompleteWithError(final SRVHttpSession session, final SRVHttpSession.Task task, final Exception error) {

        if (error != null) {
            UTLLogger.E("【エラー】イベントリスト一覧情報取得エラー error:%s   ", error.toString());
            // デリゲートで通知
            if (delegate != null) {
                delegate.occurConnectionError(error, SRVErrorClass.GetTagList);
            }
            return;
        }

        // task.response is treated as the status code. Any value below 300 yields null, and the
        // reply is accepted.
        SRVError httpError = mServerInfo.getHttpStatusErrorWithURLResponse(task.response);
        if (httpError != null) {
            UTLLogger.E("【エラー】イベントリスト一覧情報取得エラー error");

            if (delegate != null) {
                delegate.occurConnectionError(httpError, SRVErrorClass.GetTagList);
            }

            // 通信のキャンセル指示
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        if (mReceivedData == null) {
            UTLLogger.E("【エラー】あってはならないエラー   ");
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        // JSONを解析
        Map<String, Object> data = SRVJSON.parse(mReceivedData);
        // A body that is not JSON is reported as a connection error.
        if (data == null) {
            UTLLogger.E("【エラー】JSON解析失敗");
            if (delegate != null) {
                delegate.occurConnectionError(new SRVError("JSON parse error"), SRVErrorClass.GetTagList);
            }
            task.cancel();
            session.invalidateAndCancel();
            return;
        }

        SRVDataTagListInfo tagListInfo = new SRVDataTagListInfo();
        tagListInfo.initWithTagListInfo(data);

        // デリゲート
        if (delegate != null) {
            delegate.didCompleteGetTagList(tagListInfo);
        }

        // The session is torn down after each completed call. Every request creates its own
        // SRVHttpSession.
        task.cancel();
        session.invalidateAndCancel();
    } // didCompleteWithError

    // コールバック用インターフェース定義
    public interface SRVIFGetTagListDelegate {
        void didCompleteGetTagList(final SRVDataTagListInfo inTagListInfo);
        void occurConnectionError(final Exception error, final SRVErrorClass in_class);
        void occurAuthenticationErrorInClass(final SRVErrorClass in_class);
    }

}
