/*
 * Holds one camera's settings, read from a loosely typed Map such as a parsed JSON object.
 * initWithCameraInfo fills each field from its key: it turns numbers and flags into their types
 * and puts defaults in place of missing, empty or wrongly typed values. The getters then return
 * the stored values, DumpInfo logs them, and dealloc clears most of the string fields. The fields
 * hold real values only after initWithCameraInfo has run, and a second call overwrites every field
 * it reads.
 */
package com.zennolor.psn.android.miemasunet.sdk.server.SRVData;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.Map;

/** カメラ情報クラス  */
public class SRVDataCameraInfo {

    /** カメラのBasic認証用ID */
    private String       mBasicId;
    /** カメラのBasic認証用PASSWORD */
    private String       mBasicPassword;
    /** カメラのカテゴリ  */
    private String       mCategory;
    /** カメラのドメイン情報<BR>
     未設定時は "miemasu.nodomain" */
    private String       mDomainZone;
    /** カメラの定義FPS */
    private float        mFps;
    /** カメラの H.264サポート情報  */
    private String       mH264Support;
    /** カメラの録画機能の有無  */
    private boolean      mHasRecOpt;
    /** カメラのMACアドレス情報  */
    private String       mMac;
    /** カメラの機種，品番等の文字列情報  */
    private String       mName;
    /** カメラのプロトコル情報  */
    private String       mProtocol;
    /** カメラの接続ポート情報<BR>
     範囲外の時は 80  */
    private int          mPort;
    /** カメラの機種情報  */
    private String       mProdClass;
    /** カメラの PTZ 対応情報  */
    private String       mPtzSupport;
    /** 映像クォリティ情報<BR>
     未設定時は "Clarity"  */
    private String       mQuarity;
    /** カメラのサービスフラグ  */
    private boolean      mServiceFlag;
    /** カメラのセンサ装備フラグ  */
    private boolean      mSensorFlag;
    /** サブドメイン情報  */
    private String       mSubDomain;
    /** ローカル接続用サブドメイン情報  */
    private String       mSubDomainLocal;
    /** 紐付けカメラがある場合は親のカメラID<br/>
     無い場合は空文字  */
    private String       mParentCameraID;
    /** 録画モード */
    private String       mRecMode;

    /**
     * Each getter returns the field as last set by initWithCameraInfo or cleared by dealloc;
     * before either runs, object fields are null, numbers are 0 and flags are false.
     */
    public String         mBasicId()               { return mBasicId; }
    public String         mBasicPassword()         { return mBasicPassword; }
    public String         mCategory()              { return mCategory; }
    public String         mDomainZone()            { return mDomainZone; }
    public float          mFps()                   { return mFps; }
    public String         mH264Support()           { return mH264Support; }
    public boolean        mHasRecOpt()             { return mHasRecOpt; }
    public String         mMac()                   { return mMac; }
    public String         mName()                  { return mName; }
    public int            mPort()                  { return mPort; }
    public String         mProdClass()             { return mProdClass; }
    public String         mProtocol()              { return mProtocol; }
    public String         mPtzSupport()            { return mPtzSupport; }
    public String         mQuarity()               { return mQuarity; }
    public boolean        mSensorFlag()            { return mSensorFlag; }
    public boolean        mServiceFlag()           { return mServiceFlag; }
    public String         mSubDomain()             { return mSubDomain; }
    public String         mSubDomainLocal()        { return mSubDomainLocal; }
    public String         mParentCameraID()        { return mParentCameraID; }
    public String         mRecMode()               { return mRecMode; }

