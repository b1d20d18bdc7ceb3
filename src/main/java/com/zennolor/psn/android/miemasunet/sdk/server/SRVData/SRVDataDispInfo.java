/*
 * Holds one display entry read from a Map: an id and a type string, for which the class defines
 * "camera" and "group" as constants. initWithDispInfo sets both fields, dealloc clears them, and
 * DumpInfo logs them.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

/** 表示要素1クラス   */
public class SRVDataDispInfo {
    /** 種別タイプ(カメラ) */
    static   public  final    String  SRV_DISPINFO_TYPE_CAMERA = "camera";
    /** 種別タイプ(グループ) */
    static   public  final    String  SRV_DISPINFO_TYPE_GROUP  = "group";
    /** 種別タイプ  */
    private String  mType;
    /** ID(グループID もしくは カメラID) */
    private String  mID;

    /** 種別タイプの取得  */
    public String mType() {
        return( mType );
    }
    /** ID(グループID もしくは カメラID)  */
    public String mID() {
        return( mID );
    }

    /** 構造体の初期化
     @param[in]    data    設定したい情報の入っている Map  */
    public void initWithDispInfo(Map data) {
        // An absent key and a key mapped to null both leave the field null, while a present value
        // that is not a String makes the cast throw ClassCastException.
        if( data.containsKey("id") ) {
            mID = (String) data.get( "id" );
        } else {
            mID = null;
        }
        if( data.containsKey("type") ) {
            mType = (String) data.get( "type" );
        } else {
            mType = null;
        }
      }

    /** 下位クラス管理の情報の解放  */
    public void dealloc()
    {
        mType = null;
        mID   = null;
    }

    /** 情報のダンプ  */
    public void DumpInfo() {

        // ログはダンプの真似事
        if( mID==null ) {
            // Logs a null field at error level and a set one at info level, so unset values stand
            // out in the log.
            UTLLogger.E("               ID: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               ID: %s",mID);
        }
        if( mType==null ) {
            UTLLogger.E("               Type: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Type: %s",mType);
        }
      }
}
