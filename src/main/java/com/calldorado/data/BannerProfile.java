/*
 * Holds one ad banner profile: a name, a provider key and a provider config string, read from and
 * written to JSON under the keys "name", "sdk-provider" and "config". parseConfig() splits the
 * config into ';'-separated "key=value" parts. It fills adUnitId, adSize, applicationId and
 * strict, and sets valid when the ids each provider requires are present. Those parsed fields stay
 * at their empty defaults until parseConfig() has run.
 */
package com.calldorado.data;

import app.callerid.Logger;
import util.IdValidator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerProfile implements Serializable
{
	String name = null;
	String sdkProvider = null;
	String config = null;
	
	public String getName() 
	{
		return name;
	}
	public String getSdkProvider() 
	{
		return sdkProvider;
	}
	public String getConfig() 
	{
		return config;
	}
	
	/**
	 * Each key is read separately, so a missing key leaves only that field unset (the name null,
	 * the provider and config empty) instead of failing the whole object.
	 */
	public static BannerProfile fromJson(JSONObject json)
	{
		BannerProfile res = new BannerProfile();
		try 
		{
			res.name = json.getString("name");
		} 
		catch (JSONException e) 
		{
		}
		try 
		{
			res.sdkProvider = json.getString("sdk-provider");
		} 
		catch (JSONException e) 
		{
			res.sdkProvider = "";
		}
		try 
		{
			res.config = json.getString("config");
		} 
		catch (JSONException e) 
		{
			res.config = "";
		}
		
		return res;
	}
	
	/**
	 * Returns null for a null profile. With org.json, a null value such as an unset name leaves
	 * that key out, and any caught exception is only printed.
	 */
	public static JSONObject toJson(BannerProfile bannerObj) 
	{
		if(bannerObj == null) 
		{
			return null;
		}
		
		JSONObject json = new JSONObject();
		
		try 
		{
			json.put("name", bannerObj.getName());
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		try 
		{
			json.put("sdk-provider", bannerObj.getSdkProvider());
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		
		try 
		{
			json.put("config", bannerObj.getConfig());
		}
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Parsed settings filled by parseConfig(); they stay empty or false until it runs.
	 */
	String applicationId = "";
	String adUnitId = "";
	boolean valid = false;
	String adSize = "";
        Boolean strict = false;
	
	public String getAdUnitId() 
	{
		return adUnitId;
	}
	
	public String getAdSize() 
	{
		return adSize;
	}
	
        public boolean isValid()
        {
            return this.valid;
        }
	
	/**
	 * Reads the provider and config of bannerObj but writes into this object's fields. All of them
	 * are reset first, so a provider that matches no branch leaves the profile invalid with empty
	 * ids.
	 */
	public void parseConfig(BannerProfile bannerObj)
	{
            valid = false;
            strict = false;
            adSize = "";
            adUnitId = "";
            applicationId = "";
            
            // SMAATO
		if(bannerObj.getSdkProvider().equalsIgnoreCase("smaato"))
		{
			// A ';' part without an '=', or with nothing after it, gives an empty value. Values
			// containing '=' keep only the text before the second '='.
			String[] parameters = bannerObj.getConfig().split(";");
			// Stays null unless a strict part appears, which makes strict default to true below.
			String strictValue = null;
			for(String cParam : parameters)
			{
				String[] paramValue = cParam.split("=");
				String param = paramValue[0];
				String value = paramValue.length > 1 ? paramValue[1] : "";
				
				// Keys match case-insensitively, and a repeated key keeps its last value.
				if(param.equalsIgnoreCase("adspaceid"))
				{
					adUnitId = value;
				}else if(param.equalsIgnoreCase("applicationid"))
				{
					applicationId = value;
				}
                                else if(param.equalsIgnoreCase("strict"))
                                {
                                    strictValue = value;
                                }
				else if(param.equalsIgnoreCase("adsize"))
				{
					adSize = value;
				}
                                
			}
                        
                        // verify the validity of the parameters
                        if(!adUnitId.isEmpty() && !applicationId.isEmpty() && IdValidator.isValid(applicationId) && IdValidator.isValid(adUnitId))
                        {
                            valid = true;
                        }
                        
                        // strict checking: default to true, but make it false if it was explicitly told so
                        if(strictValue != null && strictValue.equalsIgnoreCase("false"))
                        {
                            strict = false;
                        }
                        else
                        {
                            strict = true;
                        }
                        
                        // A missing or empty adsize part falls back to "BANNER".
                        if(adSize.isEmpty())
			{
				adSize = "BANNER";
			}
			
		}
                // DFP
		else if(bannerObj.getSdkProvider().equalsIgnoreCase("dfp"))
		{
			String[] parameters = bannerObj.getConfig().split(";");
			for(String cParam : parameters)
			{
				String[] paramValue = cParam.split("=");
				String param = paramValue[0];
				String value = paramValue.length > 1 ? paramValue[1] : "";
				
				if(param.equalsIgnoreCase("adunitid"))
				{
					adUnitId = value;
				}
				else if(param.equalsIgnoreCase("adsize"))
				{
					adSize = value;
				}
			}
                        
                        
                        // Any non-empty unit id is enough here: "adunitid=abc" gives adUnitId
                        // "abc", valid true and, with no adsize part, "BANNER".
                        if(!adUnitId.isEmpty())
                        {
                            valid = true;
                        }
                        if(adSize.isEmpty())
			{
				adSize = "BANNER";
			}
			
		}
                // MOPUB
		else if(bannerObj.getSdkProvider().equalsIgnoreCase("mopub"))
		{
			String[] parameters = bannerObj.getConfig().split(";");
			for(String cParam : parameters)
			{
				String[] paramValue = cParam.split("=");
				String param = paramValue[0];
				String value = paramValue.length > 1 ? paramValue[1] : "";
		
				if(param.equalsIgnoreCase("adunitid"))
				{
					adUnitId = value;
				}
				else if(param.equalsIgnoreCase("adsize"))
				{
					adSize = value;
				}
			}
			
                        
			if(!adUnitId.isEmpty())
                        {
                            valid = true;
                        }
                        if(adSize.isEmpty())
			{
				adSize = "BANNER";
			}
		}
		else if(bannerObj.getSdkProvider().equalsIgnoreCase("flurry"))
		{
			String[] parameters = bannerObj.getConfig().split(";");
			for(String cParam : parameters)
			{
				String[] paramValue = cParam.split("=");
				String param = paramValue[0];
				String value = paramValue.length > 1 ? paramValue[1] : "";
		
				if(param.equalsIgnoreCase("adunitid"))
				{
					adUnitId = value;
				}
				else if(param.equalsIgnoreCase("adsize"))
				{
					adSize = value;
				}
			}
		}
		else if(bannerObj.getSdkProvider().equalsIgnoreCase("facebook"))
		{
			String[] parameters = bannerObj.getConfig().split(";");
			for(String cParam : parameters)
			{
				String[] paramValue = cParam.split("=");
				String param = paramValue[0];
				String value = paramValue.length > 1 ? paramValue[1] : "";
		
				if(param.equalsIgnoreCase("adunitid"))
				{
					adUnitId = value;
				}
				else if(param.equalsIgnoreCase("adsize"))
				{
					adSize = value;
				}
			}
                        
                        if(!adUnitId.isEmpty())
                        {
                            valid = true;
                        }
			if(adSize.isEmpty())
	        {
	        	adSize = "BANNER";
	        }
		}
		// Logs this object's name and provider, not those of bannerObj.
		Logger.debug("BANNERZONE", "NAME = "+name+" : PROVIDER = "+sdkProvider+" : ID = "+adUnitId+" : Size = "+adSize);
	}
}
