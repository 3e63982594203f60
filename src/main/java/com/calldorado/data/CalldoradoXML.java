/*
 * Holds a response record with a return code, an id and a data string, filled from JSON by
 * fromJson(); ret stays -1 when the key is absent.
 */
package com.calldorado.data;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CalldoradoXML implements Serializable {

    private Integer ret = -1;
    private String xlid = null;
    private String data = null;

    public CalldoradoXML() {
    }

    public CalldoradoXML(String xlid, String data) {
        this.xlid = xlid;
        this.data = data;
    }

    public Integer getRet() {
        return ret;
    }

    public String getXlid() {
        return xlid;
    }

    public String getData() {
        return data;
    }

    public void setRet(Integer ret){this.ret = ret;}

    public void setXlid(String xlid){this.xlid = xlid;}

    public void setData(String data){this.data = data;}

    @Override
    public String toString() {
        // The return code is left out of this text.
        return "CalldoradoXML{" +
                "xlid='" + xlid + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    /**
     * Each key is read separately, so a missing or mistyped key only leaves that field at its
     * default. data is URL-decoded as UTF-8, so "a%20b+c" becomes "a b c".
     */
    public static CalldoradoXML fromJson(JSONObject json) {
        CalldoradoXML res = new CalldoradoXML();
        try {
            res.setRet(json.getInt("ret"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            res.setXlid(json.getString("xlid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String data = json.getString("data");
                res.setData(URLDecoder.decode(data, "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }
}
