package com.calldorado.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.calldorado.android.actionreceiver.ActionReceiverTest;
import com.calldorado.android.db.cristian.Bo;
import com.calldorado.android.db.cristian.EventModel;
import com.calldorado.android.ui.wic.AbstractWIC;
import com.calldorado.android.view.cristian.FooterMessage;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.callerid.CommandJson;
import app.callerid.IntentHandlerBase;
import app.callerid.ReEngagementHelper;
import callerid.ServerSettings;

/** C4 to C8: a call as the system reports it, through ActionReceiver, to the window and the result screen. */
@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private static final String NUMBER = "+4522334455";
    private static final String FOUND = "{\"ret\":0,\"items\":[{\"name\":\"Pizza Roma\",\"business\":true,"
            + "\"source\":\"directory\",\"datasource_id\":\"d1\",\"rating\":4,\"phones\":[{\"number\":\"" + NUMBER
            + "\",\"type\":\"work\"}],\"addresses\":[{\"street\":\"Main Street\",\"house_number\":\"5\","
            + "\"zip\":\"2100\",\"city\":\"Copenhagen\",\"country\":\"Denmark\"}]}]}";

    private static final String BANNER = "\"banner-priority\":{\"bpid\":\"z1\",\"profiles\":[{\"name\":\"p1\","
            + "\"sdk-provider\":\"dfp\",\"config\":\"adunitid=/6499/after-call;adsize=BANNER\"}]}";

    private Application app;
    private Contacts contacts;

    /** The device's contacts: raw contact ids stand for contact ids. */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> data = new ArrayList<>();
        int rawContacts;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/raw_contacts")) {
                return ContentUris.withAppendedId(uri, ++rawContacts);
            }
            data.add(new ContentValues(values));
            return ContentUris.withAppendedId(uri, data.size());
        }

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
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id = 1; id <= rawContacts; id++) {
                String number = field(id, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER);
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

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActionReceiverTest.newProcess("http://127.0.0.1:9");
        staticField(IntentHandlerBase.class, "initialized").set(null, false);
        ((List<?>) staticField(IntentHandlerBase.class, "threads").get(null)).clear();
        staticField(ReEngagementHelper.class, "cachedReEngagement").set(null, null);
        contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // registered, its delay over
        settings().setGuid("c-42");
        settings().setDelayDate(new Date(System.currentTimeMillis() - 1000));
        // the server gives this app every screen
        StringBuilder screens = new StringBuilder();
        for (String name : new String[]{"wic", "wic-in-contact", "redial", "redial-in-contact", "missed-call",
                "missed-call-in-contact", "completed-call", "completed-call-in-contact"}) {
            screens.append(screens.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\",\"active\":true}");
        }
        reply("\"screen-priority\":{\"spid\":\"s1\",\"screen\":[" + screens + "]}");
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private ServerSettings settings() {
        return com.calldorado.android.CalldoradoApplication.getInstance(app).getServerSettings();
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void phone(String state) {
        send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, NUMBER));
    }

    /** The server's reply as the communication service broadcasts it. */
    private void reply(String sections) throws Exception {
        send(new Intent("com.calldorado.android.intent.COMM_END").setPackage(app.getPackageName())
                .putExtra("senderGuidInit", settings().getGuidInit())
                .putExtra("requestBundle", new Bundle())
                .putExtra("replyList", CommandJson.parseCommands("{\"command\":{\"config\":{\"ret\":0,\"clid\":\"c-42\"},"
                        + sections + "}}")));
    }

    /** Runs the host's part until the app's waiting threads are done. */
    private void settle() throws Exception {
        List<?> threads = (List<?>) staticField(IntentHandlerBase.class, "threads").get(null);
        for (int i = 0; i < 200 && !threads.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started service of that class (and command), as the host would take it. */
    private Intent startedService(String className, String command) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                Thread.sleep(10);
            } else if (service.getComponent().getClassName().equals(className)
                    && (command == null || command.equals(service.getStringExtra("command")))) {
                return service;
            }
        }
        throw new AssertionError(className + " " + command + " not started");
    }

    /** A call rings; the app asks the server, which answers with this search section. */
    private void ring(String search) throws Exception {
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        startedService("com.calldorado.android.service.CalldoradoCommunicationService", "search");
        reply("\"search\":" + search);
        settle();
    }

    /** The call ends (answered or not); the host runs the service that opens the result screen. */
    private ResultActivity hangUp(boolean answered) throws Exception {
        if (answered) {
            phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        }
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        settle();
        Robolectric.buildService(BannerLoadingService.class, startedService(BannerLoadingService.class.getName(), null))
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), screen.getComponent().getClassName());
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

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
            if (view.getGlobalVisibleRect(new Rect()) && (text.equals(view.getContentDescription())
                    || view instanceof TextView && ((TextView) view).getText().toString().contains(text))) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + text);
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    @Test
    public void ringingCallShowsTheWindowWithTheCallersName() throws Exception {
        ring(FOUND);

        AbstractWIC wic = null;
        for (View view : windows()) {
            if (view instanceof AbstractWIC && view.isShown()) {
                wic = (AbstractWIC) view;
            }
        }
        assertNotNull(wic);
        assertEquals("Pizza Roma", wic.getCallerName());
        assertEquals("Copenhagen, Denmark\n" + NUMBER, wic.getCallerDescription());
        shown(wic, "directory");
    }

    @Test
    public void endedCallShowsTheResultScreenWithCallerButtonsAndBanner() throws Exception {
        reply(BANNER);
        ring(FOUND);
        ResultActivity screen = hangUp(true);

        assertTrue(screen.incoming);
        assertFalse(screen.missedCall);
        View root = screen.getWindow().getDecorView();
        shown(root, "Pizza Roma");
        shown(root, "Main Street 5,");
        shown(root, "callButton");
        shown(root, "saveButton");
        View banner = shown(root, "Ad /6499/after-call");
        assertTrue(banner.getParent() instanceof PublisherAdView);
    }

    @Test
    public void withoutPostLoadingTheBannerIsLoadedBeforeTheScreenOpens() throws Exception {
        settings().setPostLoading(false);
        reply(BANNER);
        ring(FOUND);
        View root = hangUp(true).getWindow().getDecorView();

        shown(root, "Pizza Roma");
        assertTrue(shown(root, "Ad /6499/after-call").getParent() instanceof PublisherAdView);
    }

    @Test
    public void missedCallFromAnUnknownNumberShowsTheMissedCallScreen() throws Exception {
        // the server's look settings name the header
        reply("\"xml\":{\"ret\":0,\"xlid\":\"x1\",\"data\":\"" + java.net.URLEncoder.encode(
                "<calldorado><headerText>Who called</headerText></calldorado>", "UTF-8") + "\"}");
        ring("{\"ret\":0,\"items\":[]}");
        ResultActivity screen = hangUp(false);

        assertTrue(screen.missedCall);
        assertTrue(screen.incoming);
        View root = screen.getWindow().getDecorView();
        shown(root, "Who called");
        RecyclerView results = null;
        for (View view : views(root, new ArrayList<View>())) {
            if (view instanceof RecyclerView) {
                results = (RecyclerView) view;
            }
        }
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void callButtonDialsTheNumber() throws Exception {
        ring(FOUND);
        View root = hangUp(true).getWindow().getDecorView();

        shown(root, "callButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:" + NUMBER), dial.getData());
    }

    @Test
    public void saveButtonWritesTheContactAndSaysSo() throws Exception {
        ring(FOUND);
        View root = hangUp(true).getWindow().getDecorView();

        shown(root, "saveButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Pizza Roma", contacts.field(1, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals(NUMBER, contacts.field(1, CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER));
        FooterMessage footer = null;
        for (View view : windows()) {
            if (view instanceof FooterMessage) {
                footer = (FooterMessage) view;
            }
        }
        assertEquals("Contact saved", footer.getText().toString());
        EventModel event = Bo.getInstance(app).getAllEventsAsList().get(0);
        assertEquals(EventModel.EventAction.SAVE, event.getAction());
        assertEquals("d1", event.getDatasourceId());
        assertEquals(NUMBER, event.getPhone());
    }

    @Test
    public void reEngagementStripOpensTheApp() throws Exception {
        reply("\"reengage\":{\"ret\":0,\"reid\":\"r1\",\"banner\":[{\"id\":\"e1\",\"name\":\"try\",\"type\":\"STATIC_TEXT\","
                + "\"deeplink\":\"gallerylock://open\",\"message\":\"Lock your gallery\",\"start\":\"2020-01-01\","
                + "\"end\":\"2099-12-31\",\"button_background_color\":\"#1565C0\",\"button_border_color\":\"#0D47A1\","
                + "\"button_text_color\":\"#FFFFFF\",\"show_app_icon\":false}]}");
        ring(FOUND);
        View root = hangUp(true).getWindow().getDecorView();

        shown(root, "Lock your gallery");
        shown(root, "Go to app button").performClick();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, "com.example.gallerylockapplication.LoginScreen"), open.getComponent());
        assertEquals(Uri.parse("gallerylock://open"), open.getData());
        EventModel event = Bo.getInstance(app).getAllEventsAsList().get(0);
        assertEquals(EventModel.EventAction.REENGAGE, event.getAction());
        assertEquals("e1", event.getDatasourceId());
    }
}
