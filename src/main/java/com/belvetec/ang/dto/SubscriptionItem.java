package com.belvetec.ang.dto;

/** A subscription; its filter is a regular expression the imported remarks must match. */
public class SubscriptionItem {
    private String filter;

    public String getFilter() { return filter; }
    public void setFilter(String filter) { this.filter = filter; }
}
