package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.BannerProfile;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import app.callerid.AdConfigReply;
import app.callerid.BannerProfileGroup;

/**
 * The banner profiles the server's "banner-priority" replies sent, one group per bpid. A zone is
 * looked up by its bpid; the newest bpid is sent back with each request. The groups are kept in
 * the settings' preferences and read back when this is made.
 */
public class Banners {

    private final ArrayList<String> bpids = new ArrayList<String>();
    private final HashMap<String, BannerProfileGroup> groups = new HashMap<String, BannerProfileGroup>();
    private final SharedPreferences prefs;
    private AdConfigReply adConfig;

    public Banners(Context context) {
        prefs = context.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
        try {
            // Groups are stored in bpid order, so after this loop getBpid gives the last stored
            // group's bpid. On a corrupt string the error is printed, and the groups read before
            // it are kept.
            JSONArray stored = new JSONArray(prefs.getString("bannerProfileGroups", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                BannerProfileGroup group = BannerProfileGroup.fromJson(stored.getJSONObject(i));
                // Registers the bpid before the group, since only listed bpids are written back by
                // addProfileGroup.
                addBpid(group.getBpid());
                groups.put(group.getBpid(), group);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void addBpid(String bpid) {
        if (bpid != null && !bpids.contains(bpid)) {
            bpids.add(bpid);
        }
    }

    /**
     * The group's bpid must already be added through addBpid. Otherwise the group is held in
     * memory but left out of the saved list.
     */
    public synchronized void addProfileGroup(BannerProfileGroup group) {
        groups.put(group.getBpid(), group);
        JSONArray stored = new JSONArray();
        for (String bpid : bpids) {
            if (groups.containsKey(bpid)) {
                stored.put(BannerProfileGroup.toJson(groups.get(bpid)));
            }
        }
        // commit writes to disk on the calling thread while the lock is held.
        prefs.edit().putString("bannerProfileGroups", stored.toString()).commit();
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
        // The map is keyed by bpid, so zone must be a bpid string.
        return groups.get(zone);
    }

    /** The zone's profiles in the server's order, or null for no zone. */
    public ArrayList<BannerProfile> getBannerProfiles(BannerProfileGroup zone) {
        // Not synchronized: it reads only the group handed in.
        return zone == null ? null : zone.getProfiles();
    }
}
