/*
 * Stand-in for strongSwan's TrustedCertificateManager. The real library is not available to this
 * build. Here it is only a singleton whose reset() marks its (non-existent) certificate cache as
 * stale by setting a flag; nothing is loaded or looked up.
 */
package org.strongswan.android.logic;

public class TrustedCertificateManager {

    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();

    private volatile boolean reload = true;

    private TrustedCertificateManager() {
    }

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the cached certificates as stale, so a later lookup would load them again.
     */
    public void reset() {
        reload = true;
    }
}
