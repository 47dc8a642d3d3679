package com.belvetec.ang.dto;

/** The JSON carried base64-encoded in a vmess share link. */
public class VmessQRCode {
    private String ps, add, port, id, scy, net, type, host, path, tls, sni, fp, alpn;

    public String getPs() { return ps; }
    public String getAdd() { return add; }
    public String getPort() { return port; }
    public String getId() { return id; }
    public String getScy() { return scy; }
    public String getNet() { return net; }
    public String getType() { return type; }
    public String getHost() { return host; }
    public String getPath() { return path; }
    public String getTls() { return tls; }
    public String getSni() { return sni; }
    public String getFp() { return fp; }
    public String getAlpn() { return alpn; }
}
