/*
 * Drives one live camera viewer inside a host ViewGroup: it resolves a camera id to metadata and a
 * camera I/O object, then streams into a view through one of three connection modules (MJPEG,
 * H.264 over RTSP, or repeated still JPEGs). The caller's order is initWithFrame, setCameraId,
 * startWithMode, and then stop/startWithMode as often as needed, ending with finish. An int state
 * word combines flag bits (idle, connecting, streaming, finished) with a low-byte step number, and
 * every public call checks it before acting. Each start, stop and finish issues a new sequence id,
 * and module callbacks carrying any other id are ignored. Touch gestures, pan/tilt/zoom and
 * tap-to-center are only accepted while streaming.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennolor.psn.android.miemasunet.sdk.util.UIColor;
import com.zennolor.psn.android.miemasunet.sdk.util.UIRect;
import com.zennolor.psn.android.miemasunet.sdk.util.UISize;
import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;
import com.zennolor.psn.android.miemasunet.sdk.view.Touch;
import com.zennolor.psn.android.miemasunet.sdk.view.TouchTransform;
import com.zennolor.psn.android.miemasunet.sdk.view.TouchView;

/*
 * @brief  KIYOPI LIVE VIEWERのViewクラス
 * @class  LIVView
 */
public class LIVView extends LIVObservable implements TouchTransform.touchTap, LIVCommon.LIVLowDelegate, View.OnTouchListener {
    private final static boolean LIVVIEW_RESOURCE_REDUCE     = true;
    private final static boolean LIVVIEW_API_LOG             = true;
    private final static boolean LIVVIEW_CREATGE_LOGOUT      = true;

    /**
     * RTSP path handed to the camera I/O in setCameraId before any module is built.
     */
    private final static String  H264_PANASONIC_IPCAM_RTSP_H264_URL = "/MediaInput/h264";

    protected TextureView       h264View;                       //  h264レイヤー描画用
    protected ImageView         jpegView;                       //  MJPEGイメージ描画用
    protected ViewGroup         mFrame;                         //  再生領域
    protected TouchView         touchView;                      //  TouchView(タッチ操作管理)

    private String              cameraId;                       //  現在接続中のカメラID
    private LIVViewDelegate     delegate;                       //  委譲オブジェクト
    /**
     * Low byte indexes the mode names in getStateStr and is passed on to the module; high byte
     * picks the module, e.g. 0x0204 is H.264 with low byte 4.
     */
    private int                 mode;                           //  接続モード
    /**
     * The high byte of mode (mode & 0xff00), kept apart so that stop, setColor, onTransform and
     * onTap can switch on the module without masking each time; both are cleared to 0 by stop.
     */
    private int                 mselector;                      //  接続コネクションセレクタ(jpeg/h264の選択)
    private LIVConnectResult    error;                          //  現在のエラー状態
    /**
     * Low byte is a step that indexes the state names in getStateStr (0 IDLE, 1 STBY, 2 STAR, 3
     * STRM, 4 STOP, 5 FINS); the high byte holds the _LIVState* flag bits.
     */
    private Integer             state;                          //  現在の接続状態
    private UIColor             liveBgColor;                    //  映像のない場合の背景色(デフォルト黒)

    private Handler             mHandler;                       //  UIスレッド作成
    private LIVCameraIo         cameraIo;                       //  カメラ通信
    private LIVMjpegImage       mjpegImage;                     //  MJPEGコネクション
    private LIVH264layerView    h264layer;                      //  H264コネクション
    private LIVSnapImage        snapImage;                      //  静止画JPEGコネクション

    private LIVServiceIo        serviceIo;                      //  サービスコネクション(照合カメラリスト)

    /**
     * False while setColor has hidden the video behind a solid colour; onStreaming reads it to
     * decide the alpha of a newly attached view.
     */
    private boolean             imageVisible;                   //  画像の表示/非表示の状態保持用
    private UIColor             backUpColor;                    //  background color退避用

    /**
     * Set from the camera I/O in setCameraId; startWithMode refuses the H.264 mode when it is
     * false.
     */
    private boolean             h264Support;                    //  本カメラのH264対応可否
    private String              seqId;                          //  ストリーミング開始時に採番した番号との一致確認用
    /**
     * Incremented before each new seqId, so every start, stop and finish produces a different id
     * until the 16-bit mask wraps.
     */
    private int                 funcCnt;                        //  seqId採番用カウンタ

    //  イベント通知用の委譲インターフェース
    public interface LIVViewDelegate  {
        /**
         * Called once per start, when the first stream event with the current sequence id arrives
         * while connecting.
         */
        void didFirstImageGet(String cameraId, View frame);
        /**
         * Called from onErrorStop after the state has already moved to stopped and the error has
         * been recorded.
         */
        void didConnectError(LIVConnectResult error, String cameraId, View frame);
    }
    public void delegate(LIVViewDelegate deleg) { delegate = deleg; }

    /*
     * @class  cameraId
     * @brief  IDの取得
     * @param  none
     * @return String(現在登録中のカメラID)
     */
    public String cameraId()           { return (cameraId);     }

