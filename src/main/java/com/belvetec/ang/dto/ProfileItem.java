package com.belvetec.ang.dto;

/** A stored server profile: address, credentials, transport and TLS fields. */
public class ProfileItem {
    public static final Companion Companion = new Companion();

    private EConfigType configType;
    private String subscriptionId = "";
    private String remarks = "";
    private String server;
    private String serverPort;
    private String password;
    private String method;
    private String username;
    private String network;
    private String headerType;
    private String host;
    private String path;
    private String seed;
    private String quicSecurity;
    private String quicKey;
    private String mode;
    private String serviceName;
    private String authority;
    private String xhttpMode;
    private String xhttpExtra;
    private String security;
    private String sni;
    private String fingerPrint;
    private String alpn;
    private String publicKey;
    private String shortId;
    private String spiderX;
    private String flow;
    private Boolean insecure;

    public ProfileItem(EConfigType configType) {
        this.configType = configType;
    }

    public EConfigType getConfigType() { return configType; }
    public Boolean getInsecure() { return insecure; }
    public void setInsecure(Boolean insecure) { this.insecure = insecure; }
    public String getSubscriptionId() { return subscriptionId; }
    public void setSubscriptionId(String subscriptionId) { this.subscriptionId = subscriptionId; }
    public String getRemarks() { return remarks == null ? "" : remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public String getServerPort() { return serverPort; }
    public void setServerPort(String serverPort) { this.serverPort = serverPort; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getNetwork() { return network; }
    public void setNetwork(String network) { this.network = network; }
    public String getHeaderType() { return headerType; }
    public void setHeaderType(String headerType) { this.headerType = headerType; }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getSeed() { return seed; }
    public void setSeed(String seed) { this.seed = seed; }
    public String getQuicSecurity() { return quicSecurity; }
    public void setQuicSecurity(String quicSecurity) { this.quicSecurity = quicSecurity; }
    public String getQuicKey() { return quicKey; }
    public void setQuicKey(String quicKey) { this.quicKey = quicKey; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getServiceName() { return serviceName; }
    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }
    public String getXhttpMode() { return xhttpMode; }
    public void setXhttpMode(String xhttpMode) { this.xhttpMode = xhttpMode; }
    public String getXhttpExtra() { return xhttpExtra; }
    public void setXhttpExtra(String xhttpExtra) { this.xhttpExtra = xhttpExtra; }
    public String getSecurity() { return security; }
    public void setSecurity(String security) { this.security = security; }
    public String getSni() { return sni; }
    public void setSni(String sni) { this.sni = sni; }
    public String getFingerPrint() { return fingerPrint; }
    public void setFingerPrint(String fingerPrint) { this.fingerPrint = fingerPrint; }
    public String getAlpn() { return alpn; }
    public void setAlpn(String alpn) { this.alpn = alpn; }
    public String getPublicKey() { return publicKey; }
    public void setPublicKey(String publicKey) { this.publicKey = publicKey; }
    public String getShortId() { return shortId; }
    public void setShortId(String shortId) { this.shortId = shortId; }
    public String getSpiderX() { return spiderX; }
    public void setSpiderX(String spiderX) { this.spiderX = spiderX; }
    public String getFlow() { return flow; }
    public void setFlow(String flow) { this.flow = flow; }

    public static final class Companion {
        public ProfileItem create(EConfigType configType) {
            return new ProfileItem(configType);
        }
    }
}
