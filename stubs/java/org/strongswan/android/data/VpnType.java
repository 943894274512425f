/*
 * Stand-in for strongSwan's VpnType. The real library is not available to this build, so this
 * enum only lists the IKEv2 profile types and which features (certificate, user name/password,
 * BYOD) each one needs, as the app's profile code asks for them.
 */
package org.strongswan.android.data;

import java.util.EnumSet;

public enum VpnType {
    IKEV2_EAP(VpnTypeFeature.USER_PASS),
    IKEV2_CERT(VpnTypeFeature.CERTIFICATE),
    IKEV2_CERT_EAP(VpnTypeFeature.CERTIFICATE, VpnTypeFeature.USER_PASS),
    IKEV2_EAP_TLS(VpnTypeFeature.CERTIFICATE),
    IKEV2_BYOD_EAP(VpnTypeFeature.USER_PASS, VpnTypeFeature.BYOD);

    /**
     * What a profile of a given type needs.
     */
    public enum VpnTypeFeature {
        CERTIFICATE,
        USER_PASS,
        BYOD
    }

    private final EnumSet<VpnTypeFeature> features;

    VpnType(VpnTypeFeature... features) {
        this.features = EnumSet.noneOf(VpnTypeFeature.class);
        for (VpnTypeFeature feature : features) {
            this.features.add(feature);
        }
    }

    /**
     * True if this type has the given feature.
     */
    public boolean has(VpnTypeFeature feature) {
        return features.contains(feature);
    }
}
