/*
 * Single entry point for the login, login-check, logout and notice requests. Each request first
 * confirms that initWithURL stored a server URL, records the caller's delegate and creates a fresh
 * worker with this manager as its delegate. The worker's result then comes back to this manager,
 * which forwards it to the stored caller delegate. Session and server data live in the shared
 * SVCSessionInfoEx instance. When periodic updating is enabled, a successful login starts a
 * periodic login-check worker; its results, like those of manual checks, go through
 * callLoginCheckDelegate. That method detects logouts and changed login data and holds changed
 * data in srvLoginInfoNew until useLatestData applies it.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import android.content.Context;

import com.zennolor.psn.android.miemasunet.sdk.playback.PLBManager;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVData.SRVDataLoginInfo;
import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVInformation;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [概要] サービスI/Fにより最上位のクラス<br>
 *
 *
 */
public class SVCManager
implements
    SVCManagerLogin.SVCManagerLoginDelegate,                                 ///< ログインによるコールバック
    SVCManagerCheckLogin.SVCManagerCheckLoginDelegate,                       ///< ログインチェックによるコールバック
    SVCManagerGetNotice.SVCManagerGetNoticeDelegate,                         ///< おしらせ取得によるコールバック
    SVCManagerLogout.SVCManagerLogoutDelegate,                               ///< ログアウトによるコールバック
    SVCManagerPeriodicCheckLogin.SVCManagerPeriodicLoginCheckDelegate        ///< ログインチェックによるコールバック（定期）
{
// --- Delegate ---
/** SVCManagerDeleage */
public static interface SVCManagerDelegate {
    /**
     * [概要] ログインチェック完了通知<br>
     * @param loginCheck ログインチェック
     * @param loginInfoChanged ログインしている情報が変更された(アプリでは再表示処理を行う)
     * @param result 処理結果
     * @return なし
     */
    void didEndCheckLogin(SVCLogged loginCheck, boolean loginInfoChanged, SVCResult result);

    /**
     * [概要] おしらせ取得完了通知<br>
     * @param notice おしらせ
     * @param result 処理結果
     * @return なし
     */
    void didEndGetNotice(String notice, SVCResult result);

    /**
     * [概要] ログイン完了通知<br>
     * @param si セッション情報
     * @param groups グループ情報(無い場合はnull)
     * @param cameras カメラ情報(無い場合はnull)
     * @param result 処理結果
     * @return なし
     */
    void didEndLogin(SVCSessionInfo si, SVCGroupInfo[] groups, Map<String, SVCCameraInfo> cameras, SVCResult result);

    /**
     * [概要] ログアウト完了通知<br>
     * @param result 処理結果
     * @return なし
     */
    void didEndLogout(SVCResult result);

    /**
     * [概要] ログインチェックでログイン情報の変更があった場合の通知。<br>
     * @return なし
     */
    void changedConfigNotice();

    /**
     * [概要] ログインチェック結果ログアウトされた場合の通知。<br>
     * @param loginCheck SVCLogged型 ログアウト理由
     * @return なし
     */
    void logoutedNotice(SVCLogged loginCheck);
}


// --- Property ---
/** App Context */
private Context mAppContext = null;

/** 定期的にlogincheckをするか */
private boolean periodicUpdate = false;

/** 各種処理 */
private SVCManagerLogin svcLogin = null;                                                  ///< ログイン
private SVCManagerCheckLogin svcCheckLogin = null;                                        ///< ログインチェック
private SVCManagerLogout svcLogout = null;                                                ///< ログアウト
private SVCManagerGetNotice svcGetNotice = null;                                          ///< おしらせ取得
private SVCManagerPeriodicCheckLogin svcPeriodicCheckLogin = null;                        ///< ログインチェック（定期）

/** デリゲート */
private SVCManagerDelegate delegateLogin = null;                                          ///< ログイン
private SVCManagerDelegate delegateCheckLogin = null;                                     ///< ログインチェック
private SVCManagerDelegate delegateLogout = null;                                         ///< ログアウト
private SVCManagerDelegate delegateGetNotice = null;                                      ///< おしらせ取得チェック
private SVCManagerDelegate delegatePeriodicCheckLogin = null;                             ///< ログインチェック（定期）
/**
 * Set by setDelegatePeriodic and copied into delegatePeriodicCheckLogin only in
 * startPeriodicCheckLogin, so a newly registered delegate takes effect from the next periodic run.
 */
private SVCManagerDelegate delegatePeriodicCheckLoginNext = null;                             ///< 次回のログインチェック（定期）

/**
 * Login data from a check that differed from the current session. It is kept until useLatestData
 * rebuilds the session from it and then clears it.
 */
private SRVDataLoginInfo srvLoginInfoNew;

public SVCSessionInfo getSessionInfo(){
	return SVCSessionInfoEx.sharedInstance().sessionInfo();
}
/**
 * Any exception thrown while reading the URL, for example before server information exists, is
 * printed and null is returned.
 */
public String getServerUrl() {
	SVCSessionInfoEx svcsie = SVCSessionInfoEx.sharedInstance();
	String strRet = null;
	try {
		strRet = svcsie.srvInformation().mServerURL();
	} catch (Exception e1) {
		e1.printStackTrace();
	}
	return strRet;
}
/**
 * Created lazily inside the synchronized sharedInstance, so concurrent first calls share one
 * instance.
 */
private static SVCManager _svcInstance = null;

// --- Method(インスタンス化) ---
private SVCManager() { mAppContext = null;}                                              ///< アプリコンテキストもnullにする
public static synchronized SVCManager sharedInstance() {
    if (_svcInstance == null)
        _svcInstance = new SVCManager();

    return _svcInstance;
}

// ===============================================================================================
// PUBLIC Method
// ===============================================================================================

// --- Method（セットアップ） ---
/**
 * [概要] クラス初期化<br>
 * @param url サーバURL
 * @param periodicUpdate true:定期更新処理を行う false:定期更新処理を行わない
 * @param appContext アプリのコンテキスト<br>
 * (以後、SDKから全アプリのコンテキストを取得する)
 * @return なし<br>
 */
public void initWithURL(String url, boolean periodicUpdate, Context appContext) {
	// Must run before getNotice, checkLogin, login or logout; those throw IllegalArgumentException
	// through enableServerURL until a non-empty URL is stored. A URL ending in "api" is stored
	// ending in "api/".
	UTLLogger.D("url=%s periodicUpdate=%s", url, UTLLogger.OUT_BOOL(periodicUpdate));

	if (url == null || url.isEmpty())
		throw new IllegalArgumentException("url is null.");

	// URLが'/'で終わるように処理
	if (!url.endsWith("/"))
		url += "/";

	// 自動更新処理を行うかセットする
	this.periodicUpdate = periodicUpdate;

	// サーバ情報の初期化
	SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
	// A new SRVInformation replaces any earlier one, so calling again points later requests at the
	// new URL.
	si.srvInformation(new SRVInformation());
    si.srvInformation().initWithServerUrl(url);

    mAppContext = appContext;

}

/**
 * [概要] コンテキスト取得<br>
 * @return アプリのコンテキスト<br>
 */
public Context getContext(){
	// Null until initWithURL stores the context.
	return mAppContext;
}

/**
 * [概要] おしらせ取得<br>
 * @param delegateGetNotice お知らせ取得で使用するデリゲートクラス
 * @return なし<br>
 * @note
 * おしらせ取得完了は、delegateのdidEndGetNoticeが呼ばれる
 */
public void getNotice(SVCManagerDelegate delegateGetNotice) {

	// URLが登録されていることのチェック
	if (!enableServerURL()) {
		throw new IllegalArgumentException("not call initWithURL function.");
	}

	// デリゲート設定
	if (delegateGetNotice == null)
		throw new IllegalArgumentException("delegate is null.");

    // 最新状態の内部変数を取り扱う準備
    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();

	// パラメータ設定
    this.delegateGetNotice = delegateGetNotice;

    // サービスI/F実行
    svcGetNotice = new SVCManagerGetNotice();
    // The manager, not the caller, is the worker's delegate, so didEndSvcGetNotice can blank
    // notices without displayable content before forwarding them. Each call overwrites
    // svcGetNotice and delegateGetNotice, so with overlapping calls every result goes to the
    // latest delegate.
    svcGetNotice.delegate(this);
    svcGetNotice.getNotice(si.srvInformation());
}

/**
 * [概要] ログインチェック実行<br>
 * @param delegateCheckLogin ログインチェック完了通知
 * @return なし<br>
 * @note
 * ログインチェック完了は、delegateCheckLoginのdidEndCheckLoginが呼ばれる
 */
public void checkLogin(SVCManagerDelegate delegateCheckLogin)
{

    // URLが登録されていることのチェック
	if (!enableServerURL()) {
		throw new IllegalArgumentException("not call initWithURL function.");
	}

	// デリゲート設定
	if (delegateCheckLogin == null)
		throw new IllegalArgumentException("delegate is null.");

    // 最新状態の内部変数を取り扱う準備
    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();

	// パラメータ設定
    this.delegateCheckLogin = delegateCheckLogin;

    // サービスI/F実行
    svcCheckLogin = new SVCManagerCheckLogin();
    svcCheckLogin.delegate(this);
    // Requests a check with extra information. The result arrives in didEndSvcCheckLogin, which
    // compares it against the current session.
    svcCheckLogin.chekckLogin(si.srvInformation(), true);
}

/**
 * [概要] ログイン実行<br>
 * @param loginID ログインID
 * @param password パスワード
 * @param sessionID セッションID
 * @param forceLogin trueの場合他端末が使用されていても強制的にログインする<br>falseの場合他端末が使用されていると本体で警告を出す
 * @param autoLogin 自動ログイン
 * @param delegateLogin ログイン完了通知
 * @return なし<br>
 * @note
 * ログイン完了は、delegateLoginのdidEndLoginが呼ばれる
 */
public void login(String loginID, String password, String sessionID, boolean forceLogin, boolean autoLogin, SVCManagerDelegate delegateLogin)
{

    // URLが登録されていることのチェック
	if (!enableServerURL()) {
		throw new IllegalArgumentException("not call initWithURL function.");
	}

	// デリゲート設定
	if (delegateLogin == null)
		throw new IllegalArgumentException("delegate is null.");

    // Only loginID and password are validated; sessionID may be null or empty and is passed on as
    // given.
    if (loginID == null || loginID.isEmpty())
        throw new IllegalArgumentException("loginID is invalid.");

    if (password == null || password.isEmpty())
        throw new IllegalArgumentException("password is invalid.");

    // The password and session ID are masked in the log.
    UTLLogger.D("\n    loginID  = %s\n    password = %s\n    sessionID = %s", loginID, "****", "****");

    // 最新状態の内部変数を取り扱う準備
    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();

	// パラメータ設定
    this.delegateLogin = delegateLogin;

    // サービスI/F実行
    svcLogin = new SVCManagerLogin();
    svcLogin.delegate(this);
    svcLogin.login(si.srvInformation(), loginID, password, sessionID, forceLogin, autoLogin);
}

/**
 * [概要] ログアウト実行<br>
 * @param delegateLogout ログアウト完了通知
 * @return なし<br>
 * @note
 * ログアウト完了は、delegateLogoutのdidEndLogoutが呼ばれる
 */
public void logout(SVCManagerDelegate delegateLogout) {

    // URLが登録されていることのチェック
	if (!enableServerURL()) {
		throw new IllegalArgumentException("not call initWithURL function.");
	}

	// デリゲート設定
	if (delegateLogout == null)
		throw new IllegalArgumentException("delegate is null.");

    // 最新状態の内部変数を取り扱う準備
    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();

	// パラメータ設定
	this.delegateLogout = delegateLogout;

    // サービスI/F実行
    svcLogout = new SVCManagerLogout();
    svcLogout.delegate(this);
    svcLogout.logout(si.srvInformation());
}

/**
 * [概要] バックグラウンドへ移行した際の処理<br>
 * @return なし<br>
 * ログインチェック（定期）処理を止める
 */
public void doBackgroundNotification() {

    // 定期的な認証チェック
    if (svcPeriodicCheckLogin != null) {
        // The worker is kept, so doForegroundNotification can restart its timer.
        svcPeriodicCheckLogin.stopTimer();
    }
}

/**
 * [概要] フォアグランドへ移行した際の処理<br>
 * @return なし<br>
 * @note
 * ログインチェック（定期）処理を動かす
 */
public void doForegroundNotification() {

	// The timer is restarted first. If the session is not logged in, the worker is then stopped
	// and discarded, so only a logged-in session keeps periodic checks running.
	if (svcPeriodicCheckLogin != null) {
		svcPeriodicCheckLogin.startTimer();
	}

	if (SVCSessionInfoEx.sharedInstance().logined()) {
		// ログイン状態の場合

		// 定期的な認証チェック(自動更新処理)
	    if (svcPeriodicCheckLogin != null) {
	        svcPeriodicCheckLogin.startTimer();
	    }
	} else {
		// ログイン状態ではない場合

		// 定期的な認証チェック(自動更新処理)
	    if (svcPeriodicCheckLogin != null) {
	        svcPeriodicCheckLogin.stopTimer();
	        svcPeriodicCheckLogin = null;
	    }
	}

}


/**
* [概要] 「ログインチェックの情報を利用する」時のセッション情報の更新処理<br>
* @return なし<br>
* @note
* 旧カメラの認証情報を引き継いでセッション情報を更新する
*/
public void useLatestData() {

	// Does nothing unless a previous check stored changed login data.
	if (srvLoginInfoNew != null) {
        Map<String, String[]> dictCameraAuth = new HashMap<String, String[]>();
        Map<String, SVCCameraInfo> di = cameraInfosFromEx();
        if (di != null)
        for (Entry<String, SVCCameraInfo> ent : di.entrySet()) {

            if (!(ent.getValue() instanceof SVCCameraInfoEx))
                continue;
            SVCCameraInfoEx ci = (SVCCameraInfoEx)ent.getValue();

            // Credentials are saved only for cameras in LiveOnlyOldCamera state with a non-empty
            // authID, so they can be reapplied after the session is rebuilt. A missing password is
            // saved as "", which setCameraAuth later rejects.
            if (ci.cameraStatus() == SVCCameraStatus.LiveOnlyOldCamera && ci.authID() != null) {
                if (ci.authID().length() != 0) {
                    dictCameraAuth.put(ent.getKey(), new String[]{
                    		ci.authID(),
                            (ci.authPassword() != null) ? ci.authPassword() : ""
                    });
                }
            }
        }

        // セッション情報の初期化
        SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
        si.initWithSrvInfo(si.srvInformation(), srvLoginInfoNew);

        for (Entry<String, String[]> ent : dictCameraAuth.entrySet()) {
            // setCameraAuth succeeds only for cameras still present in the rebuilt session whose
            // category is "oldCamera"; its return value is ignored here.
            setCameraAuth(ent.getKey(), ent.getValue()[0], ent.getValue()[1]);
        }

        // Re-enables change detection on later periodic checks, which callLoginCheckDelegate
        // turned off when it reported the change.
        if (svcPeriodicCheckLogin != null)
            svcPeriodicCheckLogin.withInfo(true);

        // Clearing this makes a repeated call a no-op until another change is detected.
        srvLoginInfoNew = null;
	}
}

/**
 * [概要] セッション情報をクリアする<br>
 * @return なし<br>
 */
public void clearSessionInfo() {

    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
    // When logged in, the session is cleared later, in didEndSvcLogout. That callback notifies
    // whatever delegateLogout the last logout call stored, which may be null.
    if (si.logined()) {
        // ログインしている場合、サーバー側へのログアウトを行う
        svcLogout = new SVCManagerLogout();
        svcLogout.delegate(this);
        svcLogout.logout(si.srvInformation());
    }
    else {
        SVCSessionInfoEx.sharedInstance().clearSessionInfo();
    }
}


/**
 * [概要] カメラの認証情報設定<br>
 * @param cameraID カメラID
 * @param userID ユーザID
 * @param password パスワード
 * @return true 成功 false 失敗
 * @note
 * カメラカテゴリによっては、正しく設定できない場合がある
 */
public boolean setCameraAuth(String cameraID, String userID, String password)
{
    // Returns false, with a warning, for empty arguments, an unknown camera or a category other
    // than "oldCamera".
    if (cameraID == null || cameraID.isEmpty())
    {
        UTLLogger.W("cameraID is null string.");
        return false;
    }

    if (userID == null || userID.isEmpty())
    {
        UTLLogger.W("userID is null string.");
        return false;
    }

    if (password == null || password.isEmpty())
    {
        UTLLogger.W("password is null string.");
        return false;
    }
    // セッション情報を取得し、設定する
    SVCCameraInfoEx c = (SVCCameraInfoEx)cameraInfos(cameraID);
    if (c == null)
    {
        UTLLogger.W("not found cameraID[%s] in cameraInfo dictionary.", cameraID);
        return false;
    }

    // cameraカテゴリによって処理を分ける
    if (!"oldCamera".equals(c.category()))
    {
        UTLLogger.W("category is not oldCamera but %s.", c.category());
        return false;
    }

    c.setAuth(userID, password);

    return true;
}

// ===============================================================================================
// Callback Method
// ===============================================================================================

@Override
public void didEndSvcLogin(SVCResult error)
{
	// The playback cache is cleared only when login succeeded.
	if (error == SVCResult.OK) {
		// ログイン成功時はキャッシュ情報をクリアしておく
		PLBManager.sharedInstance().cleanCache();
	}

    UTLLogger.D("didEndSvcLogin:error = %s(%d)", error.toString(), error.get());
    // Periodic checking starts only when a login delegate is set, the session reports logged in
    // and initWithURL enabled periodicUpdate.
    if (delegateLogin != null) {
        SVCSessionInfo si = SVCSessionInfoEx.sharedInstance().sessionInfo();
        delegateLogin.didEndLogin(si, si.groupInfos(), si.cameraInfos(), error);

        if (si.logined() && periodicUpdate) {
            // 定期的な認証チェック(自動更新処理)が必須の場合
            svcPeriodicCheckLogin = new SVCManagerPeriodicCheckLogin();
            svcPeriodicCheckLogin.delegate(this);
            svcPeriodicCheckLogin.startTimer();
        }
    }
}

@Override
public void didEndSvcCheckLogin(SRVDataLoginInfo result, SVCResult error)
{
    // Change detection is requested, and periodicCheck is false, so a null result is still
    // reported to the caller as Out.
    callLoginCheckDelegate(delegateCheckLogin, false, true, result, error);
}


@Override
public void didEndSvcGetNotice(String notice, SVCResult error)
{
    // Stays false for a null notice, so the delegate then receives "" instead of null.
    boolean exist = false;

    if(notice != null)
    {
        // 表示する内容が無い場合は空文字を渡す
        exist = hasInformation(notice);
    }

    if (delegateGetNotice != null)
        delegateGetNotice.didEndGetNotice((exist == false)?"":notice, error);
}

@Override
public void didEndSvcLogout(SVCResult error)
{
    // ログアウト完了

    // キャッシュ情報をクリアしておく
    PLBManager.sharedInstance().cleanCache();

    // セッション情報クリア
    SVCSessionInfoEx.sharedInstance().clearSessionInfo();

    if (svcPeriodicCheckLogin != null) {
        svcPeriodicCheckLogin.stopTimer();
        svcPeriodicCheckLogin = null;
    }

    if (delegateLogout != null)
        delegateLogout.didEndLogout(error);
}

// --- Method（SVCManagerPeriodicCheckLoginDeleagte） ---
@Override
public void startPeriodicCheckLogin()
{
    // Promotes the delegate registered by setDelegatePeriodic for this run.
    delegatePeriodicCheckLogin = delegatePeriodicCheckLoginNext;

    UTLLogger.D("start periodic login check");
}

@Override
public void endPeriodicCheckLogin(SRVDataLoginInfo result, SVCResult error)
{
    UTLLogger.D("end periodic login check");


    // ホスト名→IPアドレスのキャッシュをクリアし、カメラURLを別スレッドで更新する
    new Thread(new Runnable()
    {
        @Override
        public void run()
        {
            if (SVCCameraInfoEx.host2IP_cache_clear_begin()) {
    			// カメラカテゴリ毎にurl取得
    			Map<String, SVCCameraInfo> cameraMap = cameraInfosFromEx();

    			if (cameraMap != null) {
    				for (Entry<String, SVCCameraInfo> cameraEntry : cameraMap.entrySet()) {
    					SVCCameraInfo cameraInfo = cameraEntry.getValue();
    					if (cameraInfo instanceof SVCCameraInfoEx) {
    						SVCCameraInfoEx cameraInfoEx = (SVCCameraInfoEx)cameraInfo;
    						cameraInfoEx.updateLocalUrl();
    						cameraInfoEx.updateGlobalUrl();
    					}
    				}
    			}

        	    SVCCameraInfoEx.host2IP_cache_clear_finish();
            }
        }
      }).start();

    // 認証情報が変化したかチェックする
    if (delegatePeriodicCheckLogin != null) {
        callLoginCheckDelegate(
            delegatePeriodicCheckLogin,
            true,
            (svcPeriodicCheckLogin != null) ? svcPeriodicCheckLogin.withInfo() : false,
            result, error
        );
    }
}

// ===============================================================================================
// INTERNAL Method
// ===============================================================================================

/**
 * [概要] セッション情報取得<br>
 *
 * @return セッション情報(SVCSessionInfo型)
 */
public SVCSessionInfo sessionInfoFromEx() {

    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
    return si.sessionInfo();
}

/**
 * [概要] グループ情報取得<br>
 *
 * @return セッション情報が保持しているグループ情報(SVCGroupInfo配列)
 */
public SVCGroupInfo[] groupInfosFromEx() {

    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
    return si.sessionInfo().groupInfos();
}

/**
 * [概要] カメラ情報全体取得<br>
 *
 * @return セッション情報が保持する各カメラ情報(key=カメラID、値=SVCCameraInfo型)
 */
public Map<String, SVCCameraInfo> cameraInfosFromEx() {

    SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
    return si.sessionInfo().cameraInfos();
}

/**
 * [概要] カメラ情報取得（個別）<br>
 * @param cameraID カメラID
 * @return カメラIDに対応するカメラ情報(無い場合はnull)
 */
public SVCCameraInfo cameraInfos(String cameraID) {

    // Returns null both when the session has no camera map and when cameraID is not a key.
    Map<String, SVCCameraInfo> di = SVCSessionInfoEx.sharedInstance().sessionInfo().cameraInfos();
    if (di != null && di.containsKey(cameraID))
        return di.get(cameraID);

    return null;
}

// ===============================================================================================
// PRIVATE Method
// ===============================================================================================

private boolean enableServerURL() {
	SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();

	// False when there is no server information or its URL is empty.
	return (si.srvInformation() == null || si.srvInformation().mServerURL().length() == 0) ? false : true;
}

/**
 * [概要] 定期的なログインチェックのデリゲート登録
 *
 * @return なし
 */
public void setDelegatePeriodic(SVCManagerDelegate delegate) {
    delegatePeriodicCheckLoginNext = delegate;
}

/**
 * [概要] ログインチェックデリゲートの呼び出し<br>
 *
 * @param delegate 通知先デリゲート
 * @param periodicCheck 定期的なログインチェックか
 * @param callChangeLoginInfo ログイン情報の変更を判定するかどうか
 * @param srvLoginInfo サーバ側ログイン情報 または null
 * @param result 処理結果
 * @return なし
 */
private void callLoginCheckDelegate(SVCManagerDelegate delegate, boolean periodicCheck, boolean callChangeLoginInfo, SRVDataLoginInfo srvLoginInfo, SVCResult result)
{
    // 通知先が指定されていない場合は例外とする
    if (delegate == null)
        throw new IllegalArgumentException("delegate parameter is null.");

    // With null login data, a manual check reports Out with no change, while a periodic check
    // reports nothing.
    if (srvLoginInfo != null) {

        SVCSessionInfoEx si = SVCSessionInfoEx.sharedInstance();
        boolean loginInfoChanged = true;

        // With callChangeLoginInfo false, the data is never treated as changed. Otherwise only an
        // exact SameData value means unchanged: 0x01 is unchanged, but 0x05 is changed.
        if (!callChangeLoginInfo || si.compareSrvLoginInfo(srvLoginInfo).get() == SVCLoginInfoCompare.SameData) {

            // 取得した認証情報が既存の認証情報と同じ場合は変更なしとする
            loginInfoChanged = false;
        }
        else {
            // Kept for useLatestData; a later changed result overwrites it.
            srvLoginInfoNew = srvLoginInfo;
        }

        SVCLogged loginCheck = SVCLogged.In;   // ログイン中(ログアウトされていない)

        // The server error maps to a reason: "invalidSession" gives OutForInvalidSession,
        // "multipleLogin" gives OutAutomatic, and anything else, including null, gives Out. The
        // local session is then marked logged out.
        if (!srvLoginInfo.mLogined()) {
            // ログインしていない場合、デバイス側のセッション情報を無効にする

            // セッションが無効になった原因を取得する
            if ("invalidSession".equals(srvLoginInfo.mError())) {
                loginCheck = SVCLogged.OutForInvalidSession; // セッションが無効になりました
            }
            else if ("multipleLogin".equals(srvLoginInfo.mError())) {
                loginCheck = SVCLogged.OutAutomatic;         // 自動ログアウトされました
            }
            else {
                loginCheck = SVCLogged.Out;                  // ログアウトしました
            }
            //
            // セッション情報をログアウト状態にする
            //
            si.setLogout();
        }

        // A logout takes precedence. The periodic worker is stopped and dropped, and
        // logoutedNotice is sent instead of changedConfigNotice, even when the data also changed.
        if (loginCheck != SVCLogged.In) {

            //
            // 自動（定期的）ログインチェック(自動更新処理)を停止する
            //
            if (svcPeriodicCheckLogin != null) {
                svcPeriodicCheckLogin.stopTimer();
            }
            svcPeriodicCheckLogin = null;

            delegate.logoutedNotice(loginCheck);
        }
        else if (loginInfoChanged) {

            if (svcPeriodicCheckLogin != null) {
                // Turning withInfo off stops later periodic checks from reporting the same change
                // again until useLatestData turns it back on.
                svcPeriodicCheckLogin.withInfo(false);
            }

            delegate.changedConfigNotice();
         }

        // Every check with non-null data ends with this call, after any logout or change notice.
        delegate.didEndCheckLogin(loginCheck, loginInfoChanged, result);
    }
    else if (!periodicCheck) {
        // ここに制御が渡るのは定期的な自動ログインチェックではない場合のみ
        delegate.didEndCheckLogin(SVCLogged.Out, false, result);
    }
}


/**
 * [概要] おしらせの有無を判定する<br>
 *
 * @param notice おしらせ文字列
 * @return 表示する情報があるかどうか
 *           true:あり false:なし
 */
private boolean hasInformation(String notice)
{
	// Lowercases the notice and drops line breaks. Then, for each opening div tag, it looks at the
	// text up to the next div tag, opening or closing. For "<div> </div><div>hi</div>", the first
	// gap " " is empty once spaces are removed, but the second gap "hi" is not, so the result is
	// true. Text outside div tags is ignored, and a notice without div tags gives false.
	String search = notice.toLowerCase();
	search = search.replace("\n", "");
	search = search.replace("\r", "");

	boolean blnRet = false;

	Pattern ptnBegin = Pattern.compile("<div.*?>");
	Matcher mchBegin = ptnBegin.matcher(search);

	Pattern ptnEnd = Pattern.compile("<div.*?>|</div.*?>");
	Matcher mchEnd = ptnEnd.matcher(search);

	int intIdxStart = 0;
	while (mchBegin.find(intIdxStart)) {
		MatchResult resultBegin = mchBegin.toMatchResult();

		mchEnd.usePattern(ptnEnd);
		// An opening tag with no later div tag ends the search with the result found so far.
		if (!mchEnd.find(resultBegin.end())) {
			break;
		}
		MatchResult resultEnd = mchEnd.toMatchResult();

		if (!search.substring(resultBegin.end(), resultEnd.start()).replace(" ", "").isEmpty()) {
			// 間の文字列から半角スペースを取り除いた結果が空文字以外の場合は有効な文字列があるので「あり」
			blnRet = true;
			break;
		}

		// The next search starts right after the current opening tag, so nested openings are each
		// examined.
		intIdxStart = resultBegin.end();
		mchEnd.usePattern(ptnBegin);
	}

	return blnRet;
}

/**
 * Returns its argument unchanged.
 */
private SRVDataLoginInfo updateSRVDataLoginInfo(SRVDataLoginInfo info) {
	return info;
}


}
