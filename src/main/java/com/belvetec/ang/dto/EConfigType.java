package com.belvetec.ang.dto;

/** Profile kinds; each names the scheme of its share link. */
public enum EConfigType {
    VMESS, VLESS, TROJAN, SHADOWSOCKS, SOCKS, HTTP, WIREGUARD, HYSTERIA2, CUSTOM;

    // Placeholder schemes: the link prefixes are not part of the tree.
    public String getProtocolScheme() {
        return "x-" + name().toLowerCase() + "://";
    }

    /** Protocol name written into an outbound. */
    public String getProtocol() {
        return name().toLowerCase();
    }
}
