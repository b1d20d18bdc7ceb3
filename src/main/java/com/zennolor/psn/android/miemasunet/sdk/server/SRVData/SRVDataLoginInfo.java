/*
 * Builds the login response model from a map already parsed from JSON. initWithLoginInfo reads
 * each key in turn: it requires "result" and "logined", defaults the optional scalars, and hands
 * each camera, group and display entry to its own SRVData class for parsing. Getters expose the
 * stored fields, and only mError() maps null to an empty string. dealloc drops references and
 * empties both maps. DumpInfo writes every field and nested entry to the info log, so it is meant
 * to run after initWithLoginInfo.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import android.util.NoSuchPropertyException;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Miemasu-Netログイン情報
 */
public class SRVDataLoginInfo {
    // 結果
    private boolean mResult;

    // ログイン済みか？(false: 未ログイン, true: ログイン済み)
    private boolean mLogined;

    private String mVer;

    // エラーメッセージ
    private String mError;

    // ユーザID
    private int mUID;

    // 契約ID
    private String mContractID;

    // スーパーユーザ?
    private boolean mIsSuper;

    // カメラ情報一覧
    private Map<String, SRVDataCameraInfo> mCameraInfo;

    // グループ情報一覧
    private Map<String, SRVDataGroupInfo> mGroupInfo;

    // 画面表示順番情報一覧
    private SRVDataDispInfo[] mDispInfo;


    /**
     * Getters return the stored references directly, so a caller still holding mCameraInfo() or
     * mGroupInfo() sees those maps emptied when dealloc runs.
     */
    public boolean mResult() {return mResult;}
    public boolean mLogined() {return mLogined;}
    public String mVer() {return mVer;}
    /**
     * Only this getter turns a missing error into "", so callers can test isEmpty() instead of
     * null; DumpInfo reads the field itself and still prints "null".
     */
    public String mError() {return (mError != null ? mError : "");}
    public int mUID() {return mUID;}
    public String mContractID() {return mContractID;}
    public boolean mIsSuper() {return mIsSuper;}
    public Map<String, SRVDataCameraInfo> mCameraInfo() {return mCameraInfo;}
    public Map<String, SRVDataGroupInfo> mGroupInfo() {return mGroupInfo;}
    public SRVDataDispInfo[] mDispInfo() {return mDispInfo;}


    /**
     * JSONから情報生成処理
     *
     * @param map JSONの位置
     */
    public void initWithLoginInfo(Map map)
    {
        // "result" and "logined" are required. A missing key sets the flag false and throws
        // NoSuchPropertyException, leaving every later field at its value from any earlier call. A
        // present key must hold a Boolean, because a null value fails unboxing.
        if( map.containsKey("result") == true ) {
            mResult = (Boolean)map.get("result");
        } else {
            mResult = false;
            throw new NoSuchPropertyException("not found [result] in login information");
        }

        if( map.containsKey("logined") == true ) {
            mLogined = (Boolean) map.get("logined");
        } else {
            mLogined = false;
            throw new NoSuchPropertyException("not found [logined] in login information");
        }

        // Optional strings fall back to null when their key is absent.
        if( map.containsKey("ver") == true ) {
            mVer = (String)map.get("ver");
        } else {
            mVer = null;
        }

        if( map.containsKey("error") == true ) {
            mError = (String)map.get("error");
        } else {
            mError = null;
        }

        // uid accepts a number or a numeric string: 12.7 becomes 12 through intValue, and "42"
        // parses to 42. An unparsable text such as "abc" is logged with its class name and text
        // and left at 0, as are a null value and a missing key.
        if( map.containsKey("uid") == true )
        {
            Object   wkUID = map.get("uid");
            if( wkUID instanceof Number) {
                mUID = ((Number) map.get("uid")).intValue();
            } else {
                mUID = 0;
                try {
                    if( wkUID != null ) {
                        mUID = Integer.parseInt(wkUID.toString());
                    }
                } catch(NumberFormatException e){
                    UTLLogger.E("JSON uid 取得エラー (%s  / %s)",wkUID.getClass().getName(),wkUID.toString());
                }
            }
        }
        else
        {
            mUID = 0;
        }

        if( map.containsKey("contractId") == true ) {
            mContractID = (String)map.get("contractId");
        } else {
            mContractID = null;
        }

        // A missing cameraInfo or groupInfo key leaves the previous map untouched rather than
        // clearing it; when the key is present, a fresh HashMap replaces the old one on each call.
        Map cameraInfoMap = (Map)map.get("cameraInfo");

        if( cameraInfoMap != null ) {
            mCameraInfo = new HashMap<>();
            for (Object o : cameraInfoMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;

                String key = (String) entry.getKey();

                // Entries with a null key or null value are skipped after a log line, so the
                // result can hold fewer cameras than the source map. Cameras log at warning level,
                // groups at error level.
                if (key == null) {
                    UTLLogger.W("【エラー】通常ありえないエラー   cameraInfo");
                    continue;
                }

                Map   cameraMap     = (Map)entry.getValue();
                if( cameraMap == null ) {
                    UTLLogger.W("【エラー】通常ありえないエラー   cameraInfo2");
                    continue;
                }

                // Each camera entry is parsed by SRVDataCameraInfo and stored under the same
                // string key it had in the source map.
                SRVDataCameraInfo cameraInfo = new SRVDataCameraInfo();
                cameraInfo.initWithCameraInfo(cameraMap);
                mCameraInfo.put(key, cameraInfo);
            }
        }

        Map groupInfoMap  = (Map)map.get("groupInfo");

        if( groupInfoMap != null ) {
            mGroupInfo = new HashMap<>();
            for (Object o : groupInfoMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;

                String key = (String) entry.getKey();

                if (key == null) {
                    UTLLogger.E("【エラー】通常ありえないエラー   groupInfo");
                    continue;
                }

                Map     groupMap    = (Map)entry.getValue();
                if      ( groupMap == null) {
                    UTLLogger.E("【エラー】通常ありえないエラー   groupInfo2");
                    continue;
                }

                SRVDataGroupInfo groupInfo = new SRVDataGroupInfo();
                groupInfo.initWithGroupInfo(groupMap);
                mGroupInfo.put(key, groupInfo);
            }
        }

        // dispList must be an ArrayList of maps. Its order is kept in mDispInfo, and a missing key
        // leaves the previous array in place.
        ArrayList<Map> list  = (ArrayList<Map>) map.get("dispList");

        if( list != null ) {
            List<SRVDataDispInfo> tmpList = new ArrayList<>();
            for (Map curMap : list) {
                SRVDataDispInfo dispInfo = new SRVDataDispInfo();
                dispInfo.initWithDispInfo(curMap);
                tmpList.add(dispInfo);
            }

            mDispInfo = tmpList.toArray(new SRVDataDispInfo[]{});
        }
    }

