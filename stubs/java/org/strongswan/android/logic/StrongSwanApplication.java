/*
 * Stand-in for strongSwan's StrongSwanApplication. The real library is not available to this
 * build. Here it only keeps the application context for getContext() and makes the key store
 * type "LocalCertificateStore" available through KeyStore.getInstance(). That store is a simple
 * in-memory map of certificates (nothing is written to the app's files); it is emptied each time
 * the application is created, and key entries are not supported.
 */
package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class StrongSwanApplication extends Application {

    private static final String PROVIDER_NAME = "LocalCertificateStoreStandIn";
    private static final String STORE_TYPE = "LocalCertificateStore";

    private static Context context;

    /** Certificates of the local store by alias, shared by all KeyStore objects of that type. */
    private static final Map<String, Certificate> certificates = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        synchronized (certificates) {
            certificates.clear();
        }
        installProvider();
    }

    /**
     * The application context, set in onCreate (null before that).
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Adds the provider once per JVM. A provider left by an earlier copy of this class (from
     * another class loader) is replaced, so the store always uses this class's map.
     */
    private static synchronized void installProvider() {
        Provider existing = Security.getProvider(PROVIDER_NAME);
        if (existing != null) {
            if (existing.getClass() == LocalStoreProvider.class) {
                return;
            }
            Security.removeProvider(PROVIDER_NAME);
        }
        Security.addProvider(new LocalStoreProvider());
    }

    private static class LocalStoreProvider extends Provider {
        private static final long serialVersionUID = 1L;

        @SuppressWarnings("deprecation")
        LocalStoreProvider() {
            super(PROVIDER_NAME, 1.0, "Stand-in for the local certificate store");
            putService(new LocalStoreService(this));
        }
    }

    private static class LocalStoreService extends Provider.Service {
        LocalStoreService(Provider provider) {
            super(provider, "KeyStore", STORE_TYPE, LocalCertificateKeyStoreSpi.class.getName(),
                    null, null);
        }

        @Override
        public Object newInstance(Object constructorParameter) {
            return new LocalCertificateKeyStoreSpi();
        }
    }

    /**
     * Certificate-only key store. Entries are kept under "local:" + hex SHA-1 of the certificate's
     * encoding, whatever alias the caller passes.
     */
    private static class LocalCertificateKeyStoreSpi extends KeyStoreSpi {

        private static String aliasOf(Certificate cert) throws KeyStoreException {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                byte[] hash = digest.digest(cert.getEncoded());
                StringBuilder alias = new StringBuilder("local:");
                for (byte b : hash) {
                    alias.append(String.format("%02x", b & 0xff));
                }
                return alias.toString();
            } catch (CertificateEncodingException | NoSuchAlgorithmException e) {
                throw new KeyStoreException(e);
            }
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            /* entries already live in memory, nothing to read */
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) throws IOException {
            throw new UnsupportedOperationException("the local store is kept in memory only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            if (cert == null) {
                throw new KeyStoreException("certificate is null");
            }
            String key = aliasOf(cert);
            synchronized (certificates) {
                certificates.put(key, cert);
            }
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            if (cert == null) {
                return null;
            }
            try {
                String key = aliasOf(cert);
                synchronized (certificates) {
                    return certificates.containsKey(key) ? key : null;
                }
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            synchronized (certificates) {
                return certificates.get(alias);
            }
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            synchronized (certificates) {
                return certificates.containsKey(alias);
            }
        }

        @Override
        public Enumeration<String> engineAliases() {
            synchronized (certificates) {
                return Collections.enumeration(new ArrayList<>(certificates.keySet()));
            }
        }

        @Override
        public int engineSize() {
            synchronized (certificates) {
                return certificates.size();
            }
        }

        @Override
        public void engineDeleteEntry(String alias) {
            synchronized (certificates) {
                certificates.remove(alias);
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return engineContainsAlias(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return false;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            return null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("key entries are not supported");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("key entries are not supported");
        }
    }
}
