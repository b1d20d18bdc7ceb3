// Stand-in plumbing: the self-signed TLS certificate of the network camera / recorder stand-ins.
// It is made at run time with the JDK's keytool into a temporary PKCS12 keystore (no key file is
// kept in the tree). The SDK accepts it only with certificate verification turned off.
package com.zennolor.psn.stubs.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubCertificate {

    private static final char[] PASS = "stubpass".toCharArray();
    private static SSLContext context;

    private StubCertificate() {
    }

    /** One server SSLContext per JVM, with a fresh RSA key and a certificate for localhost/127.0.0.1. */
    public static synchronized SSLContext sslContext() throws IOException {
        if (context != null) {
            return context;
        }
        File dir = java.nio.file.Files.createTempDirectory("stubcert").toFile();
        File ks = new File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        ProcessBuilder pb = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost, O=Stand-in",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", ks.getPath(),
                "-storepass", new String(PASS), "-keypass", new String(PASS));
        pb.redirectErrorStream(true);
        Process p = pb.start();
        byte[] log = p.getInputStream().readAllBytes();
        try {
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(log));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        try (InputStream in = new FileInputStream(ks)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, PASS);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, PASS);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            context = ctx;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            ks.delete();
            dir.delete();
        }
        return context;
    }
}
