/*
 * Stand-in for strongSwan's VpnProfile. The real library is not available to this build, so this
 * is a plain holder for the profile settings the app fills in before starting a connection; it
 * does no validation and nothing is stored anywhere.
 */
package org.strongswan.android.data;

import java.util.UUID;

public class VpnProfile {

    /**
     * Which apps the tunnel applies to.
     */
    public enum SelectedAppsHandling {
        SELECTED_APPS_DISABLE,
        SELECTED_APPS_EXCLUDE,
        SELECTED_APPS_ONLY
    }

    private long id;
    private UUID uuid;
    private String name;
    private String gateway;
    private VpnType vpnType;
    private String username;
    private String password;
    private String certificateAlias;
    private String userCertificateAlias;
    private Integer mtu;
    private Integer port;
    private Integer splitTunneling;
    private String localId;
    private String remoteId;
    private String excludedSubnets;
    private SelectedAppsHandling selectedAppsHandling;
    private String selectedApps;
    private Integer natKeepAlive;
    private Integer flags;
    private String ikeProposal;
    private String dnsServers;

    /**
     * In this stub the id, gateway, certificate aliases, MTU, port and the later settings can only
     * be set, since it has no getters for them; strongSwan's VpnProfile also lets them be read
     * back, for example through getId() and getGateway().
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setVpnType(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setCertificateAlias(String certificateAlias) {
        this.certificateAlias = certificateAlias;
    }

    public void setUserCertificateAlias(String userCertificateAlias) {
        this.userCertificateAlias = userCertificateAlias;
    }

    public void setMTU(Integer mtu) {
        this.mtu = mtu;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setSplitTunneling(Integer splitTunneling) {
        this.splitTunneling = splitTunneling;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public void setExcludedSubnets(String excludedSubnets) {
        this.excludedSubnets = excludedSubnets;
    }

    public void setSelectedAppsHandling(SelectedAppsHandling selectedAppsHandling) {
        this.selectedAppsHandling = selectedAppsHandling;
    }

    public void setSelectedApps(String selectedApps) {
        this.selectedApps = selectedApps;
    }

    public void setNATKeepAlive(Integer natKeepAlive) {
        this.natKeepAlive = natKeepAlive;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public void setIkeProposal(String ikeProposal) {
        this.ikeProposal = ikeProposal;
    }

    public void setDnsServers(String dnsServers) {
        this.dnsServers = dnsServers;
    }
}
