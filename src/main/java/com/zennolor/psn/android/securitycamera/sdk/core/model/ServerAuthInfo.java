/*
 * Holds the challenge values a server sends: method, algorithm, realm, stale flag, nonce, opaque
 * and the set of offered qop options. Plain setters overwrite each field. The qop set can be
 * replaced as a whole or grown one value at a time.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.model;

import java.util.EnumSet;

public class ServerAuthInfo {

    private SVAuthInfo.AuthMethod authMethod;
    private SVAuthInfo.Algorithm algorithm;
    private String realm;
    private boolean stale;
    private String nonce;
    private String opaque;
    private EnumSet<SVAuthInfo.Qop> qop;

    /**
     * The qop set starts empty rather than null, so isQop and the single-value setQop work before
     * any set is assigned.
     */
    public ServerAuthInfo() {
        this.qop = EnumSet.noneOf(SVAuthInfo.Qop.class);
    }


    public SVAuthInfo.AuthMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(SVAuthInfo.AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    public SVAuthInfo.Algorithm getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(SVAuthInfo.Algorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String getRealm() {
        return realm;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public boolean isStale() {
        return stale;
    }

    public void setStale(boolean stale) {
        this.stale = stale;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getOpaque() {
        return opaque;
    }

    public void setOpaque(String opaque) {
        this.opaque = opaque;
    }

    public EnumSet<SVAuthInfo.Qop> getQop() {
        return qop;
    }

    /**
     * Replaces the set reference itself. After passing null, later isQop or single-value setQop
     * calls throw NullPointerException.
     */
    public void setQop(EnumSet<SVAuthInfo.Qop> qop) {
        this.qop = qop;
    }

    public boolean isQop(SVAuthInfo.Qop qop) {
        return this.qop.contains(qop);
    }

    /**
     * Adds to the existing set instead of replacing it, so calls with Auth and then Auth_int leave
     * both in the set. Repeating a value changes nothing.
     */
    public void setQop(SVAuthInfo.Qop qop) {
        this.qop.add(qop);
    }

}
