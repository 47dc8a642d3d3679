package com.belvetec.ang.dto;

/** A listed server: its store key and profile. */
public class ServersCache {
    public final String guid;
    public final ProfileItem profile;

    public ServersCache(String guid, ProfileItem profile) {
        this.guid = guid;
        this.profile = profile;
    }
}