    /*
     * @class  mode
     * @brief  受信のモードを取得
     * @param  none
     * @return int(受信モード)
     */
    public int mode()                 { return mode;       }

    /*
     * @class  error
     * @brief  切断理由
     * @param  none
     * @return LIVConnectResult(切断理由)
     */
    public LIVConnectResult error()   { return error;      }

    /*
     * @class  state
     * @brief  現在のステータス
     * @param  none
     * @return 整数値(内部状態を示す)
     */
    public Integer  state()            { return (state);   }


    //  表示状態の抽出に利用
    final static int _LIVStateID      = 0x00ff;  //  状態の取得用マスク
    /**
     * The states used are 0 (no camera), 0x0101 standby, 0x0302 connecting, 0x0703 streaming,
     * 0x0104 stopped and 0x8005 finished.
     */
    final static int _LIVStateIbit    = 0x0100;  //  idle
    final static int _LIVStateCbit    = 0x0200;  //  connecting
    final static int _LIVStateSbit    = 0x0400;  //  streaming
    final static int _LIVStateFbit    = 0x8000;  //  finish

    /**
     * High-byte mask for the flag bits; _LIVStateID masks off the step number.
     */
    final static int _LIVStateMask   = 0xff00;

    //  コネクションモードセレクタ
    final static int _LIVModeID       = 0x00ff;  //  モードの取得用マスク
    final static int _LIVModeMask     = 0xff00;
    /**
     * Mode values use the same layout as state: for example _LIVModeMjpeg | 1 is 0x0101, where
     * 0x0100 picks the module and 1 indexes the mode name.
     */
    final static int _LIVModeMjpeg    = 0x0100;
    final static int _LIVModeH264     = 0x0200;
    final static int _LIVModeSjpeg    = 0x0300;

    /*
     * @class  finalize
     * @brief  終了処理
     * @param  none
     * @return none
     */
    @Override
    protected void finalize() throws Throwable {
        // Object.finalize runs when the collector reclaims the instance; finish only logs and
        // returns if the view was already finished by the caller.
        super.finalize();

        //  viewのリソース確保要求を解除
        UTLLogger.D1("[%s]LIVView destory ", cameraId);
        this.finish();

        mHandler = null;

        this.touchView    = null;
        this.liveBgColor  = null;
    }

    /*
     * @class  initWithFrame
     * @brief  初期化処理
     * @param  frame(再生領域)
     * @param  rect (表示領域)
     * @return none
     */
    public void initWithFrame(final ViewGroup frame, final UIRect rect) {

        UTLLogger.D1("LIVView create POS(x:%04.0f, y:%04.0f) SIZE(w:%04.0f, h:%04.0f)", rect.x, rect.y, rect.width, rect.height);

        // The frame is used for background colour, the display density and the delegate callbacks,
        // and finish releases it.
        mFrame          = frame;

        //  ローカルデータの初期化
        cameraId        = null;
        delegate        = null;
        mode            = 0;
        error           = LIVConnectResult.NoError;
        // State 0 has no idle bit, so startWithMode refuses until setCameraId succeeds.
        state           = 0;
        liveBgColor     = new UIColor(0xff000000);       //  デフォルトは黒

        //  モジュールの宣言
        cameraIo        = null;
        h264layer       = null;
        h264View        = null;
        mjpegImage      = null;

        //  各種設定状態の変数の初期化
        imageVisible    = true;
        mselector       = 0;
        backUpColor     = null;
        h264Support     = false;
        // A fixed starting id; the first start replaces it with "0001".
        seqId           = "0000";
        snapImage       = null;
        funcCnt         = 0;

        //  UIスレッド作成
        mHandler = new Handler();

        //  TouchViewの構築
        touchView       = new TouchView();
        touchView.initWithFrame(rect);
        // Registers this object for tap and transform callbacks, which arrive in onTap and
        // onTransform.
        touchView.tap(this);
        touchView.density(mFrame.getResources().getDisplayMetrics().density);
    }

    /*
     * @class  setState
     * @brief  現在の状態を更新
     * @param  int(現在の状態)
     * @return none
     */
    /* synchronized */
    private void setState(final int stateValue) {
        // The state and its observer notification stay together under the lock, so observers see
        // the value that was just written.
        synchronized (this) {
            state = stateValue;
            notifyObservers("state");
        }
    }

    /*
     * @class  setError
     * @brief  現在のエラーのセット
     * @param  LIVConnectResult
     * @return none
     */
    /* synchronized */
    private void setError(final LIVConnectResult errorval) {
        synchronized (this) {
            // Only a new, non-NoError value is stored and reported; repeating the same error stays
            // silent.
            if (errorval != LIVConnectResult.NoError && error != errorval) {
                error = errorval;
                notifyObservers("error");
            }
            else if (errorval == LIVConnectResult.NoError) {
                // Clearing back to NoError is stored without a notification.
                error = errorval;
            }
        }
    }

