package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.db.cristian.SqliteStorage;
import com.calldorado.android.db.cristian.EventModel;
import com.calldorado.android.ui.wic.AbstractWIC;
import com.calldorado.android.view.cristian.FooterMessage;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.callerid.Host;
import server.CallerIdServer;

/** A call as the system reports it, through ActionReceiver, to the window and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    /** In the server's directory: Harbour Pizza. */
    private static final String NUMBER = "+44 20 7946 0018";

    private Application app;
    private Contacts contacts;
    private CallerIdServer server;

    /** The device's contacts: raw contact ids stand for contact ids. */
    public static class Contacts extends ContentProvider {
        /**
         * Data rows in insertion order; a row's id is its 1-based position.
         */
        final List<ContentValues> data = new ArrayList<>();
        /**
         * Number of raw contacts so far; ids run from 1 to this count.
         */
        int rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A raw-contact insert only hands out the next id; nothing is stored.
            if (uri.getPath().startsWith("/raw_contacts")) {
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            // Copied, so later changes to the caller's values leave the stored row as it was.
            data.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, data.size());
        }

        /**
         * The column of the first data row with this raw contact and mime type, or null if there
         * is none.
         */
        String field(long rawContact, String mimeType, String column) {
            for (ContentValues row : data) {
                if (row.getAsLong(ContactsContract.Data.RAW_CONTACT_ID) == rawContact
                        && mimeType.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                    return row.getAsString(column);
                }
            }
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection; a column not filled below comes back null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id = 1; id <= rawContacts; id++) {
                String number = field(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER);
                // phone_lookup matches the last path segment to the stored number exactly, with no
                // formatting applied; Phone.CONTENT_URI matches args[0] as the contact id. The
                // selection text is not read.
                boolean match = uri.getPath().startsWith("/phone_lookup") ? uri.getLastPathSegment().equals(number)
                        : uri.equals(CommonDataKinds.Phone.CONTENT_URI) && args[0].equals(String.valueOf(id));
                if (!match) {
                    continue;
                }
                Map<String, Object> row = new HashMap<>();
                row.put(ContactsContract.PhoneLookup._ID, id);
                row.put(ContactsContract.PhoneLookup.DISPLAY_NAME, field(id,
                        CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, CommonDataKinds.StructuredName.DISPLAY_NAME));
                row.put(CommonDataKinds.Phone.NUMBER, number);
                // Every number is reported as TYPE_OTHER.
                row.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_OTHER);
                MatrixCursor.RowBuilder builder = cursor.newRow();
                for (String column : projection) {
                    builder.add(row.get(column));
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A new process of a new user's app, registered with the server as the init does it. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CallerIdServer.start(0);
        Host.newProcess("http://127.0.0.1:" + server.getPort());
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries and inserts
        // reach this provider.
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Init plus runServices finishes the config exchange before each test, so the app has a
        // client id.
        send(new Intent("com.calldorado.android.intent.INITSDK").setPackage(app.getPackageName()));
        Host.runServices();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void send(Intent intent) {
        // No setPackage here: phone-state broadcasts reach every matching receiver, as they do
        // from the system.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system reports the call's state; the host runs what the app starts, the server answers. */
    private void phone(String state, String number) throws Exception {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs what the state change started, such as the search.
        Host.runServices();
    }

    /** The result screen the app opened, as the host starts it. */
    private ResultActivity resultScreen() {
        Intent screen = shadowOf(app).getNextStartedActivity();
        // Fails unless the next started activity is ResultActivity.
        assertEquals(ResultActivity.class.getName(), screen.getComponent().getClassName());
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, screen).setup().get();
        // Idled so work posted while the screen set up is done before views are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A call from this number rings, is answered or not, and ends. */
    private ResultActivity call(String number, boolean answered) throws Exception {
        phone(TelephonyManager.EXTRA_STATE_RINGING, number);
        if (answered) {
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        }
        phone(TelephonyManager.EXTRA_STATE_IDLE, number);
        return resultScreen();
    }

    /**
     * Depth first, each parent before its children, added to found.
     */
    private static List<View> views(View root, List<View> found) {
        found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    private static View shown(View root, String text) {
        for (View view : views(root, new ArrayList<View>())) {
            // Only views with a visible area count, matched by exact content description or by
            // text containing the string.
            if (view.getGlobalVisibleRect(new Rect()) && (text.equals(view.getContentDescription())
                    || view instanceof TextView && ((TextView) view).getText().toString().contains(text))) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private static RecyclerView results(View root) {
        for (View view : views(root, new ArrayList<View>())) {
            if (view instanceof RecyclerView) {
                return (RecyclerView) view;
            }
        }
        throw new AssertionError("no results list");
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    @Test
    public void ringingCallShowsTheWindowWithTheCallersName() throws Exception {
        // the app's SEARCH gets the name from the server's directory
        phone(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);

        AbstractWIC wic = null;
        for (View view : windows()) {
            // If several windows are shown, the last one wins.
            if (view instanceof AbstractWIC && view.isShown()) {
                wic = (AbstractWIC) view;
            }
        }
        assertNotNull(wic);
        assertEquals("Harbour Pizza", wic.getCallerName());
        // Location line, newline, then the number.
        assertEquals("London, GB\n" + NUMBER, wic.getCallerDescription());
        shown(wic, "directory");

        // when the call ends the window leaves the screen
        phone(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        // The window is removed from the window manager, not just hidden.
        assertFalse(windows().contains(wic));
    }

    @Test
    public void endedCallShowsTheResultScreenWithCallerButtonsAndBanner() throws Exception {
        // the app was restarted since its config exchange: the banner profiles are kept
        Host.newProcess("http://127.0.0.1:" + server.getPort());
        ResultActivity screen = call(NUMBER, true);

        assertTrue(screen.incoming);
        assertFalse(screen.missedCall);
        View root = screen.getWindow().getDecorView();
        shown(root, "Harbour Pizza");
        shown(root, "Quay Road 12,");
        shown(root, "callButton");
        shown(root, "saveButton");
        // The ad's label sits directly inside a PublisherAdView.
        assertTrue(shown(root, "Ad /6499/after-call").getParent() instanceof PublisherAdView);
    }

    @Test
    public void withoutPostLoadingTheBannerIsLoadedBeforeTheScreenOpens() throws Exception {
        phone(TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        // as after a config reply with "pl" false
        CalldoradoApplication.getInstance(app).getServerSettings().setPostLoading(false);
        // With post-loading off from this point, the call's end loads the banner before opening
        // the screen.
        phone(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        View root = resultScreen().getWindow().getDecorView();

        shown(root, "Harbour Pizza");
        assertTrue(shown(root, "Ad /6499/after-call").getParent() instanceof PublisherAdView);
    }

    @Test
    public void missedCallFromAnUnknownNumberShowsTheMissedCallScreen() throws Exception {
        // the server's directory lacks it: its search answers not-found
        ResultActivity screen = call("+44 20 7946 0999", false);

        assertTrue(screen.missedCall);
        assertTrue(screen.incoming);
        View root = screen.getWindow().getDecorView();
        // the header named by the server's look settings, the call's status under it
        shown(root, "Who called");
        // Two-digit hours and minutes.
        assertTrue(((TextView) shown(root, "Missed call at: ")).getText().toString().matches("Missed call at: \\d\\d:\\d\\d"));
        // The not-found search leaves the results list empty.
        assertEquals(0, results(root).getAdapter().getItemCount());
    }

    /** The timeout interrupts a call end that waits for the call log for good. */
    @Test(timeout = 30000)
    public void outgoingCallWithTheCallLogReadableStillEndsOnTheResultScreen() throws Exception {
        // the call log is read for the call's length: here it holds no entry for the call
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        Host.newProcess("http://127.0.0.1:" + server.getPort());
        // The outgoing-call broadcast gives the number, then OFFHOOK follows with no RINGING.
        send(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, NUMBER));
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, NUMBER);
        // Taken at the call's end; the 20-second bound is below the 30-second test timeout.
        long end = System.currentTimeMillis();
        phone(TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
        assertTrue(System.currentTimeMillis() - end < 20000);

        ResultActivity screen = resultScreen();
        // The call was outgoing.
        assertFalse(screen.incoming);
        shown(screen.getWindow().getDecorView(), "Harbour Pizza");
    }

    @Test
    public void callButtonDialsTheNumber() throws Exception {
        shown(call(NUMBER, true).getWindow().getDecorView(), "callButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number; it does not place the call.
        assertEquals(Uri.parse("tel:" + NUMBER), dial.getData());
    }

    @Test
    public void saveButtonWritesTheContactAndSaysSo() throws Exception {
        shown(call(NUMBER, true).getWindow().getDecorView(), "saveButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Raw contact 1 is the first the app inserted through the provider.
        assertEquals("Harbour Pizza", contacts.field(1, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals(NUMBER, contacts.field(1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER));
        FooterMessage footer = null;
        for (View view : windows()) {
            if (view instanceof FooterMessage) {
                footer = (FooterMessage) view;
            }
        }
        assertEquals("Contact saved", footer.getText().toString());
        // The first stored event is the save, with the search result's data source id.
        EventModel event = SqliteStorage.getInstance(app).getAllEventsAsList().get(0);
        assertEquals(EventModel.EventAction.SAVE, event.getAction());
        assertEquals("d1", event.getDatasourceId());
        assertEquals(NUMBER, event.getPhone());
    }

    @Test
    public void reEngagementStripOpensTheApp() throws Exception {
        View root = call(NUMBER, true).getWindow().getDecorView();

        // the entry the server sent with its config reply, under the caller: the user scrolls to it
        results(root).scrollBy(0, root.getHeight());
        shown(root, "Keep your photos private");
        shown(root, "Go to app button").performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        // The entry opens the named component with the entry's deeplink as data.
        assertEquals(new ComponentName(app, "com.example.gallerylockapplication.LoginScreen"), open.getComponent());
        assertEquals(Uri.parse("gallerylock://home"), open.getData());
        EventModel event = SqliteStorage.getInstance(app).getAllEventsAsList().get(0);
        assertEquals(EventModel.EventAction.REENGAGE, event.getAction());
        assertEquals("r1", event.getDatasourceId());
    }
}
