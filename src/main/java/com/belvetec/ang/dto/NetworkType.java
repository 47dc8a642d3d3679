package com.belvetec.ang.dto;

/** Transport of a profile. */
public enum NetworkType {
    TCP, SPLIT_HTTP, XHTTP, KCP, QUIC, GRPC;

    public static final Companion Companion = new Companion();

    public String getType() {
        return name().toLowerCase();
    }

    public static final class Companion {
        /** The transport named by {@code type}; TCP when none matches. */
        public NetworkType fromString(String type) {
            for (NetworkType t : values()) {
                if (t.getType().equals(type)) {
                    return t;
                }
            }
            return TCP;
        }
    }
}