    /*
     * @class  setCameraId
     * @brief  パラメータを使用し初期化
     * @param  id  (Id)
     * @return none
     */
    public void setCameraId(final String id) {

        // After finish the modules are gone, so a new id is ignored instead of rebuilding on a
        // finished view.
        if ((state & _LIVStateFbit) != 0) {
            UTLLogger.W("[%s] API(setCameraId) cancel: LIVView is already finished.", cameraId);
            return;
        }

        if (cameraId == null) {
            UTLLogger.I("[%s] NEW set CameraId ", id);
        }
        else {
            UTLLogger.I("[%s] replace CameraId %s", cameraId, id);
        }

        // When an id is already set, the old camera is torn down completely before the new one is
        // looked up.
        if (cameraId != null) {
            if ((state&_LIVStateCbit) != 0) stop();   //  接続中なら停止

            //  モジュールの解放
            setState(0);    //  終了処理
            // Each module loses its event listener before finish, so it cannot call back into this
            // view while shutting down, and it is then detached from the shared camera I/O.
            if (h264layer != null) {
                h264layer.event(null);
                h264layer.finish();
                h264layer.setCameraIo(null);
                h264layer = null;
            }
            if (mjpegImage != null) {
                mjpegImage.event(null);
                mjpegImage.finish();
                mjpegImage.setCameraIo(null);
                mjpegImage = null;
            }
            if (snapImage != null) {
                snapImage.event(null);
                snapImage.finish();
                snapImage.setCameraIo(null);
                snapImage = null;
            }
            // The camera I/O is finished last because every module was handed this same instance.
            if (cameraIo != null) {
                cameraIo.finish();
                cameraIo = null;
            }
            cameraId = null;
        }

        // A null or empty id leaves no camera configured and reports NoCameraId.
        if (id != null && !id.isEmpty()) {
            //  next cameraIDの更新
            cameraId = id;
            mselector = 0;
            mode      = 0;
            // serviceIo is kept after setup because the H.264 layer, built lazily in
            // startWithMode, reads its metadata for voice.
            serviceIo   = new LIVServiceIo();
            serviceIo.initWithCameraId(id);
            // No metadata means the id is not known to the service; state 0 blocks any later
            // start.
            if (serviceIo.metaData() == null) {
                //  エラーチェック(カメラがない場合)
                UTLLogger.W("[%s] cameraId is not exsit on service", cameraId);

                setState(0);                                            //  finish
                setError(LIVConnectResult.InvalidCameraId);  //  エラー通知(登録カメラIDが不正)
                return;
            }


            //  カテゴリの取得
            cameraIo = new LIVCameraIo();
            cameraIo.initWithMetaData(serviceIo.metaData(), id);
            // Only the four listed categories continue; any other category releases the camera I/O
            // and reports NotSupport.
            if (!cameraIo.category().equals("IPRO") && !cameraIo.category().equals("BB5") && !cameraIo.category().equals("BB7") && !cameraIo.category().equals("oldCamera") ) {
                //  関係のないカテゴリ検出
                UTLLogger.W("[%s][CATEGORY:%s] is not support.", cameraId, cameraIo.category());

                setState(0);                                                //  finish
                setError(LIVConnectResult.NotSupport);           //  not supportederror

                cameraIo.finish();
                cameraIo = null;
                return;
            }

            //  サポート品種に対するh264サポート確認
            if (cameraIo.h264support().equals("support")) {
                h264Support = true;
            }
            else {
                h264Support = false;
            }

            //  STBY状態に移行(通信なし)
            setState(_LIVStateIbit | 1);
            setError(LIVConnectResult.NoError);

            //  通信モジュールの構築
            cameraIo.rtspurl(H264_PANASONIC_IPCAM_RTSP_H264_URL);
            cameraIo.move_Fps(3f);
            cameraIo.clarity_Fps(1f);
            cameraIo.lowBandWidth_Fps(0.5f);
            cameraIo.mov_reso(LIVCameraIoResolution._640x480);
            cameraIo.clarity_reso(LIVCameraIoResolution._640x480);
            cameraIo.lowBandWidth_reso(LIVCameraIoResolution._320x240);

            // The MJPEG and still-image modules are built now; the H.264 layer is only built on
            // its first start.
            mjpegImage = new LIVMjpegImage();
            mjpegImage.initWithCamaraId(cameraId);
            mjpegImage.event(this);
            mjpegImage.setCameraIo(cameraIo);
            mjpegImage.setVoice(new LIVVoice());
            mjpegImage.getVoice().initWithMetaData(serviceIo.metaData(), cameraId);

            snapImage = new LIVSnapImage();
            snapImage.initWithCamaraId(cameraId);
            snapImage.event(this);
            snapImage.setCameraIo(cameraIo);
        }
        else {
            // State 0 with NoCameraId, which is the same blocked state as a failed lookup.
            UTLLogger.E("cameraID is null");
            setState(0);
            setError(LIVConnectResult.NoCameraId);
        }

    }

