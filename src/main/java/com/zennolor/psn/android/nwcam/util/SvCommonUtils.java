/*
 * Static helpers used across the app: reading text from assets or external storage, writing bytes
 * to external storage, dp/px conversion, status-bar height, cached placeholder bitmaps, saving a
 * snapshot as a JPEG with a result dialog, formatting durations, and turning SDK result codes from
 * device, media and alarm calls into localized strings. Many helpers reach resources through the
 * mApplicationContext inherited from BaseManager, so that context must be set before they run. The
 * two placeholder bitmaps live in static fields shared by every caller and are decoded again
 * whenever they are missing or recycled. outputPicture is synchronized on the class, so concurrent
 * snapshot saves run one after another.
 */
package com.zennolor.psn.android.nwcam.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.format.DateFormat;

import androidx.appcompat.app.AlertDialog;

import com.zennolor.psn.android.nwcam.R;
import com.zennolor.psn.android.securitycamera.sdk.alarm.IPVAlarmServiceResult;
import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVLog;
import com.zennolor.psn.android.securitycamera.sdk.device.IPVDeviceResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVMediaPlayResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDPlayLockResult;
import com.zennolor.psn.android.securitycamera.sdk.media.IPVSDRecordResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Common Utils
 */
public class SvCommonUtils extends BaseManager {

    /**
     * Log tag passed to every SVLog call in this class.
     */
    private static final String TAG = SvCommonUtils.class.getSimpleName();

    /**
     * Shared cache for the list placeholder; filled lazily by nonActiveImage and refilled if a
     * caller recycles it.
     */
    private static Bitmap nonActiveImage;
    /**
     * Shared cache for the disconnect placeholder; filled lazily by errorImage under the same rule
     * as nonActiveImage.
     */
    private static Bitmap errBitmap;

    /**
     * Returns the whole asset as a UTF-8 string, or "" if opening or reading throws an
     * IOException. The buffer is sized from available() and filled by a single read call.
     */
    public static String readFileFromAssets(String mFileName) {
        String result = "";
        try {
            // The name is resolved against the assets root of the application context, not against
            // any directory on disk.
            InputStream is = mApplicationContext.getResources().getAssets().open(mFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoded explicitly as UTF-8, so the result does not depend on the device locale.
            result = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            // The exception is only printed, so callers cannot tell a failed read from an empty
            // asset: both give "".
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the user's short date format from system settings as a pattern string. The cast
     * assumes DateFormat.getDateFormat returns a SimpleDateFormat; any other subclass would throw
     * ClassCastException.
     */
    public static String getPatternDeviceDateFormat(Context context) {
        String datePattern;
        SimpleDateFormat df = (SimpleDateFormat) DateFormat
                .getDateFormat(context);
        // toLocalizedPattern returns the pattern with locale-specific pattern letters, which may
        // differ from the letters expected by applyPattern.
        datePattern = df.toLocalizedPattern();

        return datePattern;
    }

    /**
     * Left pad.
     *
     * @param src    the src
     * @param length the length
     * @param pad    is pad code
     */
    public static String stringLPAD(String src, int length, String pad) {
        // Right-aligns src in a field of the given width, then turns every space into pad. For
        // example, stringLPAD("7", 3, "0") formats to "  7" and returns "007". Spaces inside src
        // are replaced as well, a src longer than length is not cut, and a negative length
        // left-justifies, so the padding goes on the right.
        return String.format("%" + length + "s", src).replace(" ", pad);
    }

    /**
     * Writes the bytes to a path relative to the external storage root and returns true only when
     * the write completes. It returns false when storage is not mounted or any exception occurs.
     * Parent folders are not created, so a missing directory ends in FileNotFoundException and
     * false.
     */
    @SuppressWarnings("deprecation")
    public static boolean saveFileToSdcard(String strFilePath, byte[] dataStream) {

        FileOutputStream outStream = null;
        String state = Environment.getExternalStorageState();
        File path = Environment.getExternalStorageDirectory();
        boolean success = false;
        // When storage is not mounted, nothing is opened and false is returned.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File myFile = new File(path, strFilePath);

            try {
                outStream = new FileOutputStream(myFile);
                // A null dataStream throws NullPointerException here, which the generic catch
                // turns into false.
                outStream.write(dataStream, 0,
                        dataStream.length);

                // success is set before close, so a failure while closing is only logged and true
                // is still returned.
                success = true;
            } catch (FileNotFoundException ex) {
                SVLog.log(TAG, "文件未找到异常！");
            } catch (Exception ex) {
                SVLog.log(TAG, "写文件发生异常");
            } finally {
                // Closing in finally releases the file handle on every path that opened it.
                if (null != outStream) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        SVLog.log(TAG, "关闭IO流发生异常!");
                    }
                }
            }
        }
        return success;
    }

