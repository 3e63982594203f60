/*
 * Turns a server JSON reply into a list of re-engagement banners tagged with the reply's reid.
 * parse is the only code shown that fills an instance. It reads ret and reid, and reads the banner
 * array only when ret is 0 and reid is non-empty, so a failed or incomplete reply gives an empty
 * list. Equality and hashing use the list alone.
 */
package app.callerid;

import com.calldorado.data.ReEngagement;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BannerResponse implements Serializable {
    private static final long serialVersionUID = 1620672609955364060L;

    private ArrayList<ReEngagement> engagements = new ArrayList<>();

    /**
     * Stays "0" only for instances built outside parse, because parse always overwrites it, with
     * "" when the key is absent.
     */
    private String reid = "0";

    public ArrayList<ReEngagement> getEngagements() {
        return engagements;
    }

    public String getReid() {
        return reid;
    }

    @Override
    public final boolean equals(final Object o) {
        boolean result = false;

        if ((this == o)) {
            result = true;
        }
        else if ((o != null) && (this.getClass() == o.getClass())) {
            final BannerResponse other = (BannerResponse) o;
            // reid is not compared, so replies with the same banners but different reid values are
            // equal, and hashCode matches this.
            result = this.engagements.equals(other.engagements);
        }

        return result;
    }

    @Override
    public final int hashCode() {
        return this.engagements.hashCode();
    }

    /**
     * Parse JSON and build a banner response
     *
     * @param json Json
     * @return parsed banner response
     */
    public static BannerResponse parse(final JSONObject json) {
        // ret = 0 => success; banners are only read then
        int ret = -1;

        try {
            ret = json.getInt("ret");
        }
        catch (final JSONException e) {
            // Nothing really to do here
        }

        String reId = "";

        try {
            reId = json.getString("reid");
        }
        catch (final JSONException e) {
            // Nothing really to do here
        }

        final BannerResponse result = new BannerResponse();
        result.reid = reId;

        if (ret == 0) {
            if (!reId.isEmpty()) {
                try {
                    final JSONArray jsonArray = json.getJSONArray("banner");

                    if ((jsonArray != null) && (jsonArray.length() > 0)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // An element that is not an object throws here, which ends the loop
                            // but keeps the banners already added; a failure at index 2 leaves two
                            // entries.
                            final ReEngagement reEngagement = ReEngagement.fromJson(jsonArray.getJSONObject(i), reId);

                            result.engagements.add(reEngagement);
                        }
                    }
                }
                catch (final JSONException e) {
                    // Nothing really to do here
                }
            }
        }

        return result;
    }
}