    /*
     * @class  startWithMode
     * @brief  ライブ画像の取得を開始
     * @param  modeBit(JPEG/RTSPの指定)
     * @return none
     */
    /* synchronized */
    public void startWithMode(final View v, final SurfaceTexture s, final int modeBit, final boolean voice) {

        //  コールチェック
        if ((state & _LIVStateIbit) == 0) {
            // The finished state also lacks the idle bit, so it ends here with nothing to release.
            if ((state & _LIVStateFbit) != 0) {
                ;//  finish-state API cancel(リソースはクリア済みのためリーク問題ない)
            }
            return;    //  IDLE以外では開始できない
        }

        //  再接続防止のためストップ要求クリア
        if ((state & _LIVStateCbit) != 0) {
            stop();    //  ストップ実行
        }

        //  未サポートコーダの検出
        if (modeBit == (_LIVModeH264 | 4) && !h264Support) {
            // The state moves to stopped (0x0104) instead of connecting, so the idle bit stays set
            // and a later start with another mode is still accepted.
            UTLLogger.E("[%s] API(start) cancel: LIVVIew is't support h264.", cameraId);
            //  状態を維持し、指定パラメータで再開を待つ
            setState(_LIVStateIbit | 4);    //  cancel(忘れていると終了できない可能性がある)
            return;
        }

        //  接続中へ移行(実接続のみ行う)ステイットの更新(コネクションビット付加－＞接続中)
        seqId = String.format("%04x", ++funcCnt & 0xffff);
        setError(LIVConnectResult.NoError);
        // Connecting (0x0302) is the only state beginStreaming accepts, so the first matching
        // stream event moves it to streaming.
        setState(_LIVStateIbit | _LIVStateCbit | 2);

        mode        = modeBit;              //  当該コネクション情報の取得
        // E.g. modeBit 0x0101 gives mselector 0x0100 (MJPEG) and passes 1 on to the module as its
        // sub-mode.
        mselector   = mode & _LIVModeMask;  //  通信コネクションモードの保持
        UTLLogger.I("[%s][%s] starting", cameraId, getStateStr());

        // The view that was passed in receives the touches, so gestures only reach touchView after
        // a start.
        v.setOnTouchListener(this);

        // The view must match the mode: ImageView for MJPEG and still JPEG, TextureView for H.264;
        // otherwise the cast throws ClassCastException.
        switch (mselector) {
            case _LIVModeMjpeg:   //  TCP-MJPEG-CONECTION
                cameraIo.event(mjpegImage);
                mjpegImage.setMode(mode&_LIVModeID);
                mjpegImage.start((ImageView)v, seqId);
                mjpegImage.getVoice().setStsVoice(voice);
                break;

            case _LIVModeH264:    //  TCP-H264-CONECTION
                // With no model information the case breaks without starting any module, leaving
                // the state at connecting.
                if (cameraIo.h264support() == null || cameraIo.h264support().isEmpty()) {
                    break;  //  機種情報未取得の場合は開始しない
                }

                // Built once and reused on later starts, unlike the JPEG modules that are built in
                // setCameraId.
                if (h264layer == null) {
                    h264layer = new LIVH264layerView();
                    h264layer.initWithCameraId(cameraId);
                    h264layer.event(this);
                    h264layer.setCameraIo(cameraIo);
                    h264layer.setVoice(new LIVVoice());
                    h264layer.getVoice().initWithMetaData(serviceIo.metaData(), cameraId);
                }
                h264layer.getVoice().setStsVoice(voice);
                h264layer.start((TextureView)v, s, seqId);
                break;

            case _LIVModeSjpeg: //  LIVGET-JPEG-CONECTION
                cameraIo.event(snapImage);
                snapImage.setMode(mode&_LIVModeID);
                snapImage.start((ImageView)v, seqId);
                break;

            // Mode 0, or an unknown selector, starts nothing while the state stays at connecting.
            case 0:
                break;
        }
        UTLLogger.I("[%s][%s]", cameraId, getStateStr());
    }


    /*
     * @class  stop
     * @brief  ライブ画像の取得を停止
     * @param  none
     * @return none
     */
    /* synchronized */
    public void stop() {

        // Only a connecting or streaming session (connecting bit set) is stopped; standby and
        // stopped states return silently.
        if ((state & _LIVStateCbit) == 0) { //  取得中以外では停止させない
            if ((state & _LIVStateFbit) != 0) {
                //  finish-state API cancel(すでに終了済)
                UTLLogger.W("[%s] API(stop) cancel: LIVView is already finished.", cameraId );
            }
            return;
        }

        //  非接続中へ移行(実処理のみ)
        synchronized (this) {
            // The new id and the stopped state are set together under the lock, so a stream event
            // racing with stop fails the check in beginStreaming.
            seqId = String.format("%04x", ++funcCnt & 0xffff);
            setState(_LIVStateIbit | 4);
        }
        setError(LIVConnectResult.NoError);

        UTLLogger.I("[%s][%s] stopping", cameraId, getStateStr());

        // The module is stopped after the state change, so any callbacks it makes while stopping
        // already see a stale id.
        switch (mselector) {
            case _LIVModeMjpeg:
                mjpegImage.stop();
                break;

            case _LIVModeH264:    //  TCP-H264-CONECTION
                h264layer.stop();
                break;

            case _LIVModeSjpeg: //  LIVGET-JPEG-CONECTION
                snapImage.stop();
                break;

            case 0:
                break;
        }

        //  コネクション情報未指定に変更
        mode        = 0;   //  コネクション情報未指定に変更
        mselector   = 0;   //  通信コネクションモードのクリア
        UTLLogger.I("[%s][%s]", cameraId, getStateStr());

    }


