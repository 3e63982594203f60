/*
 * Base of a chain of intent handlers: each subclass checks an intent's action and either handles
 * it or calls handle on the handler set through setNext. The constructor caches the application
 * singleton and fixes the active flag by comparing the construction time with the delay date in
 * the server settings; the demo server forces it on. createBundle assembles the server request
 * parameters and advances the stored host pointer in ServerSettings on every call.
 * startCommunicationService sends those parameters to the communication service as a "config"
 * command.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.data.CalldoradoXML;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import callerid.ServerSettings;

/**
 * 
 * This is the base class for the intent handlers.
 * 
 */
public abstract class IntentHandlerBase
{
	private static final String TAG = IntentHandlerBase.class.getName();
    protected static volatile boolean searchRequestActive = false;
	/**
	 * Null ends the chain; an intent that no handler matches is then dropped without any action.
	 */
	protected IntentHandlerBase next;
	protected Intent intent;
	protected Context context;
	protected CalldoradoApplication app;
	protected boolean active;
    protected final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy - kk:mm:ss", Locale.ENGLISH);
    /**
     * Captured once at construction, so active does not change for the life of this handler even
     * after the delay date passes.
     */
    protected final Date now = Calendar.getInstance(TimeZone.getDefault()).getTime();
    protected static final ReentrantLock lock = new ReentrantLock();
    protected final Date expiryDate;
    protected static final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

	public IntentHandlerBase(Context context)
	{
		this.context 	= context;
		this.app 		= CalldoradoApplication.getInstance(context.getApplicationContext());
        expiryDate = new Date(app.getServerSettings().getDelayDate().getTime());
        // With a delay date of tomorrow the handler stays inactive; only a handler constructed
        // after that time becomes active.
        active = now.after(expiryDate);

		if(app.isDemoServerEnabled())
			active = true;
	}

	/**
	 * Sets the next Handler in the chain of IntentHandler
	 */
	public void setNext(IntentHandlerBase nextHandler) {
		next = nextHandler;
	}

	/**
	 * Handles the intent or passes it on to the next handler
	 */
	public abstract void handle(Intent anIntent);

	/**
	 * prepares the parameters for a server request
	 */	
	protected Bundle createBundle(String anAction)
	{
		final Bundle bundle 		= new Bundle();
		final ServerSettings config = app.getServerSettings();
		final int pointer 			= config.getServerAddressPointer();
		final List<String> ips 		= config.getServerAddressList();
		String host;

        // A single host leaves the pointer unchanged; with more hosts the pointer is advanced
        // before use and wraps, so with three hosts a stored pointer of 0 picks host 1 and stores
        // 1, and a pointer of 2 picks host 0 and stores 0.
        if(ips.size() == 1)
        {
            host = ips.get(0);
            Logger.debug("getHost", "size is 1");
        }
		else if((pointer + 1) == ips.size())
		{
			config.setServerAddressPointer(0);
			host = ips.get(0);
			Logger.debug("getHost", "chaging list pointer to 0 : host = " + host);
		}
		else
		{
			config.setServerAddressPointer(pointer + 1);
			host = ips.get(pointer + 1);
			Logger.debug("getHost", "chaging list pointer to " + (pointer + 1) + " : host = " + host);
		}

		bundle.putString("host", host);		
		
		String clid = app.getServerSettings().getGuid();
		// While the guid is "0" the initial guid is sent instead, along with the package, market,
		// version, app and account ids and app name, which are left out once a guid other than "0"
		// is stored.
		if(clid.equals("0"))
		{
			clid = app.getServerSettings().getGuidInit();
			Logger.debug(TAG, "createBundle CLID (guid) = " + clid);
			
			bundle.putString("package", context.getPackageName());
			bundle.putString("am", app.getAppMarket());
			bundle.putString("av",	app.getAppVersion());
			bundle.putString("diid", app.getServerSettings().getSdkAppId());
			bundle.putString("acid", app.getServerSettings().getAccountId());
			bundle.putString("name", XMLAttributes.getInstance(context.getApplicationContext()).getAppName());
		}
		
		bundle.putString("guid",	clid);
		bundle.putString("bnid",	app.getBundleId());
		bundle.putString("apid",	app.getServerSettings().getApid());
		bundle.putString("rseq", 	app.getServerSettings().nextRseq());
		bundle.putString("adid", 	app.getAdid(context.getApplicationContext()));
		bundle.putString("bpid", 	app.getBanners().getBpid());
		bundle.putBoolean("addt", 	app.getServerSettings().isBannerTesting());
		bundle.putString("said", 	app.getServerSettings().getServerAddressId());
		// premium is the inverse of the show-ads setting.
		bundle.putBoolean("premium", !app.getServerSettings().isShowAds());
		bundle.putString("suid", 	app.getServerSettings().getBillingId());
		bundle.putString("taid", 	app.getTargeting().getTaid());		
		bundle.putString("mcc", 	app.getMcc(context.getApplicationContext()));
		bundle.putString("mnc", 	app.getMnc(context.getApplicationContext()));
		bundle.putString("command",	anAction);
		
		final ScreenConfig screenConfig = ScreenConfig.getInstance(context.getApplicationContext());
		bundle.putString("spid", 	screenConfig.getSpid());
		bundle.putInt("cstid", 	screenConfig.getCstid());
		bundle.putInt("sstid", 	screenConfig.getSstid());
        bundle.putString("reid", SqliteStorage.getInstance(context.getApplicationContext()).getReEngagementListID());
        final CalldoradoXML calldoradoXml = SqliteStorage.getInstance(context.getApplicationContext()).getFirstCalldoradoXML();
        // "0" is sent when no XML record is stored.
        String xlid = "0";
        if(calldoradoXml == null){
            xlid = "0";
        } else{
            xlid = calldoradoXml.getXlid();
        }
        bundle.putString("xlid", xlid);

		final ArrayList<String> listNames 	= new ArrayList<String>();
		final ArrayList<String> listVers 	= new ArrayList<String>();		
		final NameList listsInfo 			= app.getTargeting().getListsInfo();

		// The two lists are parallel, so the version at each index belongs to the name at the same
		// index; both stay empty when there is no lists info.
		if(listsInfo != null)
		{
			for(NameListEntry anItem : listsInfo.getEntries())
			{
				listNames.add(anItem.getName());
				listVers.add(anItem.getVersion());
			}
		}		
				
		bundle.putStringArrayList("list_names", listNames);
		bundle.putStringArrayList("list_vers", 	listVers);
		
		return bundle;
	}

	/**
	 * Starts the communication service
	 */
	protected void startCommunicationService()
	{
		final Intent serviceIntent = new Intent(context,CalldoradoCommunicationService.class);
		// The command is always "config" here, whichever handler calls this method.
		serviceIntent.putExtras(createBundle("config"));
		context.startService(serviceIntent);
	}
}
