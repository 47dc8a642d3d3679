package com.belvetec.ang.dto;

import java.util.List;

/** A routing rule set: domains and IPs sent to an outbound tag. */
public class RulesetItem {
    private boolean enabled = true;
    private String outboundTag;
    private List<String> domain;
    private List<String> ip;

    public boolean getEnabled() { return enabled; }
    public String getOutboundTag() { return outboundTag; }
    public List<String> getDomain() { return domain; }
    public List<String> getIp() { return ip; }
}