    /*
     * @class  finish
     * @brief  終了処理
     * @param  none
     * @return none
     */
    /* synchronized */
    public void finish() {

        // Logs before the check, so a repeated call still leaves a trace.
        UTLLogger.I("[%s][%s] API(finish)", cameraId, getStateStr());

        //  コールチェック
        if ((state & _LIVStateFbit) != 0) {
            //  finishstateでのAPI呼び出し
            UTLLogger.E("[%s][%s] API(finish) cancel: LIVView is already finished.", cameraId, getStateStr());
            return;
        }

        UTLLogger.I("[%s][%s] finished", cameraId, getStateStr());


        //  モジュールの解放
        if (h264layer != null) {
            // Uses the same release order as setCameraId: detach the listener, finish the module,
            // then unlink the shared camera I/O.
            h264layer.event(null);
            h264layer.finish();
            h264layer.setCameraIo(null);
            h264layer = null;
        }
        if (mjpegImage != null) {
            mjpegImage.event(null);
            mjpegImage.finish();
            mjpegImage.setCameraIo(null);
            mjpegImage = null;
        }
        if (snapImage != null) {
            snapImage.event(null);
            snapImage.finish();
            snapImage.setCameraIo(null);
            snapImage = null;
        }
        if (cameraIo != null) {
            cameraIo.finish();
            cameraIo = null;
        }

        //  参照をクリアし、破棄可能にする
        serviceIo   = null;
        // Dropping delegate and frame means no callbacks reach the host after this point.
        h264layer   = null;
        jpegView    = null;

        delegate    = null;
        mFrame      = null;

        //  終了状態(通信モジュールは動作していない)
        seqId = String.format("%04x", ++funcCnt & 0xffff);
        // Finished (0x8005): the idle and connecting bits are both clear, so start, stop and
        // setCameraId all refuse from now on.
        setState(_LIVStateFbit | 5);
        setError(LIVConnectResult.NoError);
        UTLLogger.I("[%s][%s]", cameraId, getStateStr());
    }


    /*
     * @class  setColor
     * @brief  表示状態の切り替え
     * @param  color(背景色、nullで画像を表示)
     * @return none
     */
    public void setColor(final UIColor color) {
        //  透過処理は描画に効かないため画像をfalseで保存し描画を無くし、代わりに背景色を記憶して復帰時に設定する
        if (color == null) {
            //  イメージ再表示
            imageVisible = true;

            // Showing the image again only affects the module of the current mode; with no mode
            // set neither view is changed.
            switch (mselector) {
                case _LIVModeMjpeg:
                case _LIVModeSjpeg:
                    if (h264layer != null) h264layer.show(false);      //  h264画面を非表示にする
                    if (jpegView != null) jpegView.setAlpha(1.0f);    //  MJPEG画面を表示にする
                    break;
                case _LIVModeH264:    //  TCP-H264-CONECTION
                    if (h264layer != null) h264layer.show(true);      //  h264画面を表示にする
                    break;
            }
            // The frame always returns to opaque black here; the colour saved in backUpColor is
            // not reapplied.
            mFrame.setBackground(new ColorDrawable(0xff000000));
        }
        else {
            //  イメージ非表示。背景を指定する
            imageVisible = false;

            // The colour is copied into a new UIColor, so later changes to the caller's object do
            // not affect it.
            backUpColor = new UIColor(color.get());
            mFrame.setBackground(new ColorDrawable(backUpColor.get()));
            if (h264layer != null) h264layer.show(false);      //  h264画面を非表示にする
            if (jpegView != null) jpegView.setAlpha(0.0f);    //  MJPEG画面を非表示にする
        }
    }

    /*
     * @class  cameraPan
     * @brief  カメラ制御(パン)
     * @param  direct(方向)
     * @return none
     */
    public void cameraPan(final LIVPanDirection direct) {

        // The PTZ calls require exactly the streaming value 0x0703; a stopped or reconnecting
        // session is refused.
        if (state != (_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3)) {
            UTLLogger.W("no-streaming. canceled.");
            return;   //  STREAMING以外では処理しない
        }

        //  サポート品種のチェック
        if (!cameraIo.ptzSupport().equals("support")) {
            UTLLogger.W("non-support PTZ");
            return;   //  非サポート品種では処理しない
        }

        //  実表示の更新
        if (direct == LIVPanDirection.Left) {
            // Any value other than Left pans right.
            cameraIo.angleLeft();
        } else {
            cameraIo.angleRight();
        }
    }

