package com.belvetec.ang.dto;

/** Profile kinds; each names the scheme of its share link. */
public enum EConfigType {
    VMESS("vmess://"), VLESS("vless://"), TROJAN("trojan://"), SHADOWSOCKS("ss://"), SOCKS("socks://"),
    HTTP("http://"), WIREGUARD("wireguard://"), HYSTERIA2("hysteria2://"), CUSTOM("custom://");

    private final String protocolScheme;

    EConfigType(String protocolScheme) {
        this.protocolScheme = protocolScheme;
    }

    public String getProtocolScheme() {
        return protocolScheme;
    }

    /** Protocol name written into an outbound. */
    public String getProtocol() {
        return name().toLowerCase();
    }
}
