/*
 * Parses a recording period response. initWithRecPeriodInfo requires "logined" and defaults the
 * version, error, oldest recording time and "nearTime". It stores each element of "list" as a raw
 * map without reading its contents. Getters return the fields and the array as stored, and
 * DumpInfo logs the scalar fields except mNearTime.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import android.util.NoSuchPropertyException;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 録画期間情報
 */
public class SRVDataRecPeriodInfo {
    // ログイン済みか？(false: 未ログイン, true: ログイン済み)
    private boolean 			        mLogined;

    private String 				        mVer;

    // エラーメッセージ
    private String 				        mError;

    // 最古録画日時
    private long                        mAreaStartTime;

    // 近い録画時刻
    private long                        mNearTime;

    // 録画期間リスト
    private Map<String, Object>[]       mRecPeriodArray;


    public boolean mLogined() {return mLogined;}
    public String mVer() {return mVer;}
    public String mError() {return mError;}
    public long mAreaStartTime() {return mAreaStartTime;}
    public long mNearTime() {return mNearTime;}
    public Map<String, Object>[] mRecPeriodArray() {return mRecPeriodArray;}


    /**
     * JSONから情報生成処理
     *
     * @param map JSONの位置
     */
    public void initWithRecPeriodInfo(Map map)
    {
        // A missing "logined" throws NoSuchPropertyException before any later key is read, so
        // those fields keep their earlier values.
        if( map.containsKey("logined") == true ) {
            mLogined = (Boolean)map.get("logined");
        } else {
            mLogined = false;
            throw new NoSuchPropertyException("not found [logined] in record periodic information");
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

        if( map.containsKey("areaStartTime") == true ) {
            mAreaStartTime = (Long)map.get("areaStartTime");
        } else {
            mAreaStartTime = 0;
        }

        // Like areaStartTime, nearTime must be a boxed Long and falls back to 0 when absent.
        if( map.containsKey("nearTime") == true ) {
            mNearTime = (Long)map.get("nearTime");
        } else {
            mNearTime = 0;
        }

        List list = (List)map.get("list");

        if( list != null ) {
            // The array is created as HashMap[], so each list element must be a HashMap at
            // runtime: another Map type makes the store throw ArrayStoreException, and a non-map
            // fails the cast. The array holds the same map objects as the source list, so later
            // changes to either side are shared.
            mRecPeriodArray = new HashMap[list.size()];
            int  i = 0;
            for(Object x : list)
            {
                mRecPeriodArray[i++] = (Map)x;
            }
        } else {
            mRecPeriodArray = null;
        }
    }

    /**
     * 情報破棄処理
     */
    public void dealloc()
    {
        // mLogined, mAreaStartTime and mNearTime keep their values.
        mError = null;
        mVer = null;
        mRecPeriodArray = null;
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

        // Only a null period array is reported; its entries are never printed.
        if(mRecPeriodArray == null ) { UTLLogger.I("録画タイムスタンプリスト: null");}
    }
}
