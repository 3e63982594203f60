package com.calldorado.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One caller found by a search: a server directory entry, or a contact from the address book
 * (source "contact").
 */
public class Item implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name = "";
    private boolean business = false;
    private String source = "";
    private String datasourceId = "";
    private int rating = -1;
    private ArrayList<Phone> phones = new ArrayList<>();
    private ArrayList<Address> addresses = new ArrayList<>();

    /**
     * A postal address of an item.
     */
    public static class Address implements Serializable {

        private static final long serialVersionUID = 1L;

        private String street = "";
        private String houseNumber = "";
        private String zip = "";
        private String city = "";
        private String country = "";

        public String getStreet() {
            return street;
        }

        public String getZip() {
            return zip;
        }

        public String getCity() {
            return city;
        }

        /**
         * The country.
         */
        public String getCountry() {
            return country;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Phone> getPhones() {
        return phones;
    }

    public void setPhones(ArrayList<Phone> phones) {
        this.phones = phones;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isBusiness() {
        return business;
    }

    public String getDatasourceId() {
        return datasourceId;
    }

    public int getRating() {
        return rating;
    }

    public boolean hasAddress() {
        return addresses != null && !addresses.isEmpty();
    }

    public ArrayList<Address> getAddresses() {
        return addresses;
    }

    /**
     * True when the item has at least one phone.
     */
    public boolean hasPhones() {
        return phones != null && !phones.isEmpty();
    }

    /**
     * A caller whose number is withheld: the item has no number.
     */
    public boolean isPrivate() {
        Phone phone = getPrimaryPhone(this);
        return phone == null || phone.getNumber() == null || phone.getNumber().isEmpty();
    }

    /**
     * Only server results are tracked; address-book contacts are not.
     */
    public boolean isTrackable() {
        return !"contact".equals(source);
    }

    /**
     * The first phone of the item, or null when it has none.
     */
    public static Phone getPrimaryPhone(Item item) {
        return item.hasPhones() ? item.phones.get(0) : null;
    }

    public static String getStreet(Item item) {
        return item.hasAddress() ? item.addresses.get(0).street : null;
    }

    public static String getHouseNumber(Item item) {
        return item.hasAddress() ? item.addresses.get(0).houseNumber : null;
    }

    /**
     * The zip part of the first address's zip-and-city line; the caller adds the city after it.
     */
    public static String getZip(Item item) {
        return item.hasAddress() ? item.addresses.get(0).zip : null;
    }

    static Item fromJson(JSONObject json) throws JSONException {
        Item item = new Item();
        item.name = json.optString("name", "");
        item.business = json.optBoolean("business", false);
        item.source = json.optString("source", "");
        item.datasourceId = json.optString("datasource_id", "");
        item.rating = json.optInt("rating", -1);
        JSONArray phones = json.optJSONArray("phones");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            item.phones.add(Phone.fromJson(phones.getJSONObject(i)));
        }
        JSONArray addresses = json.optJSONArray("addresses");
        for (int i = 0; addresses != null && i < addresses.length(); i++) {
            JSONObject a = addresses.getJSONObject(i);
            Address address = new Address();
            address.street = a.optString("street", "");
            address.houseNumber = a.optString("house_number", "");
            address.zip = a.optString("zip", "");
            address.city = a.optString("city", "");
            address.country = a.optString("country", "");
            item.addresses.add(address);
        }
        return item;
    }

    JSONObject toJson() throws JSONException {
        JSONArray phoneArray = new JSONArray();
        for (Phone phone : phones) {
            phoneArray.put(phone.toJson());
        }
        JSONArray addressArray = new JSONArray();
        for (Address a : addresses) {
            addressArray.put(new JSONObject().put("street", a.street).put("house_number", a.houseNumber)
                    .put("zip", a.zip).put("city", a.city).put("country", a.country));
        }
        return new JSONObject().put("name", name).put("business", business).put("source", source)
                .put("datasource_id", datasourceId).put("rating", rating)
                .put("phones", phoneArray).put("addresses", addressArray);
    }

    @Override
    public String toString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            return name;
        }
    }
}
