/*
 * Converts between this caller-ID module's data and the JSON exchanged with a server. Two builders
 * produce request bodies: a flat object of identifiers and a phone lookup object. Two status
 * builders produce one array of the same shape from different sources: a device-side singleton and
 * heartbeat table in one case, a broadcast Bundle in the other. parseCommands works the other way,
 * turning a command response into a list of typed objects, one or more per recognised section. The
 * methods share no state, and none depends on another being called first.
 */
package app.callerid;

import android.content.Context;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.data.CalldoradoXML;
import com.calldorado.data.Search;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import d.ServerRequest;

/**
 * The Class {@link CommandJson} builds outgoing JSON objects and parses
 * incoming command JSON into java objects.
 */

public class CommandJson {
	
	
	private static final String LOG_TAG = CommandJson.class.getName();
	/**
	 * Builds the request JSON object from the given identifiers.
	 *
	 * @return a Json Object with all the params in it
	 * @throws JSONException
	 *             the jSON exception
	 */
	public static JSONObject buildRequestJson(String name, String diid, String acid, String bnid,
			String apid, String suid, String clid, String mcc, String mnc, String adid,
			String bpid, String spid, String said, String taid, String packageName, Boolean addt, String reid, int flag, boolean premium,
			String appMode, String appVersion, String xlid) throws JSONException {

		// With org.json, putting a null value removes the key, so a null String or a null addt is
		// left out of the object rather than written as JSON null; flag and premium are primitives
		// and are always present.
		JSONObject jObject = new JSONObject();
		DebugLog.log("suid", "suid = " + suid);

		jObject.put("name", name);
		jObject.put("diid", diid);
		jObject.put("acid", acid);
		jObject.put("suid", suid);
		jObject.put("said", said);
		jObject.put("bnid", bnid);
		jObject.put("apid", apid);
		jObject.put("clid", clid);
		jObject.put("mcc", mcc);
		jObject.put("mnc", mnc);
		jObject.put("taid", taid);
		jObject.put("adid", adid);
		jObject.put("package", packageName);
		jObject.put("am", appMode);
		jObject.put("av", appVersion);
		jObject.put("bpid", bpid);
		jObject.put("spid", spid);
		jObject.put("addt", addt);
		jObject.put("reid", reid);
		jObject.put("xlid", xlid);
		jObject.put("flag", flag);
		jObject.put("premium", premium);

		return jObject;

	}

	/**
	 * Builds the phone json.
	 *
	 * @param phone            the phone
	 * @param isAlternativeUrl the is alternative url
	 * @return the jSON object
	 * @throws JSONException
	 *             the jSON exception
	 */
	public static JSONObject buildPhoneJson(String phone, boolean isAlternativeUrl)
			throws JSONException {

		// The result holds only phone unless isAlternativeUrl is set.
		JSONObject jObject = new JSONObject();

		jObject.put("phone", phone);

		if (isAlternativeUrl) {
			// Written as the string "true", not as a JSON boolean.
			jObject.put("alternative", "true");
		}

		return jObject;
	}