    /*
     * @class  cameraTilt
     * @brief  カメラ制御(ティルト)
     * @param  direct(方向)
     * @return none
     */
    public void cameraTilt(final LIVTiltDirection direct) {
        if (state != (_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3)) {
            UTLLogger.W("no-streaming. canceled.");
            return;   //  STREAMING以外では処理しない
        }

        //  サポート品種のチェック
        if (!cameraIo.ptzSupport().equals("support")) {
            UTLLogger.W("non-support PTZ");
            return;   //  非サポート品種では処理しない
        }

        //  実表示の更新
        if (direct == LIVTiltDirection.Down) {
            // Any value other than Down tilts up.
            cameraIo.angleDown();
        } else {
            cameraIo.angleUp();
        }
    }

    /*
     * @class  cameraZoom
     * @brief  カメラ制御(ズーム)
     * @param  direct(方向)
     * @return none
     */
    public void cameraZoom(final LIVZoomDirection direct) {
        if (state != (_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3)) {
            UTLLogger.W("no-streaming. canceled.");
            return;   //  STREAMING以外では処理しない
        }

        //  サポート品種のチェック
        if (!cameraIo.ptzSupport().equals("support")) {
            UTLLogger.W("non-support PTZ");
            return;   //  非サポート品種では処理しない
        }

        //  実表示の更新
        if (direct == LIVZoomDirection.Tele) { //  TELE方向
            // Any value other than Tele zooms out.
            cameraIo.scaleUp();
        } else {
            cameraIo.scaleDown();
        }
    }

    /*
     * @class  cameraHomePosition
     * @brief  HOME位置へ移動
     * @param  none
     * @return none
     */
    public void cameraHomePosition() {
        // Uses the same streaming and PTZ-support gates as pan, tilt and zoom.
        if (state != (_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3)) {
            UTLLogger.W("no-streaming. canceled.");
            return;   //  STREAMING以外では処理しない
        }

        if (!cameraIo.ptzSupport().equals("support")) {
            UTLLogger.W("non-support PTZ");
            return;   //  サポート品種のチェック
        }
        // The touch view's image size is refreshed before the camera is sent home.
        touchView.updateImageSize();
        cameraIo.homePosition();
    }

    /*
     * @class  getStateStr
     * @brief  状態確認用の文字列の作成
     * @param  none
     * @return String(状態文字列)
     */
    private String getStateStr() {
        // These tables are indexed directly by the low bytes of state and mode, e.g. state 0x0703
        // gives index 3, "STRM", and mode 0x0204 gives index 4, "H264-RTSP".
        String[] ssStr = {
                "IDLE", "STBY", "STAR",  "STRM", "STOP", "FINS"};
        String[] smStr = {
                "MODE-NONE", "MJPEG-MOV", "MJPEG-CLA", "MJPEG-LBW", "H264-RTSP", "SJPEG-LBW", "VOICE"};

        String buf;
        // Without a camera I/O (no id, or after finish) the category, product class and connection
        // fields print as "??".
        if (cameraIo != null) {
            buf = String.format("%s:%-10s:SEQ%s:%s:%s:%s", cameraIo.category(), cameraIo.prodClass(),
                    seqId,
                    (smStr[mode&_LIVModeID]),
                    (ssStr[state&_LIVStateID]),
                    cameraIo.conectStr() );
        }
        else {
            buf = String.format("%s:%-10s:SEQ%s:%s:%s:%s", "??", "??",
                    seqId,
                    (smStr[mode&_LIVModeID]),
                    (ssStr[state&_LIVStateID]),
                    "??" );
        }

        return buf;
    }

    /*
     * @class  setBackgroundColor
     * @brief  背景の色の指定　(非表示時は退避のみ)
     * @param  color(背景色)
     * @return none
     */
    private void setBackgroundColor(final UIColor color) {
        // While the image is hidden, the colour is only saved, so the frame keeps the colour
        // chosen in setColor.
        if (imageVisible) {
            mFrame.setBackgroundColor(color.get());
        }
        else {
            backUpColor = new UIColor(color.get());
        }
    }


