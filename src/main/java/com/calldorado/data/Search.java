package com.calldorado.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A search reply: its return code (0 = ok) and the items found, best match first. It travels in
 * the "search" extra and is kept as JSON in the settings store.
 */
public class Search implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * -1 means no "ret" was read; fromJson uses the same default.
     */
    private int returnValue = -1;
    private ArrayList<Item> items = new ArrayList<>();

    public int getReturnValue() {
        return returnValue;
    }

    /**
     * A null Integer throws NullPointerException on unboxing.
     */
    public void setReturnValue(Integer returnValue) {
        this.returnValue = returnValue;
    }

    public List<Item> getItems() {
        // This is the live list, so changes made through it change this search.
        return items;
    }

    /**
     * Adds an item to the search.
     */
    public static void addItem(Search search, Item item) {
        search.items.add(item);
    }

    /**
     * The first item, or null when there is none.
     */
    public static Item getFirstItem(Search search) {
        return hasItems(search) ? search.items.get(0) : null;
    }

    /**
     * True when the search holds at least one item.
     */
    public static boolean hasItems(Search search) {
        // A null search counts as empty, so getFirstItem(null) returns null.
        return search != null && !search.items.isEmpty();
    }

    public static Search fromJson(JSONObject json) throws JSONException {
        Search search = new Search();
        search.returnValue = json.optInt("ret", -1);
        JSONArray items = json.optJSONArray("items");
        // A missing "items" array leaves the list empty. An element that is not an object throws
        // JSONException.
        for (int i = 0; items != null && i < items.length(); i++) {
            search.items.add(Item.fromJson(items.getJSONObject(i)));
        }
        return search;
    }

    /**
     * The search as JSON, in the form fromJson reads.
     */
    public static JSONObject toJson(Search search) {
        JSONObject json = new JSONObject();
        try {
            JSONArray items = new JSONArray();
            for (Item item : search.items) {
                items.put(item.toJson());
            }
            // "ret" is put after the items. If an item fails, the result is {}, which fromJson
            // reads back as ret -1 with no items.
            json.put("ret", search.returnValue).put("items", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
