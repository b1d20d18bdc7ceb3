/*
 * Parses a response map that carries the oldest recording time for an area. It requires "logined"
 * and defaults "ver", "error" and "areaStartTime". Getters return the stored values unchanged,
 * including a null error. DumpInfo logs them after initWithRecAreaStartTimeInfo has run.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import android.util.NoSuchPropertyException;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

public class SRVDataRecAreaStartTimeInfo {
    // ログイン済みか？(false: 未ログイン, true: ログイン済み)
    private boolean 			mLogined;

    private String 				mVer;

    // エラーメッセージ
    private String 				mError;

    // 最古録画日時
    private long                mAreaStartTime;


    public boolean mLogined() {return mLogined;}
    public String mVer() {return mVer;}
    public String mError() {return mError;}
    public long mAreaStartTime() {return mAreaStartTime;}


    /**
     * JSONから情報生成処理
     *
     * @param map JSONの位置
     */
    public void initWithRecAreaStartTimeInfo(Map map)
    {
        // A missing "logined" sets the flag false and throws NoSuchPropertyException before the
        // other keys are read, so those fields keep any earlier values.
        if( map.containsKey("logined") == true ) {
            mLogined = (Boolean)map.get("logined");
        } else {
            mLogined = false;
            throw new NoSuchPropertyException("not found [logined] in record area start time information");
        }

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

        // The value must be a boxed Long; an Integer in the map fails the cast with
        // ClassCastException. A value of 0 means the key was absent.
        if( map.containsKey("areaStartTime") == true ) {
            mAreaStartTime = (Long)map.get("areaStartTime");
        } else {
            mAreaStartTime = 0;
        }
    }

    /**
     * 情報破棄処理
     */
    public void dealloc()
    {
        // mLogined and mAreaStartTime are left as they are.
        mError = null;
        mVer = null;
    }

    /**
     * 内容表示・デバッグ用
     */
    public void DumpInfo()
    {
        UTLLogger.I("#################################################");
        UTLLogger.I("##  RecListInfo 表示  ##############################");
        UTLLogger.I("#################################################");

        if( mError == null ) {UTLLogger.I("Error: null");}
        else                 {UTLLogger.I("Error: %s", mError);}

        if( mLogined == true ) {UTLLogger.I("Logined: true");}
        else                   {UTLLogger.I("Logined: false");}

        if( mVer == null ) {UTLLogger.I("Ver: null");}
        else               {UTLLogger.I("Ver: %s", mVer);}

        // A stored 0 is printed as "null", matching the default used when the key is missing.
        if( mAreaStartTime == 0 ){ UTLLogger.I("\b最古保証日時: null");}
        else { UTLLogger.I("\b最古保証日時: %lld", mAreaStartTime);}
    }
}
