/*
 * Turns a failed server request into an SDK result code: server errors map by HTTP status range,
 * and any other exception counts as a network error.
 */
package com.zennolor.psn.android.miemasunet.sdk.service;

import com.zennolor.psn.android.miemasunet.sdk.server.SRVInterface.SRVError;

/**
 *  sdk内部での共通機能群
 */
public class SVCCommon {

    /**
     SRVError をSVCResultに変換する
     */
    public static SVCResult NSUrlError2SVCResult(Exception error) {

        // FatalError remains only for a server error whose code is outside 400–599, e.g. 302.
        SVCResult result = SVCResult.FatalError;

        if (error instanceof SRVError) {
            SRVError err = (SRVError)error;

            if (err.code == 403) {
                result = SVCResult.AccessDenied;
            } else if (err.code >= 400 && err.code < 500) {
                result = SVCResult.ClientError;
            } else if (err.code >= 500 && err.code < 600) {
                result = SVCResult.ServerError;
            }
        }
        else {
            result = SVCResult.NetworkError;
        }
        return result;
    }
}