    /**
     * 情報破棄処理
     */
    public void dealloc()
    {
        // Only references are dropped here; mResult, mLogined, mUID and mIsSuper keep their
        // values.
        mError = null;
        mContractID = null;
        mVer = null;
        mDispInfo = null;

        // The maps are cleared before being released, so map references already handed out by the
        // getters also become empty.
        if( mCameraInfo != null ) {
            mCameraInfo.clear();
        }
        mCameraInfo = null;

        if( mGroupInfo != null ) {
            mGroupInfo.clear();
        }
        mGroupInfo = null;
    }

    /**
     * 内容表示・デバッグ用
     */
    public void DumpInfo()
    {
        UTLLogger.I("#################################################");
        UTLLogger.I("##  LoginInfo 表示  ##############################");
        UTLLogger.I("#################################################");

        // Raw field values are printed, so a null error shows as "null" rather than the empty
        // string the getter returns.
        if( mResult == true ) {UTLLogger.I("Result: true");}
        else                  {UTLLogger.I("Result: false");}

        if( mError == null ) {UTLLogger.I("Error: null");}
        else                 {UTLLogger.I("Error: %s", mError);}

        if( mContractID == null ) {UTLLogger.I("ContractID: null");}
        else                      {UTLLogger.I("ContractID: %s", mContractID);}

        if( mIsSuper == true ) {UTLLogger.I("IsSuper: true");}
        else                   {UTLLogger.I("IsSuper: false");}

        if( mLogined == true ) {UTLLogger.I("Logined: true");}
        else                   {UTLLogger.I("Logined: false");}

        if( mVer == null ) {UTLLogger.I("Ver: null");}
        else               {UTLLogger.I("Ver: %s", mVer);}

        if( mCameraInfo == null ) {UTLLogger.I("CameraInfo: null");}
        else
        {
            UTLLogger.I("     #################################################");
            UTLLogger.I("     ##  CameraInfo 表示  #############################");
            UTLLogger.I("     #################################################");

            // HashMap iteration order is unspecified, so the running index i numbers entries in
            // whatever order the map yields, not in server order.
            int i = 0;
            for (Map.Entry<String, SRVDataCameraInfo> entry : mCameraInfo.entrySet())
            {
                UTLLogger.I("     【false %d】id: %s", i, entry.getKey());
                entry.getValue().DumpInfo();

                i++;
            }
        }

        if( mGroupInfo == null ) {UTLLogger.I("GroupInfo: null");}
        else
        {
            UTLLogger.I("     #################################################");
            UTLLogger.I("     ##  GroupInfo 表示  #############################");
            UTLLogger.I("     #################################################");

            int i = 0;
            for (Map.Entry<String, SRVDataGroupInfo> entry : mGroupInfo.entrySet())
            {
                UTLLogger.I("     【false %d】id: %s", i, entry.getKey());
                entry.getValue().DumpInfo();

                i++;
            }
        }

        if( mDispInfo == null ) {UTLLogger.I("DispInfo: null");}
        else
        {
            UTLLogger.I("     #################################################");
            UTLLogger.I("     ##  DispInfo 表示  ##############################");
            UTLLogger.I("     #################################################");

            int i = 0;
            // mDispInfo keeps dispList order, so i here matches each entry's position in the
            // server list.
            for (SRVDataDispInfo info : mDispInfo)
            {
                UTLLogger.I("     【false %d】", i);
                info.DumpInfo();

                i++;
            }
        }
    }
}