    /**
     * Reads a file under the external storage root into a string. It returns "" when storage is
     * not mounted, the file does not exist, or reading throws.
     */
    public static String readFileFromSdcard(String strFilePath) {

        FileInputStream inStream = null;
        String state = Environment.getExternalStorageState();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        String data = "";

        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File path = Environment.getExternalStorageDirectory();
                File sdcardFileStore = new File(path.getAbsolutePath(), strFilePath);
                // The early return still runs the finally block, which skips close because
                // inStream is still null.
                if (!sdcardFileStore.exists()) {
                    return "";
                }
                inStream = new FileInputStream(sdcardFileStore);

                // Reads in 1024-byte chunks until read returns -1. The whole file is accumulated
                // in memory before it is decoded.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = inStream.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                // Uses the platform default charset, unlike readFileFromAssets, which names UTF-8.
                data = new String(result.toByteArray());
            }
        } catch (Exception ex) {
            // data is only assigned after a complete read, so any failure leaves it as "".
            SVLog.log(TAG, "文件读取异常！");
        } finally {
            try {
                if (null != inStream) {
                    inStream.close();
                }
            } catch (IOException e) {
                SVLog.log(TAG, "关闭流异常！");
            }
        }
        return data;

    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel. Example: 10.3
     * dp at density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21. The cast truncates toward zero,
     * so negative inputs are not rounded the same way.
     */
    public static int dp2px(float dp) {
        final float scale = mApplicationContext.getResources()
                .getDisplayMetrics().density;

        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding. Example: 45 px at density 3.0 gives 15.0 + 0.5 =
     * 15.5, which becomes 15.
     */
    public static int px2dp(float pxValue) {
        final float scale = mApplicationContext.getResources()
                .getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * read uniqueId in preferences with key
     */
    public static String getUniqueId(String uniqueIdFile, String uniqueIdKey) {
        // Passes null as the default, so a missing entry is expected to come back as null.
        return SVSpUtils.get(uniqueIdFile, uniqueIdKey, null);
    }

    /**
     * Stores username under uniqueIdKey in a private SharedPreferences file named uniqueIdFile.
     * Any exception is printed and swallowed, so callers get no signal that the write failed.
     */
    public static void eulaDataRegister(String uniqueIdFile, String uniqueIdKey, String username) {
        try {
            SharedPreferences sp = mApplicationContext.getSharedPreferences(uniqueIdFile, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(uniqueIdKey, username);

            // commit writes synchronously on the calling thread and returns a success flag, which
            // is ignored here.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached list placeholder and decodes it only when the cache is empty or recycled.
     * con is used only for that decode. Later calls return the same Bitmap instance, so a caller
     * that recycles it forces a fresh decode on the next call.
     */
    public static Bitmap nonActiveImage(Context con) {

        if (nonActiveImage == null || nonActiveImage.isRecycled()) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Sample size 1 keeps full resolution. RGB_565 drops alpha and uses 2 bytes per pixel.
            options.inSampleSize = 1;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            nonActiveImage = android.graphics.BitmapFactory.decodeResource(
                    con.getResources(), R.drawable.list, options);
        }

        return nonActiveImage;
    }

    /**
     * Same lazy-cache pattern as nonActiveImage, but for the disconnect placeholder, decoded at
     * reduced size.
     */
    public static Bitmap errorImage(Context con) {

        if (errBitmap == null || errBitmap.isRecycled()) {

            final BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so 3 decodes at half width
            // and half height.
            options.inSampleSize = 3;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            errBitmap = android.graphics.BitmapFactory.decodeResource(
                    con.getResources(), R.drawable.disconnectcamera, options);
        }

        return errBitmap;

    }

    /**
     * Looks up the system status_bar_height dimension by name. getIdentifier returns 0 when it is
     * absent, and the method then returns 0 instead of reading a dimension.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = mApplicationContext.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = mApplicationContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * getMessageByIPVDevicesManagerErrorCodeInRegister.
     */
    public static String getMessageByIPVDevicesManagerErrorCodeInRegister(
            int errCode) {
        // Registration mapping from IPVDeviceResult codes to strings. The connect-error string is
        // both the starting value and the default.
        String message = mApplicationContext.getString(R.string.regist_error_connect); // default
        // message
        switch (errCode) {
            // A code of 0 keeps the starting value, so success also returns the connect-error
            // string here, unlike getDeviceConnectMessageByErrorCode.
            case 0:
                break;

            // Java forbids duplicate case labels, so every constant in this switch must have a
            // distinct int value, or the class will not compile.
            case IPVDeviceResult.ERROR_RECORDER_NO_CONFIG:
            case IPVDeviceResult.ERROR_INTERNAL:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case100);
                break;

            case IPVDeviceResult.ERROR_RECORDER_POWER_DOWN:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case16);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CONFIG_CHANGE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case15);
                break;

            case IPVDeviceResult.ERROR_RECORDER_IP_CONFIG:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case14);
                break;

            case IPVDeviceResult.ERROR_RECORDER_PLAY_ONLY_MODE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case12);
                break;

            case IPVDeviceResult.ERROR_DEVICE_TYPE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case17);
                break;

            // Both authentication codes share the registration-specific string. The connect mapper
            // uses error_login_message_case2 for the same codes.
            case IPVDeviceResult.ERROR_CAMERA_AUTHENTICATION:
            case IPVDeviceResult.ERROR_RECORDER_AUTHENTICATION:
                message = mApplicationContext
                        .getString(R.string.regist_error_authentication);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CHANGE_SETTING:
                message = mApplicationContext
                        .getString(R.string.error_keepalive_message_case_2);
                break;

            case IPVDeviceResult.ERROR_RECORDER_LOGOUT:
                message = mApplicationContext
                        .getString(R.string.error_keepalive_message_case_1);
                break;

            case IPVDeviceResult.ERROR_RECORDER_MEASUREMENT:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case7);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CONFIG_MODE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case6);
                break;

            case IPVDeviceResult.ERROR_RECORDER_HOST_AUTH:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case4);
                break;

            case IPVDeviceResult.ERROR_RECORDER_MAX_USER:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case1);
                break;

            // In this mapper an SSL failure uses regist_error_ssl.
            // getDeviceConnectMessageByErrorCode uses error_access_message_ssl instead.
            case IPVDeviceResult.ERROR_NETWORK_SSL_CONNECTION:
                message = mApplicationContext.getString(R.string.regist_error_ssl);
                break;
            case IPVDeviceResult.ERROR_NETWORK_CONNECTION:
                message = mApplicationContext
                        .getString(R.string.regist_error_connect);
                break;
            case IPVDeviceResult.ERROR_NETWORK_INVALID:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case_98);
                break;
            // These three literal codes map to the certificate, expiration-date and FQDN strings,
            // the same strings the other mappers reach through different literals.
            case -1203002011:
                message = mApplicationContext.getString(R.string.certificate_error_msg);
                break;
            case -1203002012:
                message = mApplicationContext.getString(R.string.cexpiration_date_error_msg);
                break;
            case -1203002013:
                message = mApplicationContext.getString(R.string.fqdn_error_msg);
                break;
            default:
                message = mApplicationContext
                        .getString(R.string.regist_error_connect);
                break;
        }

        return message;
    }

    /**
     * getDeviceConnectMessageByErrorCode.
     */
    public static String getDeviceConnectMessageByErrorCode(int errCode) {
        // Has no starting value; every case, including the default, assigns message before it is
        // returned.
        String message;
        switch (errCode) {
            // Here 0 maps to its own login_message_case_1 string instead of an error.
            case 0:
                message = mApplicationContext
                        .getString(R.string.login_message_case_1);
                break;

            case IPVDeviceResult.ERROR_RECORDER_POWER_DOWN:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case16);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CONFIG_CHANGE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case15);
                break;

            case IPVDeviceResult.ERROR_RECORDER_IP_CONFIG:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case14);
                break;

            case IPVDeviceResult.ERROR_RECORDER_PLAY_ONLY_MODE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case12);
                break;

            // ERROR_NETWORK_CONNECTION, ERROR_INTERNAL, ERROR_RECORDER_NO_CONFIG and
            // ERROR_DEVICE_TYPE have no case in this mapper, so they fall to error_access_message.
            case IPVDeviceResult.ERROR_NETWORK_INVALID:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case_98);
                break;

            case IPVDeviceResult.ERROR_CAMERA_AUTHENTICATION:
            case IPVDeviceResult.ERROR_RECORDER_AUTHENTICATION:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case2);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CHANGE_SETTING:
                message = mApplicationContext
                        .getString(R.string.error_keepalive_message_case_2);
                break;

            case IPVDeviceResult.ERROR_RECORDER_LOGOUT:
                message = mApplicationContext
                        .getString(R.string.error_keepalive_message_case_1);
                break;

            case IPVDeviceResult.ERROR_RECORDER_MEASUREMENT:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case7);
                break;

            case IPVDeviceResult.ERROR_RECORDER_CONFIG_MODE:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case6);
                break;

            case IPVDeviceResult.ERROR_RECORDER_HOST_AUTH:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case4);
                break;

            case IPVDeviceResult.ERROR_RECORDER_MAX_USER:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case1);
                break;

            case IPVDeviceResult.ERROR_NETWORK_SSL_CONNECTION:
                message = mApplicationContext
                        .getString(R.string.error_access_message_ssl);
                break;
            case -1203002011:
                message = mApplicationContext.getString(R.string.certificate_error_msg);
                break;
            case -1203002012:
                message = mApplicationContext.getString(R.string.cexpiration_date_error_msg);
                break;
            case -1203002013:
                message = mApplicationContext.getString(R.string.fqdn_error_msg);
                break;
            default:
                message = mApplicationContext
                        .getString(R.string.error_access_message);
                break;
        }
        return message;
    }

    public static String getMessageByIPVMediaErrorCode(int errorCode) {
        // Treats IPVMediaPlayResult.ERROR_MAX_CONNECTION as the user-limit case rather than another user's operation.
        return getMessageByIPVMediaErrorCode(errorCode, false);
    }

    /**
     * getMessageByIPVMediaErrorCode.
     */
    public static String getMessageByIPVMediaErrorCode(int errorCode, boolean isOtherUserOperated) {
        // Maps media-play, SD-play-lock and SD-record codes to strings. isOtherUserOperated only
        // matters for IPVMediaPlayResult.ERROR_MAX_CONNECTION.
        String message = mApplicationContext
                .getString(R.string.error_login_message_case100);

        switch (errorCode) {
            // Unlisted codes, including IPVMediaPlayResult.NOTIFY_HDD_PLAY_DELAY, end on the same default message.
            case IPVMediaPlayResult.WARNING_TRANSCODE_OVERFLOW:
                message = mApplicationContext
                        .getString(R.string.over_buffer);
                break;
            // Constants from three SDK result classes share one switch, so their int values must
            // all differ for the class to compile.
            case IPVSDPlayLockResult.ERROR_NETWORK_CONNECTION:
            case IPVMediaPlayResult.ERROR_LIVE_NOT_TRANSMIT:
            case IPVMediaPlayResult.ERROR_NETWORK_CONNECTION:
                message = mApplicationContext
                        .getString(R.string.error_connect_message);
                break;
            case IPVMediaPlayResult.NOTIFY_DECRYPT_FAILURE:
                message = mApplicationContext
                        .getString(R.string.password_mismatch);
                break;

            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_FORMAT:
                message = mApplicationContext.getString(R.string.error_codec);
                break;

            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_H265:
            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_H264:
            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_MPEG:
            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_JPEG:
            case IPVMediaPlayResult.ERROR_NOT_SUPPORT_VIDEO:
                message = mApplicationContext.getString(R.string.error_codec_message);
                break;

            case IPVMediaPlayResult.NOTIFY_HDD_PLAY_DELAY:
                break;

            // Each group of three literal codes leads to the same string, so a code from any of
            // the three forms gives one message.
            case -1503002013:
            case -1403002013:
            case -1303002013:
                message = mApplicationContext.getString(R.string.fqdn_error_msg);
                break;
            case -1503002012:
            case -1403002012:
            case -1303002012:
                message = mApplicationContext.getString(R.string.cexpiration_date_error_msg);
                break;
            case -1503002011:
            case -1403002011:
            case -1303002011:
                message = mApplicationContext.getString(R.string.certificate_error_msg);
                break;

            // Example: with the flag true this returns error_message_other_user_operated; with it
            // false, over_user_limit.
            case IPVMediaPlayResult.ERROR_MAX_CONNECTION:
                message = isOtherUserOperated ?
                        mApplicationContext.getString(R.string.error_message_other_user_operated)
                        : mApplicationContext.getString(R.string.over_user_limit);
                break;

            // The SD lock's own max-connection code always gives the other-user message, whatever
            // the flag says.
            case IPVSDPlayLockResult.ERROR_MAX_CONNECTION:
                message = mApplicationContext.getString(R.string.error_message_other_user_operated);
                break;

            case IPVSDRecordResult.ERROR_NOT_PERMIT_SDPLAY:
            case IPVSDPlayLockResult.ERROR_NOT_PERMIT_SDPLAY:
                message = mApplicationContext.getString(R.string.not_permit_sdplay_error_msg);
                break;

            case IPVSDRecordResult.ERROR_NO_RECORD:
            case IPVMediaPlayResult.ERROR_NO_RECORD:
                message = mApplicationContext.getString(R.string.no_record_play);
                break;

            case IPVSDPlayLockResult.ERROR_NOT_SUPPORT_SDPLAY:
                message = mApplicationContext.getString(R.string.not_support_sd_card);
                break;

            case IPVMediaPlayResult.ERROR_TRANSCODE_PLAY_NOT_AVAILABLE:
                message = mApplicationContext.getString(R.string.transcode_play_disable);
                break;

            case IPVMediaPlayResult.ERROR_DOWNLOAD_STOP:
                message = mApplicationContext.getString(R.string.download_fail_msg);
                break;

            default:
                message = mApplicationContext.getString(R.string.error_login_message_case100);
                break;
        }

        return message;
    }

    /**
     * getNotificationToolsMessageByErrorCode
     */
    public static String getNotificationToolsMessageByErrorCode(int errCode) {
        // Maps IPVAlarmServiceResult codes to strings. The switch has no default branch, so any
        // unlisted code, including 0, keeps the case100 string set here.
        String message = mApplicationContext
                .getString(R.string.error_login_message_case100);

        switch (errCode) {
            case IPVAlarmServiceResult.ERROR_NETWORK_INVALID:
                message = mApplicationContext
                        .getString(R.string.error_login_message_case_98);
                break;

            case IPVAlarmServiceResult.ERROR_NETWORK_CONNECTION:
                // error connect message
                message = mApplicationContext
                        .getString(R.string.error_connect_message);
                break;

            // Eight distinct registration or service failures all report the same tool-settings
            // failure string.
            case IPVAlarmServiceResult.ERROR_MOBILE_DEVICE_LOCKED:
            case IPVAlarmServiceResult.ERROR_INVALID_SERVICE:
            case IPVAlarmServiceResult.ERROR_INVALID_TOOL:
            case IPVAlarmServiceResult.ERROR_THUMBNAIL_DISABLED:
            case IPVAlarmServiceResult.ERROR_INVALID_SERVER_RESPONSE:
            case IPVAlarmServiceResult.ERROR_TOOL_REGISTRATION:
            case IPVAlarmServiceResult.ERROR_VERSION_REJECTED:
            case IPVAlarmServiceResult.ERROR_MAX_REGISTRATION:
                message = mApplicationContext.getString(R.string.tool_info_set_failed_msg);
                break;

            case -1603002013:
                message = mApplicationContext.getString(R.string.fqdn_error_msg);
                break;
            case -1603002012:
                message = mApplicationContext.getString(R.string.cexpiration_date_error_msg);
                break;
            case -1603002011:
                message = mApplicationContext.getString(R.string.certificate_error_msg);
                break;
        }

        return message;
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in the public DCIM/Camera folder, asks the media
     * scanner to index it, then shows a success or failure dialog built from context. context must
     * therefore be able to host an AlertDialog.
     */
    public static synchronized void outputPicture(Context context, Bitmap bitmap) {
        FileOutputStream fos;
        final String SAVE_IMAGE_DIRECTORY = Environment.DIRECTORY_DCIM + "/Camera";
        try {
            String folderPath = String.valueOf(
                    Environment.getExternalStoragePublicDirectory(SAVE_IMAGE_DIRECTORY));
            File folder = new File(folderPath);
            // The result of mkdirs is not checked. If the folder still does not exist, the
            // FileOutputStream constructor throws an IOException and the out-of-memory failure
            // dialog is shown.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Names the file after the current time to the second, so a save at 14:05:09 gets a
            // name ending in 140509.jpg. Two saves in the same second write to the same file, and
            // the second replaces the first.
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss", Locale.getDefault());
            Date curDate = new Date();
            String imgName = formatter.format(curDate) + ".jpg";

            File imgFile = new File(folder, imgName);

            fos = new FileOutputStream(imgFile);
            // If compress reports failure, the stream is closed, the partial file is deleted, and
            // an IOException is thrown so the failure dialog is shown.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.close();
            } else {
                fos.close();
                if (imgFile.exists()){
                    imgFile.delete();
                }
                throw new IOException();
            }

            // The absolute path of the new file is handed to MediaScannerConnection so gallery
            // apps can list it. No completion callback is passed.
            String[] forScan = new String[1];
            forScan[0] = folder.toString() + "/" + imgName;
            String[] mine = new String[2];
            mine[0] = "image/jpeg";
            mine[1] = "image/jpg";

            MediaScannerConnection.scanFile(context, forScan, mine, null);

            // The success dialog is shown right after the scan request, without waiting for the
            // scan to finish.
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(context, null,
                    context.getString(R.string.success_to_save),
                    context.getString(R.string.OK), null, false, null, null);
            alertDialog.show();

            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

        } catch (IOException e) {
            e.printStackTrace();
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(context, null,
                    context.getString(R.string.failed_to_save_out_of_memory),
                    context.getString(R.string.OK), null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);

        }catch (Exception e) {
            e.printStackTrace();
            AlertDialog alertDialog = SvDialogUtils.getInstance().showDialog(context, null,
                    context.getString(R.string.failed_to_save),
                    context.getString(R.string.OK), null, false, null, null);
            alertDialog.show();
            SvDialogUtils.getInstance().setTextColorByTheme(alertDialog);
        }
    }

    /**
     * Formats a count of seconds as HH:MM:SS, zero-padding each field to two digits. Examples: 5
     * gives "00:00:05", 125 gives "00:02:05", and 3725 gives "01:02:05".
     */
    public static String getFormattedTime(int totalSeconds) {
        String tl = "";
        String sl;
        if (totalSeconds < 60) {
            if (totalSeconds >= 10) {
                sl = "";
            } else {
                sl = "0";
            }
            // Under one minute, only the seconds are computed; the hour and minute fields are the
            // fixed "00:00:" prefix.
            return "00:00:" + sl + totalSeconds + "";

        } else {
            int mTime;
            int sTime;
            int hTime;
            //mTime * 60 + sTime = all cut;
            mTime = totalSeconds / 60;
            // After the division, sTime is the 0 to 59 remainder; minutes are split into hours
            // only when they reach 60.
            sTime = totalSeconds - (mTime * 60);
            if (mTime < 60) {
                if (mTime < 10) {
                    tl = "0";
                }
                if (sTime >= 10) {
                    sl = "";
                } else {
                    sl = "0";
                }
                return "00:" + tl + mTime + ":" + sl + sTime;
            } else {
                // Hours are not wrapped or capped. For example, 90000 seconds gives "25:00:00",
                // and three-digit hours print in full.
                hTime = mTime / 60;
                mTime = mTime - (hTime * 60);
                if (hTime < 10) {
                    tl = "0";
                } else {
                    tl = "";
                }
                String ml;
                if (mTime < 10) {
                    ml = "0";
                } else {
                    ml = "";
                }
                if (sTime >= 10) {
                    sl = "";
                } else {
                    sl = "0";
                }
                return tl + hTime + ":" + ml + mTime + ":" + sl + sTime;
            }
        }
    }

    /**
     * Round-trips the bitmap through a quality-50 JPEG to get a lossy copy with the same
     * dimensions. The input is not recycled. If an exception is thrown, the original bitmap is
     * returned unchanged.
     */
    public static Bitmap compressThumbnail(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // The decoded copy is a new Bitmap, separate from the input, so the caller owns both
            // objects.
            Bitmap newBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            byteArrayOutputStream.close();

            return newBitmap;
        } catch (Exception e) {
            e.printStackTrace();

            return bitmap;
        }
    }
}
