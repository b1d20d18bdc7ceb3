/*
 * Parses a recording list response. initWithRecListInfo requires "logined" and defaults the
 * version, error and oldest recording time. It passes each entry of "recTimeList" through
 * PLBUtil.toLong into a Long array of the same length and order. Getters return the stored values
 * and the array itself, and DumpInfo logs the scalar fields afterward.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import android.util.NoSuchPropertyException;

import com.zennolor.psn.android.miemasunet.sdk.playback.PLBUtil;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.List;
import java.util.Map;

public class SRVDataRecListInfo {
    // ログイン済みか？(false: 未ログイン, true: ログイン済み)
    private boolean 			mLogined;

    private String 				mVer;

    // エラーメッセージ
    private String 				mError;

    // 最古録画日時
    private	long				mAreaStartTime;

    // 録画タイムスタンプリスト
    private Long[]				mRecTimeList;


    public boolean mLogined() {return mLogined;}
    public String mVer() {return mVer;}
    public String mError() {return mError;}
    public long mAreaStartTime() {return mAreaStartTime;}
    public Long[] mRecTimeList() {return mRecTimeList;}


    /**
     * JSONから情報生成処理
     *
     * @param map JSONの位置
     */
    public void initWithRecListInfo(Map map)
    {
        // A missing "logined" throws NoSuchPropertyException, and the fields below keep their
        // earlier values.
        if( map.containsKey("logined") == true ) {
            mLogined = (Boolean)map.get("logined");
        } else {
            mLogined = false;

            throw new NoSuchPropertyException("not found [logined] in record list information");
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

        // The value must be a boxed Long. When it is absent the field is 0, which DumpInfo prints
        // as "null".
        if( map.containsKey("areaStartTime") == true ) {
            mAreaStartTime = (Long)map.get("areaStartTime");
        } else {
            mAreaStartTime = 0;
        }

        List list = (List)map.get("recTimeList");

        if( list != null ) {
            // The array is sized from list.size(), so index i fills every slot once: a list of
            // three timestamps gives three entries in the same order. An empty list gives an empty
            // array, distinct from the null used for a missing key.
            Long[] recTimeList = new Long[list.size()];
            int  i = 0;
            for(Object x : list)
            {
                recTimeList[i++] = PLBUtil.toLong(x);
            }
            mRecTimeList = recTimeList;
        } else {
            mRecTimeList = null;
        }
    }

    /**
     * 情報破棄処理
     */
    public void dealloc()
    {
        // mLogined and mAreaStartTime are not reset.
        mError = null;
        mVer = null;
        mRecTimeList = null;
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

        if(mAreaStartTime == 0) { UTLLogger.I("\b最古保証日時: null");}
        else { UTLLogger.I("\b最古保証日時: %lld", mAreaStartTime);}

        // Only a null list is reported; a populated list produces no output.
        if(mRecTimeList == null ) { UTLLogger.I("録画タイムスタンプリスト: null");}
    }
}
