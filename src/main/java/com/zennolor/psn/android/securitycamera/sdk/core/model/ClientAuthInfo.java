/*
 * Keeps the client nonce and a counter nc for authentication. Each updateClinetInfo call advances
 * nc and asks SVAuthHelper for a fresh cnonce when one is due.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.model;

import com.zennolor.psn.android.securitycamera.sdk.core.helper.SVAuthHelper;

public class ClientAuthInfo {


    private  static final int CNONCE_UPDATE_CYCLE = 29;
    private String cnoce;
    private int nc;




    public String getCnoce() {
        return cnoce;
    }

    public void setCnoce(String cnoce) {
        this.cnoce = cnoce;
    }







    public void updateClinetInfo(){
        // NC を加算
        nc = nc + 1;

        // A cnonce is made when none exists yet. A new one is made whenever nc reaches a multiple
        // of 29, e.g. at nc 29 and again at 58.
        if ( cnoce == null || nc % CNONCE_UPDATE_CYCLE == 0){
            // CNONCE を生成
            cnoce = SVAuthHelper.generateCnonce();
        }


    }


    public int getNc() {
        return nc;
    }

    public void setNc(int nc) {
        this.nc = nc;
    }
}
