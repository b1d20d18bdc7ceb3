/*
 * Pairs the challenge data from the server with the client's nonce state. It also defines the auth
 * method, hash algorithm and qop enums that ServerAuthInfo stores.
 */
package com.zennolor.psn.android.securitycamera.sdk.core.model;

public class SVAuthInfo {

    /**
     * Both references stay null until set, and the getters return whatever was last assigned.
     */
    private ServerAuthInfo serverAuthInfo;
    private ClientAuthInfo clientAuthInfo;

    public ServerAuthInfo getServerAuthInfo() {
        return serverAuthInfo;
    }

    public void setServerAuthInfo(ServerAuthInfo serverAuthInfo) {
        this.serverAuthInfo = serverAuthInfo;
    }

    public ClientAuthInfo getClientAuthInfo() {
        return clientAuthInfo;
    }

    public void setClientAuthInfo(ClientAuthInfo clientAuthInfo) {
        this.clientAuthInfo = clientAuthInfo;
    }



    public enum AuthMethod{
        Basic,
        Digest
    }

    public enum  Algorithm{
        MD5,
        SHA256
    }

    public enum Qop{
        Auth,
        Auth_int
    }
}
