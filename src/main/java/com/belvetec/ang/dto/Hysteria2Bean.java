package com.belvetec.ang.dto;

/** Configuration file of the Hysteria2 client, written as JSON. */
public class Hysteria2Bean {
    public String server;
    public String auth;
    public Socks5 socks5;
    public Tls tls;

    public static class Socks5 {
        public String listen;
    }

    public static class Tls {
        public String sni;
        public boolean insecure;
    }
}