    /** カメラ情報Mapからの取り出し  */
    public void initWithCameraInfo(Map data) {
        // data must not be null. Each key is read once into dat and checked with instanceof, so a
        // missing key, a null value and a value of the wrong type all take the same fallback
        // branch instead of throwing; only fps and port try to parse other objects through
        // toString.
        Object dat;

        dat = data.get("basicId");
        if( dat instanceof String ) {
            mBasicId = (String) dat;
        } else {
            // Credentials fall back to an empty string rather than null, so the null checks for
            // them in DumpInfo fire only before this method runs or after dealloc.
            mBasicId = "";
        }

        dat = data.get("basicPassword");
        if( dat instanceof String ) {
            mBasicPassword = (String) dat;
        } else {
            mBasicPassword = "";
        }

        dat = data.get("category");
        if( dat instanceof String ) {
            mCategory = (String) dat;
        } else {
            // A missing or non-String category is left null, unlike the credentials, and DumpInfo
            // reports it at error level.
            mCategory = null;
        }

        // 他の取り扱いと同じとする
        dat = data.get("domainZone");
        // Reset to null first so that a present but non-String value also ends up with the default
        // below.
        mDomainZone = null;
        if(dat instanceof String ) {
            mDomainZone = (String)dat;
        }
        // An empty string counts as unset too, so after this step the domain is never null or
        // empty.
        if( mDomainZone==null || mDomainZone.isEmpty() ) {
            mDomainZone = "miemasu.nodomain";
        }

        dat = data.get("fps");
        // Any boxed Number is narrowed with floatValue, e.g. Integer 30 gives 30.0f; any other
        // object, such as the String "15", is parsed from its toString text.
        if(dat!=null) {
            if(dat instanceof Number) {
                mFps = ((Number)dat).floatValue();
            } else {
                // Preset to 0 so that a failed parse leaves 0 rather than the value from an
                // earlier call; the failure is only logged, never thrown.
                mFps = 0;
                try {
                    mFps = Float.parseFloat(dat.toString());
                }
                catch(NumberFormatException ex) {
                    // Logs the runtime class and raw text so a wrongly typed fps in the source
                    // data can be traced.
                    UTLLogger.E("JSON FPS 取得エラー (%s  / %s)",dat.getClass().getName(),dat.toString());
                }
            }
        } else {
            mFps = 0;
        }

        dat = data.get("h264Support");
        if( dat instanceof String ) {
            mH264Support = (String) dat;
        } else {
            mH264Support = null;
        }

        // Boolean もしくは "1" / "true" の文字列を受け付ける
        mHasRecOpt = false;
        // A flag accepts a Boolean, or exactly the strings "1" or "true"; matching is
        // case-sensitive, so "TRUE", "yes" or the Integer 1 all leave false.
        dat = data.get("hasRecOpt");
        if( dat instanceof Boolean ) {
            mHasRecOpt = (Boolean) dat;
        } else {
            if( dat instanceof String ) {
                if( "1".equals(dat) || "true".equals(dat) ) {
                    mHasRecOpt = true;
                }
            }
        }

        dat = data.get("mac");
        if( dat instanceof String ) {
            mMac = (String) dat;
        } else {
            mMac = null;
        }

        dat = data.get("name");
        if( dat instanceof String ) {
            mName = (String) dat;
        } else {
            mName = null;
        }

        // Preset to 0 so that a missing, null or unparsable port falls into the range correction
        // below.
        mPort = 0;
        dat = data.get("port");
        if(dat!=null) {
            if(dat instanceof Number) {
                // intValue truncates, e.g. a Double of 8080.9 gives 8080.
                mPort =  ((Number)dat).intValue();
            } else {
                try {
                    // parseInt rejects decimals and spaces, e.g. "8080.0" throws, leaving 0, which
                    // then becomes 80.
                    mPort = Integer.parseInt(dat.toString());
                }
                catch(NumberFormatException ex) {
                }
            }
        }
        // Example: 0, -1 or 70000 all become 80, while 443 is kept, so after this step the port is
        // always between 1 and 65535.
        if( mPort<1 || mPort>65535 ) {
            // 未指定もしくは範囲外のポートは 80 に補正する
            mPort = 80;
        }

        dat = data.get("prodClass");
        if( dat instanceof String ) {
            mProdClass = (String) dat;
        } else {
            mProdClass = null;
        }

        dat = data.get("protocol");
        if( dat instanceof String ) {
            mProtocol = (String) dat;
        } else {
            mProtocol = null;
        }

        dat = data.get("ptzSupport");
        if( dat instanceof String ) {
            mPtzSupport = (String) dat;
        } else {
            mPtzSupport = null;
        }

        // 他の取り扱いと同じとする
        dat = data.get("quality");
        // Same pattern as the domain: a missing, non-String or empty quality becomes "Clarity".
        mQuarity = null;
        if( dat instanceof String ) {
            mQuarity = (String) dat;
        }
        if( mQuarity==null || mQuarity.isEmpty() ) {
            mQuarity = "Clarity";
        }

        // Preset to false so that a missing key or any unrecognised value leaves the flag off.
        mSensorFlag = false;
        dat = data.get("sensorFlag");
        if( dat instanceof Boolean ) {
            mSensorFlag = (Boolean) dat;
        } else {
            if( dat instanceof String ) {
                if( "1".equals(dat) || "true".equals(dat) ) {
                    mSensorFlag = true;
                }
            }
        }

        mServiceFlag = false;
        dat = data.get("serviceFlag");
        if( dat instanceof Boolean ) {
            mServiceFlag = (Boolean) dat;
        } else {
            if( dat instanceof String ) {
                if( "1".equals(dat) || "true".equals(dat) ) {
                    mServiceFlag = true;
                }
            }
        }

        // 他の取り扱いと同じとする
        mSubDomain = null;
        dat = data.get("subDomain");
        if( dat instanceof String ) {
            mSubDomain = (String)dat;
        }
        if( mSubDomain==null || mSubDomain.isEmpty() ) {
            // The subdomain is never null or empty after this step; "nosubdomain" stands for an
            // unset value.
            mSubDomain = "nosubdomain";
        }

        // 他の取り扱いと同じとする
        mSubDomainLocal = null;
        dat = data.get("subDomainLocal");
        if( dat instanceof String ) {
            mSubDomainLocal = (String)dat;
        }
        if( mSubDomainLocal==null || mSubDomainLocal.isEmpty() ) {
            // Same rule for the local subdomain, which defaults to "nosubdomainlocal".
            mSubDomainLocal = "nosubdomainlocal";
        }

        // 無ければ空文字
        mParentCameraID = "";
        // Unlike the subdomains, an empty string is kept as it is here, so "" means "no parent"
        // whether the key was missing or held an empty value.
        dat = data.get("parentCameraId");
        if( dat instanceof String ) {
            mParentCameraID = (String)dat;
        }

        // 無ければ空文字
        mRecMode = "";
        dat = data.get("recMode");
        if( dat instanceof String ) {
            mRecMode = (String)dat;
        }

        // ログ
        UTLLogger.D("[%s] service=%s subDomainLocal=%s parentCameraID=%s RecMode=%s",
                    mProdClass,
                    UTLLogger.OUT_BOOL(mServiceFlag),
                    mSubDomainLocal,
                    mParentCameraID,
                    mRecMode);
    }

