/*
 * Handles the SEND_SPAM_ADD_REQ intent in a chain of handlers. When active, it copies the number
 * and comment extras into a new intent for CalldoradoCommunicationService and starts that service.
 * Any other intent passes to the next handler, if one is set.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.service.CalldoradoCommunicationService;

public class SpamAddHandler extends IntentHandlerBase {

    private static final String logTag = SpamAddHandler.class.getName();

    public SpamAddHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SEND_SPAM_ADD_REQ") && active == true) {
            Logger.debug(logTag, " processing intent ...");
            this.intent = intent;

            // Forward the spam report to the communication service
            final String hashedPhoneNo = intent.getStringExtra("spamNo");
            // Either extra is null if the sender left it out, and it is passed on as null.
            final String spamComment = intent.getStringExtra("spamComment");

            Intent i = new Intent(context, CalldoradoCommunicationService.class);
            i.putExtras(createBundle("spam-add"));

            // These puts come after putExtras, so they replace any same-named keys from the
            // bundle.
            i.putExtra("spamNo", hashedPhoneNo);
            i.putExtra("spamComment", spamComment);

            context.startService(i);
        } else {
            // Push to next in line
            if (next != null) {
                next.handle(intent);
            }
        }
    }
}
