/*
 * Parses an event list response. initWithTagListInfo requires "logined", defaults version and
 * error to null, and copies each element of "list" into mTagListArray as a raw map without reading
 * it. Getters return the stored values. DumpInfo logs only the error, login flag and version, at
 * debug level rather than info.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import android.util.NoSuchPropertyException;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SRVDataTagListInfo {
    // ログイン済みか？(false: 未ログイン, true: ログイン済み)
    private boolean 			        mLogined;

    private String 				        mVer;

    // エラーメッセージ
    private String 				        mError;

    // イベントリスト
    private Map<String, Object>[]       mTagListArray;


    public boolean mLogined() {return mLogined;}
    public String mVer() {return mVer;}
    public String mError() {return mError;}
    public Map<String, Object>[] mTagListArray() {return mTagListArray;}


    /**
     * JSONから情報生成処理
     *
     * @param map JSONの位置
     */
    public void initWithTagListInfo(Map map)
    {
        // A missing "logined" throws NoSuchPropertyException, leaving the version, error and list
        // at their earlier values.
        if( map.containsKey("logined") == true ) {
            mLogined = (Boolean)map.get("logined");
        } else {
            mLogined = false;
            throw new NoSuchPropertyException("not found [logined] in event list.");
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

        List list = (List)map.get("list");

        if( list != null ) {
            // Because the array is a HashMap[], each element must be a HashMap at runtime or the
            // store throws ArrayStoreException. An empty list yields an empty array, while a
            // missing "list" key yields null.
            mTagListArray = new HashMap[list.size()];
            int  i = 0;
            for(Object x : list)
            {
                mTagListArray[i++] = (Map)x;
            }
        } else {
            mTagListArray = null;
        }
    }

    /**
     * 情報破棄処理
     */
    public void dealloc()
    {
        // mLogined is left unchanged.
        mError = null;
        mVer = null;
        mTagListArray = null;
    }

    /**
     * 内容表示・デバッグ用
     */
    public void DumpInfo()
    {
        UTLLogger.D("#################################################");
        UTLLogger.D("##  TagListInfo 表示  ##############################");
        UTLLogger.D("#################################################");

        if( mError == null ) {UTLLogger.D("Error: null");}
        else                 {UTLLogger.D("Error: %s", mError);}

        if( mLogined == true ) {UTLLogger.D("Logined: true");}
        else                   {UTLLogger.D("Logined: false");}

        if( mVer == null ) {UTLLogger.D("Ver: null");}
        else               {UTLLogger.D("Ver: %s", mVer);}
    }
}
