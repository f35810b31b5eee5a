/*
 * Part of the stand-in server: its certificate, for the services the app reaches over HTTPS only
 * (WebServices.uploadImage sends nothing unless the URL is https). One self-signed certificate for
 * 127.0.0.1 is made per process with the JDK's keytool; the process then trusts it, as a device
 * trusts the utility server's certificate: HttpsURLConnection's and SSLContext's defaults, and the
 * default trust store (javax.net.ssl.trustStore), which OkHttp-based loaders read.
 */
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {

    private static final char[] PASSWORD = "stubserver".toCharArray();
    private static SSLContext context;

    private Tls() {
    }

    /** A new key and self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private static File makeKeys(File dir) throws IOException, InterruptedException {
        File keys = new File(dir, "server.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("keytool failed");
        }
        keys.deleteOnExit();
        return keys;
    }

    /** The server's TLS context (its key and certificate); made once, and trusted from then on. */
    static synchronized SSLContext context() {
        if (context == null) {
            try {
                context = make();
            } catch (IOException | GeneralSecurityException | InterruptedException e) {
                throw new IllegalStateException("stub server certificate could not be made", e);
            }
        }
        return context;
    }

    private static SSLContext make() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("stubserver-tls").toFile();
        dir.deleteOnExit();
        // Robolectric loads this class once per sandbox, but the trust set below is the JVM's: every sandbox
        // of the process serves the one certificate made first, whose key file a system property names
        String keysPath = System.getProperty("stubserver.tls.keys");
        File keys = keysPath != null ? new File(keysPath) : makeKeys(dir);
        System.setProperty("stubserver.tls.keys", keys.getPath());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        Certificate certificate = keyStore.getCertificate("stubserver");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, PASSWORD);
        trusted.setCertificateEntry("stubserver", certificate);
        File trustFile = new File(dir, "trusted.p12");
        try (java.io.OutputStream out = new java.io.FileOutputStream(trustFile)) {
            trusted.store(out, PASSWORD);
        }
        trustFile.deleteOnExit();

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext made = SSLContext.getInstance("TLS");
        made.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext.setDefault(made);
        HttpsURLConnection.setDefaultSSLSocketFactory(made.getSocketFactory());
        return made;
    }
}
