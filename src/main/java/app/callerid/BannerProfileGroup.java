package app.callerid;

import com.calldorado.data.BannerProfile;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable group of banner profiles under one bpid; changing serialVersionUID makes earlier
 * serialized instances unreadable.
 */
public final class BannerProfileGroup implements Serializable {

	private static final long serialVersionUID = -6728160497193085652L;

	private String bpid = null;

	private ArrayList<BannerProfile> profiles = new ArrayList<BannerProfile>();

	public ArrayList<BannerProfile> getProfiles() {
			return profiles;
	}

	/**
	 * Constructs an instance of this object from the provided JSONObject.
	 * Missing or invalid fields are skipped.
	 * @param json the json to parse, assumed to be non-null.
	 * @return a new instance of the BannerProfileGroup class.
	 */
	public static BannerProfileGroup fromJson(JSONObject json) {

		BannerProfileGroup group = new BannerProfileGroup();

		try {
				// When "bpid" is missing, bpid stays null and parsing goes on with the profiles.
				group.bpid = json.getString("bpid");
		} catch (JSONException e1) {
		}

		// A bad element ends the loop, but profiles added before it are kept, so a partial list
		// can be returned.
		try {
			JSONArray array = json.getJSONArray("profiles");
			for (int i = 0; i < array.length(); i++) {
				group.profiles.add(BannerProfile.fromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
		}
		return group;
	}

	public String getBpid() {
		return bpid;
	}

	/**
	 * Returns null for a null group; a null bpid is put as null, which JSONObject treats as
	 * removing the key.
	 */
	public static JSONObject toJson(BannerProfileGroup group) {

			JSONObject json = null;

			if (group != null) {

					json = new JSONObject();

					try {
							json.put("bpid", group.getBpid());
					} catch (JSONException e) {
							e.printStackTrace();
					}

					JSONArray array = new JSONArray();

					for (BannerProfile profile : group.getProfiles()) {
							array.put(BannerProfile.toJson(profile));
					}

					try {
							json.put("profiles", array);
					} catch (JSONException e) {
							e.printStackTrace();
					}
			}

			return json;
	}
}
