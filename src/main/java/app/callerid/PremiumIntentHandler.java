/*
 * Handles the PREMIUMUPDATE action while the handler is active by starting GoogleSyncService; any
 * other action, or this one while inactive, goes to the next handler if one is set.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.GoogleSyncService;

/**
 * 
 * Responsible for the following events: PREMIUMUPDATE
 *
 */
public class PremiumIntentHandler extends IntentHandlerBase
{
	private static final String TAG = PremiumIntentHandler.class.getName();
	/**
	 * Constructor
	 */
	public PremiumIntentHandler(Context context)
	{
		super(context);		
	}

	@Override
	public void handle(Intent anIntent)
	{
		final String action = anIntent.getAction();
		if(action.equals("com.calldorado.android.intent.PREMIUMUPDATE") && active)
		{					
			Logger.debug(TAG, " processing intent ...");

		    this.intent = anIntent;

		    this.intent.getExtras();

		    // The service intent carries none of the received extras, so the sync service gets no
		    // data from this broadcast.
		    Intent service = new Intent(context, GoogleSyncService.class);
		    context.startService(service);
		}
		else if(next != null)
		{
			next.handle(anIntent);
		}
	}
}
