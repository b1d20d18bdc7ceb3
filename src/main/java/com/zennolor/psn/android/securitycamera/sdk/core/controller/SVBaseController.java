package com.zennolor.psn.android.securitycamera.sdk.core.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zennolor.psn.android.securitycamera.newdewarpviewer.CameraSpec;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.DeWarpSurfaceView;
import com.zennolor.psn.android.securitycamera.newdewarpviewer.FishEyeMode;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageHelper;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVMessageInfo;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVSharedObjects;
import com.zennolor.psn.android.securitycamera.sdk.core.model.SVImageMetaData;
import com.zennolor.psn.android.securitycamera.sdk.core.player.SVPacketInfo;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVCameraInfo;

/**
 * Base of the controllers that show a stream (live, recorder play, transcoded play, SD card
 * replay) and of the camera controller.
 *
 * It owns the view the frames are drawn into: an ImageView (view type 0) or, for a fisheye frame
 * shown on a single screen, a DeWarpSurfaceView (view type 2), both from the shared SDK context and
 * fed on the main thread. The first setImage of each type builds its view at once, so
 * IPVMediaPlayCore binds it on that frame and the app is handed the view shown.
 *
 * Messages given to {@link #messageHelper} are reported to the listener as notifyErrorStop,
 * unless the subclass filters them out in {@link #needNotifyMessage(SVMessageInfo)}.
 */
public class SVBaseController {

    /** View type: frames go to an ImageView. */
    static final int VIEW_TYPE_IMAGE = 0;
    /** View type: frames go to a DeWarpSurfaceView (fisheye correction). */
    static final int VIEW_TYPE_DEWARP = 2;

    /**
     * Notifications to IPVMediaPlayCore.
     */
    public interface SVControllerListener {
        /**
         * A frame was drawn.
         * @param width      frame width
         * @param height     frame height
         * @param flag1      stream kind
         * @param flag2      audio codec or step value
         * @param packetInfo stream state, server time, SD recording status; may be null
         */
        void notifyStreaming(float width, float height, int flag1, int flag2, SVPacketInfo packetInfo);

        /**
         * The stream stopped on an error.
         */
        void notifyErrorStop(int errorCode, String errorMessage, String addi);

        /**
         * An event of the player or the camera (PTZ results, end of data, ...).
         */
        void notifyMediaPlayEvent(int code, String remark);
    }

    /** Listener; null until setControllerListener. */
    protected SVControllerListener listener = null;

    /** Error reporting of this controller, forwarded to the listener. */
    protected SVMessageHelper messageHelper;

    private final IPVCameraInfo baseCameraInfo;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile int viewType = VIEW_TYPE_IMAGE;
    private volatile ImageView imageView = null;
    private volatile DeWarpSurfaceView deWarpSurfaceView = null;
    private volatile boolean multiScreen = false;
    /**
     * Play state: PLAY while frames advance (play, fast play, skip), STOP when paused, stepping
     * frame by frame or stopped.
     */
    protected enum State {
        PLAY,
        STOP
    }

    protected volatile State state = State.STOP;

    public SVBaseController(IPVCameraInfo cameraInfo) {
        this.baseCameraInfo = cameraInfo;
        this.messageHelper = new SVMessageHelper();
        this.messageHelper.setSVMessageHelperListener(new SVMessageHelper.SVMessageHelperListener() {
            @Override
            public void notifyMessageInfo(SVMessageInfo info) {
                SVControllerListener l = listener;
                if (l != null && needNotifyMessage(info)) {
                    l.notifyErrorStop(info.code, info.msg, info.other);
                }
            }
        });
    }

    /**
     * Whether a message of messageHelper goes to the listener. Subclasses keep some back.
     */
    boolean needNotifyMessage(SVMessageInfo messageInfo) {
        return true;
    }

    public void setControllerListener(SVControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the play state: true for PLAY, false for STOP.
     */
    protected void setState(boolean play) {
        this.state = play ? State.PLAY : State.STOP;
    }

    /**
     * In multi-screen mode fisheye frames are shown as they are, in the ImageView.
     */
    public void setMultiScreen(boolean multiScreen) {
        this.multiScreen = multiScreen;
    }

    public int getViewType() {
        return viewType;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public DeWarpSurfaceView getDeWarpSurfaceView() {
        return deWarpSurfaceView;
    }

    /**
     * Shows a frame. The view type is chosen and its view created at once from the metadata; the
     * view is fed on the main thread.
     */
    protected void setImage(final Bitmap bitmap, final SVImageMetaData metaData) {
        if (bitmap == null) {
            return;
        }
        final boolean dewarp = metaData != null && metaData.isFisheyeImage() && !multiScreen;
        viewType = dewarp ? VIEW_TYPE_DEWARP : VIEW_TYPE_IMAGE;
        if (dewarp ? deWarpSurfaceView == null : imageView == null) {
            Context context = SVSharedObjects.getSingletonObject().getContext();
            if (context == null) {
                return;
            }
            if (dewarp) {
                String model = baseCameraInfo != null ? baseCameraInfo.getModelName() : null;
                deWarpSurfaceView = new DeWarpSurfaceView(context, new CameraSpec(model != null ? model : ""));
            } else {
                ImageView view = new ImageView(context);
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView = view;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap.isRecycled()) {
                    return;
                }
                if (dewarp) {
                    deWarpSurfaceView.setFishEyeMode(fishEyeMode(metaData.fisheyeInstallation));
                    deWarpSurfaceView.setImageBitmap(bitmap, false);
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Maps the stream's installation value [0:Hanging, 1:Hanging tilt, 2:Standing, 3:Standing
     * tilt] to the mount of the dewarp view; the tilted mounts are shown as wall mounts.
     */
    private static int fishEyeMode(int installation) {
        switch (installation) {
            case 0:
                return FishEyeMode.CEILING_MOUNT;
            case 2:
                return FishEyeMode.GROUND_MOUNT;
            default:
                return FishEyeMode.WALL_MOUNT;
        }
    }
}
