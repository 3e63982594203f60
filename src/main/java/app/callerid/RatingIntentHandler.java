/*
 * Turns a rating request broadcast into a review request to the communication service, or forwards
 * it down the handler chain when the action differs or the handler is inactive.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.service.CalldoradoCommunicationService;

public class RatingIntentHandler extends IntentHandlerBase {
    private static final String TAG = RatingIntentHandler.class.getName();

    public RatingIntentHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {

        if (intent.getAction().equals("com.calldorado.android.intent.SEND_RATING_REQ") && active) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            String rating = intent.getStringExtra("rating");
            String review = intent.getStringExtra("review");
            String phid = intent.getStringExtra("phid");

            Intent serviceIntent = new Intent(context, CalldoradoCommunicationService.class);
            serviceIntent.putExtras(createBundle("review"));
            // An empty rating marks the request as cancelled and sends neither rating nor review;
            // the phid extra is sent either way.
            if (rating.length() == 0) {
                serviceIntent.putExtra("cancelled", "1");
            } else {
                serviceIntent.putExtra("rating", rating);
                serviceIntent.putExtra("review", review);
            }

            serviceIntent.putExtra("phid", phid);
            context.startService(serviceIntent);

        } else if (next != null) {
            next.handle(intent);
        }
    }

}
