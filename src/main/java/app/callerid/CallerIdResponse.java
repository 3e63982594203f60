/*
 * Turns a JSON object returned by a caller-ID service into a Serializable holder of return code,
 * identifiers, timeouts and feature flags. The static fromJson is the only place fields are
 * assigned, and the getters expose them afterwards. Each key is read in its own try block, so a
 * missing or wrongly typed key leaves just that field at its default while parsing continues.
 * Callers should treat null from a getter as "not supplied" rather than false or zero.
 */
package app.callerid;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CallerIdResponse implements Serializable {
	/**
	 * Defaults to -1 so that a response with no readable "ret" key reports -1 instead of null.
	 */
	private Integer retCode = -1;
	private String packageName = null;
	private String appMode = null;
	private String appVersion = null;
	private String errorString = null;
	private String appId = null;
	private String clientId = null;
	private Long activeTime = null;

	/**
	 * Unlike the other optional fields, this one defaults to 0, so getCstId never returns null.
	 */
	private Integer cstId = 0;

	private Integer connectTimeoutX = null;
	private Integer connectTimeout = null;
	private Integer readTimeout = null;
	private Integer pingTimeout = null;
	private Integer transferTimeout = null;
	private Boolean killSwitch = null;
    private Boolean bannerTesting = null;

	private Boolean webEnabled = null;

    private Boolean addressBookEnabled = null;

    private Boolean inCallShowCaller = null;
    private Boolean inCallFullscreen = null;
    private Boolean outCallShowCaller = null;
    private Boolean outCallFullscreen = null;

    private Long delay = null;

    private Boolean postLoading = null;

    private Boolean logEnabled = null;
    /**
     * Stays null when "registered_clid" is absent. It becomes an empty list when the array is
     * present but empty.
     */
    private ArrayList<String> registeredClids = null;

	public Integer getRetCode() {
		return retCode;
	}

	public String getClientId() { return clientId; }
	public String getErrorString() { return errorString; }

	public Integer getConnectTimeoutX() {
		return connectTimeoutX;
	}

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    public Integer getPingTimeout() {
        return pingTimeout;
    }

    public Integer getTransferTimeout() {
        return transferTimeout;
    }

	public Boolean getKillSwitch() {
		return killSwitch;
	}

    public Boolean getPostLoading() {
        return postLoading;
    }

    public Boolean getBannerTesting() {
        return bannerTesting;
    }

	public Boolean getWebEnabled() {
		return webEnabled;
	}

    public Boolean getAddressBookEnabled() {
        return addressBookEnabled;
    }

    public Boolean getInCallShowCaller() {
        return inCallShowCaller;
    }

    public Boolean getInCallFullscreen() {
        return inCallFullscreen;
    }

    public Boolean getOutCallShowCaller() {
        return outCallShowCaller;
    }

    public Boolean getOutCallFullscreen() {
        return outCallFullscreen;
    }

	public Long getDelay() {
		return delay;
	}

	public String getAppId() { return appId; }

	public Boolean getLogEnabled() {
		return logEnabled;
	}

	public ArrayList<String> getRegisteredClids() {
		return registeredClids;
	}

	/**
	 * Reads every known key independently and never throws a JSONException to the caller. For
	 * example, {"ret":0,"kill":true} yields retCode 0, killSwitch true and cstId 0, with every
	 * other field null. Reading order does not matter because no field depends on another.
	 */
	public static CallerIdResponse fromJson(JSONObject obj) {
		CallerIdResponse response = new CallerIdResponse();

		try {
			response.retCode = obj.getInt("ret");
		} catch (JSONException e) {
		}

		try {
			response.appId = obj.getString("apid");
		} catch (JSONException e) {
		}

		try {
			response.bannerTesting = obj.getBoolean("addt");
		} catch (JSONException e) {
		}

		try {
			response.clientId = obj.getString("clid");
		} catch (JSONException e) {
		}

		try {
			// getJSONArray throws when the key is missing or not an array, which skips this whole
			// block and leaves registeredClids null.
			JSONArray registeredClids = obj.getJSONArray("registered_clid");
			if (registeredClids != null) {
				// The capacity is preset to the array length. The final size can still be smaller
				// if some elements are skipped below.
				response.registeredClids = new ArrayList<String>(registeredClids.length());
				for (int i = 0; i < registeredClids.length(); i++) {
					// A per-element try means an entry that getString rejects is logged and
					// dropped while the rest are kept. A three-element array with one bad entry
					// therefore gives a two-element list.
					try {
						response.registeredClids.add(registeredClids.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
		}

		try {
			response.packageName = obj.getString("package");
		} catch (JSONException e) {
		}

		try {
			response.appMode = obj.getString("am");
		} catch (JSONException e) {
		}

		try {
			response.appVersion = obj.getString("av");
		} catch (JSONException e) {
		}

        try {
            response.errorString = obj.getString("error_string");
        } catch (JSONException e) {
        }

		try {
			// Read as a long and boxed into a Long, so values beyond the int range are kept.
			response.activeTime = obj.getLong("active");
		} catch (JSONException e) {
		}

		try {
			response.connectTimeoutX = obj.getInt("ctx");
		} catch (JSONException e) {
		}

        try {
            response.connectTimeout = obj.getInt("ct");
        } catch (JSONException e) {
        }

        try {
            response.readTimeout = obj.getInt("rt");
        } catch (JSONException e) {
        }

        try {
            response.pingTimeout = obj.getInt("pt");
        } catch (JSONException e) {
        }

        try {
            response.transferTimeout = obj.getInt("tt");
        } catch (JSONException e) {
        }

        try {
            response.killSwitch = obj.getBoolean("kill");
        } catch (JSONException e) {
        }

        try {
            response.postLoading = obj.getBoolean("pl");
        } catch (JSONException e) {
        }

		try {
			response.webEnabled = obj.getBoolean("we");
		} catch (JSONException e) {
		}

        try {
            response.addressBookEnabled = obj.getBoolean("ab");
        } catch (JSONException e) {
        }

        try {
            response.inCallShowCaller = obj.getBoolean("icasc");
        } catch (JSONException e) {
        }

        try {
            response.inCallFullscreen = obj.getBoolean("icfsc");
        } catch (JSONException e) {
        }

        try {
            response.outCallShowCaller = obj.getBoolean("ocssc");
        } catch (JSONException e) {
        }

        try {
            response.outCallFullscreen = obj.getBoolean("ocfsc");
        } catch (JSONException e) {
        }

		try {
			// Overwrites the default 0 only when "cstid" holds a readable integer.
			response.cstId = obj.getInt("cstid");
		} catch (JSONException e) {
		}

		try {
			// Read as a long, like "active", so large values survive without truncation.
			response.delay = obj.getLong("delay");
		} catch (JSONException e) {
		}

		try {
			response.logEnabled = obj.getBoolean("log");
		} catch (JSONException e) {
		}

		return response;
	}

	/**
	 * Returns 0 rather than null when the response carried no usable "cstid".
	 */
	public Integer getCstId() {
		return cstId;
	}
}