    /** 下位クラス管理の情報の解放  */
    public void dealloc()
    {
        // Only these string fields are cleared; numbers, flags, mSubDomainLocal, mParentCameraID
        // and mRecMode keep their values, and getters for the cleared fields return null
        // afterwards.
        mBasicId        = null;
        mBasicPassword  = null;
        mCategory       = null;
        mDomainZone     = null;
        mH264Support    = null;
        mMac            = null;
        mName           = null;
        mProdClass      = null;
        mProtocol       = null;
        mPtzSupport     = null;
        mQuarity        = null;
        mSubDomain      = null;
    }

    /** 情報のダンプ  */
    public void DumpInfo() {
        // ログはダンプの真似事
        if( mBasicId==null ) {
            // Error level marks a value still in its unset state; since initWithCameraInfo always
            // stores at least an empty string here, this branch shows only before it runs or after
            // dealloc.
            UTLLogger.E("               BasicId: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               BasicId: %s",mBasicId);
        }
        if( mBasicPassword==null ) {
            UTLLogger.E("               BasicPassword: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            // パスワードはログに出さない
            UTLLogger.I("               BasicPassword: ********");
        }
        if( mCategory==null ) {
            UTLLogger.E("               Category: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Category: %s",mCategory);
        }
        if( mDomainZone==null ) {
            UTLLogger.E("               DomainZone: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               DomainZone: %s",mDomainZone);
        }
        // An exact float compare against 0, the value a missing, null or unparsable fps leaves, so
        // any of those cases is reported here.
        if( mFps==0 ) {
            UTLLogger.E("               Fps: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Fps: %f",mFps);
        }
        if( mH264Support==null ) {
            UTLLogger.E("               H264Support 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               H264Support: %s",mH264Support);
        }
        if( mHasRecOpt ) {
            UTLLogger.I("               HasRecOpt: YES");
        } else {
            UTLLogger.I("               HasRecOpt: NO");
        }
        if( mMac==null ) {
            UTLLogger.E("               MAC: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               MAC: %s",mMac);
        }
        if( mName==null ) {
            UTLLogger.E("               Name: 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Name: %s",mName);
        }
        // mPort is 0 only when initWithCameraInfo has not run, because that method always stores a
        // port from 1 to 65535.
        if( mPort==0 ) {
            UTLLogger.E("               Port 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Port: %d",mPort);
        }
        if( mProdClass==null ) {
            UTLLogger.E("               ProdClass 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               ProdClass: %s",mProdClass);
        }
        if( mProtocol==null ) {
            UTLLogger.E("               Protocol 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Protocol: %s",mProtocol);
        }
        if( mPtzSupport==null ) {
            UTLLogger.E("               PtzSupport 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               PtzSupport: %s",mPtzSupport);
        }
        if( mQuarity==null ) {
            UTLLogger.E("               Quarity 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               Quarity: %s",mQuarity);
        }
        if( mSensorFlag ) {
            UTLLogger.I("               SensorFlag: YES");
        } else {
            UTLLogger.I("               SensorFlag: NO");
        }
        if( mServiceFlag ) {
            UTLLogger.I("               ServiceFlag: YES");
        } else {
            UTLLogger.I("               ServiceFlag: NO");
        }
        // The dump ends with SubDomain; SubDomainLocal, ParentCameraID and RecMode appear only in
        // the debug line that initWithCameraInfo logs.
        if( mSubDomain==null ) {
            UTLLogger.E("               SubDomain 仕様書と違って設定されていませ〜〜〜〜〜ん！！");
        } else {
            UTLLogger.I("               SubDomain: %s",mSubDomain);
        }
    }
}