    /**
     * Atomically checks that the event belongs to the current session and that the session is
     * still connecting, then moves it to streaming. A second event with the same id fails because
     * the state is already 0x0703, so the first-image handling runs once per start.
     */
    private boolean beginStreaming(final String eventId) {
        synchronized (this) {
            if (!eventId.equals(seqId) || state != (_LIVStateIbit | _LIVStateCbit | 2)) {
                return false;
            }
            setState(_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3);  //  ステート更新(映像が採れた)
            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //  コネクションからのイベント通知
    @Override
    public void onStreaming(final String eventId) {
        // Callbacks can arrive after the id was cleared, so an empty string stands in for logging
        // and the delegate.
        String cameraID = (cameraId != null)? cameraId: "";

        if (beginStreaming(eventId)) {
            switch (mselector) {
                case _LIVModeMjpeg:
                    if (mjpegImage.mode_exe() != (mode&_LIVModeID)) {
                        UTLLogger.E("[%s] JPEG-mode-error", cameraID);
                    }

                    // View changes must run on the Handler's thread; the runnable reads the module
                    // field again when it runs and skips the work if the module was released in
                    // the meantime.
                    if (mHandler != null) mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LIVMjpegImage cnt = mjpegImage;
                            if (cnt != null) {
                                if (cnt.image() != null) {
                                    cnt.image().setBackgroundColor(liveBgColor.get());
                                    // The view is kept transparent while its frame and resolution
                                    // are handed to touchView, and then made visible only if
                                    // setColor has not hidden the image.
                                    cnt.image().setAlpha(0.0f);
                                    jpegView = cnt.image();
                                    touchView.frame(new UIRect(0, 0, jpegView.getWidth(), jpegView.getHeight()));
                                    touchView.resolution(cnt.imageSize());

                                    if (imageVisible) {
                                        cnt.image().setAlpha(1.0f);    //  MJPEG画面を表示にする
                                    }
                                    else {
                                        cnt.image().setAlpha(0.0f);    //  MJPEG画面を非表示にする
                                    }
                                }
                            }
                        }
                    });
                    break;

                case _LIVModeSjpeg:
                    if (snapImage.mode_exe() != (mode&_LIVModeID)) {
                        UTLLogger.E("[%s] JPEG-mode-error", cameraID);
                    }

                    if (mHandler !=  null) mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LIVSnapImage cnt = snapImage;
                            if (cnt != null && cnt.image() != null) {
                                cnt.image().setBackgroundColor(liveBgColor.get());
                                cnt.image().setAlpha(0.0f);
                                jpegView = cnt.image();
                                touchView.frame(new UIRect(0, 0, jpegView.getWidth(), jpegView.getHeight()));
                                touchView.resolution(cnt.imageSize());

                                if (imageVisible) {
                                    cnt.image().setAlpha(1.0f);    //  JPEG画面を表示にする
                                }
                                else {
                                    cnt.image().setAlpha(0.0f);    //  JPEG画面を非表示にする
                                }
                            }
                        }
                    });
                    break;

                case _LIVModeH264:    //  TCP-H264-CONECTION
                    // Posts the same setup as for MJPEG, but only once the TextureView's surface
                    // is available; until then h264View and the touch frame are not updated.
                    if (mHandler !=  null) mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LIVH264layerView cnt = h264layer;
                            if (cnt != null) {
                                TextureView tex = cnt.layer();
                                if (tex != null && tex.isAvailable()) {
                                    tex.setAlpha(0.0f);  //  透過設定
                                    h264View = tex;
                                    touchView.frame(new UIRect(0, 0, h264View.getWidth(), h264View.getHeight()));
                                    // The H.264 path sets the resolution through setResolution,
                                    // while the JPEG paths use resolution(...).
                                    touchView.setResolution(cnt.imageSize());

                                    if (imageVisible) {
                                        tex.setAlpha(1.0f);       //  透過設定
                                    }
                                    else {
                                        tex.setAlpha(0.0f);       //  透過設定
                                    }
                                }
                            }
                        }
                    });
                    break;
            }

            // Runs on the notifying thread right after posting, so the delegate may be called
            // before the posted view setup has run.
            UTLLogger.I("[%s][%s] didFirstImageGet (%d, %d)", cameraID, getStateStr(), mFrame.getMeasuredWidth(), mFrame.getMeasuredHeight());

            if (delegate != null) {
                delegate.didFirstImageGet(cameraID, mFrame);
            }
        }
        else {
            // A stale or duplicate event: only logged, with the id that was expected and the one
            // received.
            UTLLogger.I("[%s][%s] didFirstImageGet (%d, %d) SEQ ERR RSP:%s WAIT:%s", cameraID, getStateStr(), (int)touchView.resolution().width, (int)touchView.resolution().height, seqId, eventId);
        }
    }

    @Override
    public void onErrorStop(final String eventId) {
        String cameraID = (cameraId != null)? cameraId: "";

        // Accepted for the current id while connecting or streaming; events from a stopped or
        // restarted session are only logged.
        if (eventId.equals(seqId) && (state&_LIVStateCbit) != 0) {
            //  startの度に取得しなおすため、保存不要
            switch (mselector) {
                // Each module's own error code is converted with LIVConnectResult.from; setError
                // reports it only if it differs from the current error.
                case _LIVModeMjpeg:
                    setError(LIVConnectResult.from(mjpegImage.error()));
                    break;

                case _LIVModeSjpeg:
                    setError(LIVConnectResult.from(snapImage.error()));
                    break;

                case _LIVModeH264:    //  TCP-H264-CONECTION
                    setError(LIVConnectResult.from(h264layer.error()));
                    break;

                default:
                    break;
            }

            // Unlike stop, this keeps mode and mselector; the idle bit remains set, so the host
            // may start again from the delegate callback.
            setState(_LIVStateIbit | 4);  //  stop状態へ移行しエラーを通知
            UTLLogger.I("[%s][%s] didConnectError　%d", cameraID, getStateStr(), error.get());

            if (delegate != null) {
                delegate.didConnectError(error, cameraID, mFrame);
            }
        }
        else {
            // Logs the error held before this event, since a stale event does not change it.
            UTLLogger.I("[%s][%s] didConnectError　%d  SEQ ERR RSP:%s WAIT:%s", cameraID, getStateStr(), error.get(), seqId, eventId);
        }
    }

    @Override
    public void onPinch() {
    }


    @Override
    public boolean  onTouch(final View v, final MotionEvent event) {
        // Returning false leaves the event unconsumed, so Android passes it on to the view's other
        // handlers.
        if (!touchView.touchEnable()) {
            return false;
        }

        // touchView turns the gesture into a matrix and reports it back through onTransform.
        touchView.onTouchEvent(event);  //  拡大、縮小、移動の処理
        return true;
    }

    @Override
    public void onTransform(final Matrix matrix) {
        //  コマンドより実行
        switch (mselector) {
            // Only the MJPEG and H.264 modes apply a transform; other modes ignore it.
            case _LIVModeMjpeg:
            {
                //  拡大処理
                Matrix adjustment = new Matrix();
                // preConcat applies this fit before the gesture. Example: 640x480 in a 1280x720
                // view scales by min(2, 1.5) = 1.5 to 960x720, offset by 160 px horizontally.
                adjustment.setRectToRect(new RectF(0, 0, resolution().width, resolution().height), new RectF(0, 0, jpegView.getWidth(), jpegView.getHeight()), Matrix.ScaleToFit.CENTER);
                matrix.preConcat(adjustment);

                //  ImageViewに合わせる(拡大のみ行う)
                jpegView.setImageMatrix(matrix);
                // MATRIX scale type makes the ImageView draw with the matrix just set instead of
                // its own fit.
                jpegView.setScaleType(ImageView.ScaleType.MATRIX);
            }
            break;

            case _LIVModeH264:    //  TCP-H264-CONECTION
            {
                //  拡大処理
                Matrix adjustment = new Matrix();
                // Builds gesture × centre-fit; the inverse fill mapping is pre-concatenated below,
                // so the point mapping becomes view → image → centred view → gesture.
                adjustment.setRectToRect(new RectF(0, 0, resolution().width, resolution().height), new RectF(0, 0, h264View.getWidth(), h264View.getHeight()), Matrix.ScaleToFit.CENTER);
                matrix.preConcat(adjustment);

                //  縮小処理(1/n)
                Matrix recover = new Matrix();
                // A TextureView stretches the frame to fill the view, so the inverse of that
                // stretch is applied first. Example: 640x480 in a 1280x720 view gives a net x
                // scale of 0.5 × 1.5 = 0.75 plus a 160 px offset and a net y scale of 1.0, which
                // keeps the aspect ratio.
                recover.setRectToRect(new RectF(0, 0, resolution().width, resolution().height), new RectF(0, 0, h264View.getWidth(), h264View.getHeight()), Matrix.ScaleToFit.FILL);
                recover.invert(recover);
                matrix.preConcat(recover);

                //  TextureViewに合わせる
                h264View.setTransform(matrix);
                // Redraws the view so the new transform shows at once.
                h264View.invalidate();
            }
            break;
        }
    }

    @Override
    public void onTap(final Touch.Point p) {

        // Tap-to-center uses the same streaming and PTZ-support gates as the other camera
        // controls.
        if (state != (_LIVStateIbit | _LIVStateCbit | _LIVStateSbit | 3)) {
            UTLLogger.W("no-streaming. canceled.");
            return;   //  STREAMING以外では処理しない
        }

        if (!cameraIo.ptzSupport().equals("support")) {
            UTLLogger.W("non-support PTZ");
            return;   //  サポート品種のチェック
        }

        Point size = new Point();   //  サイズ
        Point coord = new Point();  //  タッチした座標

        switch (mselector) {
            case _LIVModeMjpeg:
                // For MJPEG the size comes from the drawable currently shown; the still-JPEG mode
                // matches no case, so size stays (0, 0).
                size.x = jpegView.getDrawable().getBounds().width();
                size.y = jpegView.getDrawable().getBounds().height();
                break;

            case _LIVModeH264:    //  TCP-H264-CONECTION
                // For H.264 the stream resolution tracked by touchView stands in for the drawable
                // size.
                UISize r = resolution();
                size.x = (int) r.width;
                size.y = (int) r.height;
                break;
        }

        // The tap coordinates are truncated to whole pixels before they go to the camera I/O
        // together with the size.
        coord.x = (int)p.x;
        coord.y = (int)p.y;
        cameraIo.touchAndCentering(size, coord);
    }

    ////////////////////////////////////////////////////////////////////////////
    public UISize     resolution() { return touchView.resolution(); }
    /**
     * Turning touch off makes onTouch return false, so gestures no longer reach touchView.
     */
    public void touchEnable(boolean v) { touchView.touchEnable(v); }
}
