/*
 * Handles the search broadcast by starting a background thread that sends a search request for the
 * given phone number to the communication service; other intents go to the next handler. The
 * thread registers itself in the shared threads collection while it works and runs its request
 * inside a block synchronized on the shared lock object.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.service.CalldoradoCommunicationService;

public class SearchIntentHandler extends IntentHandlerBase {

    static final String TAG = SearchIntentHandler.class.getName();

    public SearchIntentHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(Intent intent) {

        if (intent.getAction().equals("com.calldorado.android.intent.SEARCH") && active) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;

            final String phonenumber = intent.getStringExtra("phone");
            // isAb defaults to false when the extra is absent.
            final boolean isAb = intent.getBooleanExtra("isAb", false);

            Thread search = new Thread("Search") {
                @Override
                public void interrupt() {
                    super.interrupt();
                    // Deregisters here as well, so an interrupted search does not stay listed.
                    threads.remove(this);
                    Logger.debug("ReceiverThread", threads.size()
                            + " threads running while interrupting search.");
                }

                @Override
                public void run() {
                    Logger.debug(TAG, "Lock count Search: " + lock.getHoldCount());
                    // Blocks synchronized on the same lock object run one at a time, so the reset
                    // and the request below are not interleaved with them.
                    synchronized (lock) {
                        Logger.debug(TAG, "Lock held by Search: "
                                + lock.isHeldByCurrentThread());
                        threads.add(this);
                        for (Thread t : threads) {
                            Logger.debug("ReceiverThread", t.getName()
                                    + " running while searching.");
                        }
                        // Clears the previous search result before the new request is sent.
                        app.getServerSettings().setServerSearch(null);

                        // start search
                        Intent serviceIntent = new Intent(context, CalldoradoCommunicationService.class);
                        serviceIntent.putExtras(createBundle("search"));
                        serviceIntent.putExtra("phone", phonenumber);
                        serviceIntent.putExtra("isAb", isAb);
                        context.startService(serviceIntent);
                        Logger.debug("ReceiverThread", "Search request is send : phonenumber = "
                                + phonenumber + " :  isAB = " + isAb
                                + " nr.OfThreads: " + threads.size());
                    }
                    // Removed after the synchronized block, so the thread is listed only from
                    // entering the block until this point.
                    threads.remove(this);
                    for (Thread t : threads) {
                        Logger.debug("ReceiverThread",
                                t.getName() + " threads running after the search was sent.");
                    }
                }
            };

            // handle returns at once; the request is sent later on this thread.
            search.start();

        } else if (next != null) {
            next.handle(intent);
        }
    }

}
