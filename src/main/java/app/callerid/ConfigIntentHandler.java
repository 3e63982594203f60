/*
 * Handles the SEND_CONFIG_SETTINGS action by keeping the intent and starting the communication
 * service with a "config" request; any other action goes to the next handler, if one is set.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * Responsible for the following events: SEND_CONFIG_SETTINGS
 *
 */
public class ConfigIntentHandler extends IntentHandlerBase
{
	private static final String TAG = ConfigIntentHandler.class.getName();

	/**
	 * Constructor
	 */
	public ConfigIntentHandler(Context context)
	{
		super(context);
	}

	@Override
	public void handle(Intent anIntent)
	{
		final String action = anIntent.getAction();
		// Unlike the heartbeat and premium handlers, this one runs whether or not the handler is
		// active.
		if(action.equals("com.calldorado.android.intent.SEND_CONFIG_SETTINGS"))
		{
		    Logger.debug(TAG, " processing intent ...");

		    this.intent = anIntent;
			startCommunicationService();			
		}
		else if(next != null)
		{
			next.handle(anIntent);
		}
	}
}
