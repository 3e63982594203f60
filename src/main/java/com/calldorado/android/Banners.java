package com.calldorado.android;

import com.calldorado.data.BannerProfile;

import java.util.ArrayList;
import java.util.HashMap;

import app.callerid.AdConfigReply;
import app.callerid.BannerProfileGroup;

/**
 * The banner profiles the server's "banner-priority" replies sent, one group per bpid. A zone is
 * looked up by its bpid; the newest bpid is sent back with each request.
 */
public class Banners {

    private final ArrayList<String> bpids = new ArrayList<String>();
    private final HashMap<String, BannerProfileGroup> groups = new HashMap<String, BannerProfileGroup>();
    private AdConfigReply adConfig;

    public synchronized void addBpid(String bpid) {
        if (bpid != null && !bpids.contains(bpid)) {
            bpids.add(bpid);
        }
    }

    public synchronized void addProfileGroup(BannerProfileGroup group) {
        groups.put(group.getBpid(), group);
    }

    public synchronized void setAdConfig(AdConfigReply adConfig) {
        this.adConfig = adConfig;
    }

    /** The newest bpid, or "0" before any banner-priority reply. */
    public synchronized String getBpid() {
        return bpids.isEmpty() ? "0" : bpids.get(bpids.size() - 1);
    }

    /** The profile group of a zone, or null when the server sent none for it. */
    public synchronized BannerProfileGroup getZone(String zone) {
        return groups.get(zone);
    }

    /** The zone's profiles in the server's order, or null for no zone. */
    public ArrayList<BannerProfile> getBannerProfiles(BannerProfileGroup zone) {
        return zone == null ? null : zone.getProfiles();
    }
}
