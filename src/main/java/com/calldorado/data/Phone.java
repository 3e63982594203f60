package com.calldorado.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One phone number of a search result item, with its type ("mobile", "unknown", ...).
 */
public class Phone implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number = "";
    private String type = "";

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * The type of the number.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    static Phone fromJson(JSONObject json) {
        Phone phone = new Phone();
        // Missing keys read as "", like the field defaults, so a Phone built here never holds
        // null.
        phone.number = json.optString("number", "");
        phone.type = json.optString("type", "");
        return phone;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("number", number).put("type", type);
    }

    @Override
    public String toString() {
        // A Phone shown as text reads as its bare number, without the type.
        return number;
    }
}