	// Status array: the local clid with its screen flags, followed by every other known clid and whether it is active
	public static JSONArray buildStatusJsonFromContext(Context context){
		// The array always starts with the local clid entry, which carries cstid and a screen
		// list; each other clid follows as a plain clid/active pair.
		JSONArray contextArray= new JSONArray();
		ServerRequest sRequest= ServerRequest.getInstance(context, null);
		
		ScreenConfig info= ScreenConfig.getInstance(context);
		
		CalldoradoApplication.set(context.getApplicationContext());
		
		try {
			JSONObject obj = new JSONObject();
			
			// getLocalId is read again at 179, so the local id is both the first entry and the
			// filter for the rest.
			obj.put("clid", sRequest.getLocalId());
			obj.put("cstid", info.getCstid());
			obj.put("active", true);
			
			// getBoolean throws if any of the eight keys is missing, and obj is only added at 157,
			// so such a failure makes the method return an empty array.
			JSONObject header= info.toJson();
			JSONArray screenHeaderArray= new JSONArray();
			// The eight screen entries always appear in this fixed order; the outgoing names are
			// hyphenated while the header keys use underscores.
			JSONObject wic= new JSONObject();
			wic.put("name", "wic");
			wic.put("active", header.getBoolean("wic"));
			screenHeaderArray.put(wic);
			
			JSONObject wicInContacts= new JSONObject();
			wicInContacts.put("name", "wic-in-contact");
			wicInContacts.put("active", header.getBoolean("wic_in_contacts"));
			screenHeaderArray.put(wicInContacts);
			
			JSONObject completed_call= new JSONObject();
			completed_call.put("name", "completed-call");
			completed_call.put("active", header.getBoolean("completed_call"));
			screenHeaderArray.put(completed_call);
			
			
			JSONObject completed_call_in_contact= new JSONObject();
			completed_call_in_contact.put("name", "completed-call-in-contact");
			completed_call_in_contact.put("active", header.getBoolean("completed_call_in_contacts"));
			screenHeaderArray.put(completed_call_in_contact);
			
			JSONObject missed_call= new JSONObject();
			missed_call.put("name", "missed-call");
			missed_call.put("active", header.getBoolean("missed_call"));
			screenHeaderArray.put(missed_call);
			
			JSONObject missed_call_in_contact= new JSONObject();
			missed_call_in_contact.put("name", "missed-call-in-contact");
			missed_call_in_contact.put("active", header.getBoolean("missed_call_in_contacts"));
			screenHeaderArray.put(missed_call_in_contact);
			
			JSONObject redial= new JSONObject();
			redial.put("name", "redial");
			redial.put("active", header.getBoolean("redial"));
			screenHeaderArray.put(redial);
			
			JSONObject redial_in_contact= new JSONObject();
			redial_in_contact.put("name", "redial-in-contact" );
			redial_in_contact.put("active", header.getBoolean("redial_in_contacts"));
			screenHeaderArray.put(redial_in_contact);
			
			
			obj.put("screen", screenHeaderArray);
			
			contextArray.put(obj);
			
			
			
			// Each value's element 0 is the active flag; the other elements are ignored here.
			LinkedHashMap<String, Integer[]> hBeatHash= sRequest.getHeartBeatTable();
			ArrayList<Integer> isActive= new ArrayList<Integer>();
			ArrayList<String> clidList= new ArrayList<String>();
		      
			for(Map.Entry<String, Integer[]> entry : hBeatHash.entrySet()){
			     
				// isActive and clidList are filled in the same pass, so index i in both refers to
				// the same map entry.
				isActive.add((entry.getValue())[0]);
				clidList.add(entry.getKey());

		      }
			
			
			String listOfId[]= new String[clidList.size()];
			listOfId= clidList.toArray(listOfId);
			
			
			for(int i=0; i < listOfId.length; i++){
				JSONObject item= new JSONObject();
				// The local clid is already the first entry, so it is skipped here, ignoring case.
				if(!sRequest.getLocalId().equalsIgnoreCase(listOfId[i])){
					item.put("clid", listOfId[i]);
					// Only 1 counts as active; 0, 2 or any other number gives false.
					item.put("active", isActive.get(i) ==1 ? true: false);
					contextArray.put(item);
				}
			}
			DebugLog.log("CIAmedia JSONUtil", contextArray.toString());
		} catch (JSONException e) {
			// Entries appended before the exception stay in the returned array.
			e.printStackTrace();
		}
		
		
		
		
		return contextArray;
		
	}
	
	
	// Same status array, read from a broadcast bundle; screen flags are only added when cstid is newer than sstid
	public static JSONArray buildStatusJsonFromBundle(Bundle info){
		// Unlike the context version, the local entry always has clid, cstid and active, but gains
		// a screen list only under the check at 211.
		JSONArray contextArray= new JSONArray();
		
		
		try {
			JSONObject obj = new JSONObject();
			
			obj.put("clid", info.getString("clid"));
			// Bundle.getInt returns 0 for a missing key, so an absent cstid is sent as 0.
			obj.put("cstid", info.getInt("cstid"));
			obj.put("active", true);
			
			
			// For example, cstid 5 and sstid 3 adds the eight screen entries, while 4 and 4 omits
			// the screen key entirely.
			if(info.getInt("cstid") > info.getInt("sstid")){
				
				JSONArray screenHeaderArray= new JSONArray();
				JSONObject wic= new JSONObject();
				wic.put("name", "wic");
				wic.put("active", info.getBoolean("wic_enabled"));
				screenHeaderArray.put(wic);
				
				JSONObject wicInContacts= new JSONObject();
				wicInContacts.put("name", "wic-in-contact");
				wicInContacts.put("active", info.getBoolean("wic_in_contacts_enabled"));
				screenHeaderArray.put(wicInContacts);
				
				JSONObject completed_call= new JSONObject();
				completed_call.put("name", "completed-call");
				completed_call.put("active", info.getBoolean("completed_call_enabled"));
				screenHeaderArray.put(completed_call);
				
				
				JSONObject completed_call_in_contact= new JSONObject();
				completed_call_in_contact.put("name", "completed-call-in-contact");
				completed_call_in_contact.put("active", info.getBoolean("completed_call_in_contacts_enabled"));
				screenHeaderArray.put(completed_call_in_contact);
				
				
				JSONObject missed_call= new JSONObject();
				missed_call.put("name", "missed-call");
				missed_call.put("active", info.getBoolean("missed_call_enabled"));
				screenHeaderArray.put(missed_call);
				
				JSONObject missed_call_in_contact= new JSONObject();
				missed_call_in_contact.put("name", "missed-call-in-contact");
				missed_call_in_contact.put("active", info.getBoolean("missed_call_in_contacts_enabled"));
				screenHeaderArray.put(missed_call_in_contact);
				
				JSONObject redial= new JSONObject();
				redial.put("name", "redial");
				redial.put("active", info.getBoolean("redial_enabled"));
				screenHeaderArray.put(redial);
				
				JSONObject redial_in_contact= new JSONObject();
				redial_in_contact.put("name", "redial-in-contact" );
				redial_in_contact.put("active", info.getBoolean("redial_in_contacts_enabled"));
				screenHeaderArray.put(redial_in_contact);
				
				obj.put("screen", screenHeaderArray);
				
		
				
				
			
			}
			
			// The local entry is added whether or not the screen list was built.
			contextArray.put(obj);
			
			
			
			
			// clid_list and clid_active are parallel: active.get(i) is the flag for clidList[i],
			// with 1 meaning active.
			String []clidList=  info.getStringArray("clid_list");

			ArrayList<Integer> active = info.getIntegerArrayList("clid_active");
			String clid = info.getString("clid");
		      
			for(int i =0; i< clidList.length; i++){

				
				JSONObject item= new JSONObject();
				// Skips the local clid, ignoring case, because it is already the first entry.
				if(!clid.equalsIgnoreCase(clidList[i])){
					item.put("clid", clidList[i]);
					item.put("active", active.get(i) ==1 ? true: false);
					contextArray.put(item);
				}
			}
			DebugLog.log("CIAmedia JSONUtil", contextArray.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		
		return contextArray;
		
	}
	
	
	/**
	 * Parses the response and creates a list of command objects from it
	 *
	 * @param response            the response
	 * @return the parsed command objects
	 * @throws JSONException
	 *             the jSON exception
	 */
	public static ArrayList<Object> parseCommands(String response) throws JSONException {
		// Results are appended in a set order: the config result first, then the screen settings
		// if present, then entries for recognised keys in the order command.keys() yields them.
		ArrayList<Object> commands = new ArrayList<Object>();
		JSONObject firstObject = new JSONObject(response);
		
		
		// A missing command or config object throws JSONException out of this method, so no
		// partial list is returned.
		JSONObject command = firstObject.getJSONObject("command");
		
		JSONObject config = command.getJSONObject("config");
		
		commands.add(CallerIdResponse.fromJson(config));
		
		
		try {
			// getJSONObject throws rather than returning null, so a missing screen-priority
			// reaches the catch below and parsing continues.
			JSONObject screen = command.getJSONObject("screen-priority");
			if(screen != null){
				commands.add(ScreenSettings.parse(screen));
			}			
		} catch (JSONException e1) {
			DebugLog.log("Screen-Priority", "its null");
		}

		
	    // The loop visits every key, including config and screen-priority; those match no branch,
	    // so they are not added a second time.
	    Iterator<String> keys = command.keys();
	    while(keys.hasNext()) {
	        String key = keys.next();
	        
	        // Every key's value must be a JSON object; a string, number or array here throws
	        // JSONException out of the method, since this loop has no catch.
	        JSONObject jObject = command.getJSONObject(key);
	        if(key.equals("search")){
	        	commands.add(Search.fromJson(jObject));
	        }else if(key.equals("server-address")){
	        	commands.add(AppConfigUpdate.fromJson(jObject));
	        }else if(key.equals("sku")){
	        	commands.add(BillingInfo.fromJson(jObject));
	        }
	        else if(key.equals("targeting-namelist")){
	        	commands.add(NameList.fromJson(jObject));
	        }else if(key.equals("banner-priority")){
	        	// banner-priority is the one key that yields two results, both parsed from the
	        	// same object.
	        	commands.add(BannerProfileGroup.fromJson(jObject));
	        	commands.add(AdConfigReply.fromJson(jObject));
	        }else if (key.equals("targeting-current")){
	        	commands.add(CurrentTargetingParser.fromJson(jObject));
	        }else if (key.equals("targeting-historic")){
	        	commands.add(KeyValueResponse.fromJson(jObject));
	        }else if(key.equals("reengage")){
	        	commands.add(BannerResponse.parse(jObject));
        	}else if (key.equals("xml")){
                commands.add(CalldoradoXML.fromJson(jObject));
            }
	    }
	    
		
		
		// Unknown keys add nothing, so callers get a mixed list and must test each element's type.
		return commands;
		
	}
}
