package com.calldorado.android.db.cristian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calldorado.data.CalldoradoXML;
import com.calldorado.data.ReEngagement;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callerid.BannerResponse;
import app.callerid.ReEngagementHelper;

/** The caller-ID storage, and the rotation of the re-engagement entries it keeps. */
@RunWith(RobolectricTestRunner.class)
public class SqliteStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Before
    public void freshSingletons() throws Exception {
        // Both are static caches; clearing them gives each test a new storage instance and no
        // re-engagement entry left from an earlier test.
        for (Field f : new Field[]{SqliteStorage.class.getDeclaredField("instance"),
                ReEngagementHelper.class.getDeclaredField("cachedReEngagement")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private String banner(String id, String name, String type) {
        // One day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
        long dayMs = 24L * 60 * 60 * 1000;
        // Lenient JSON (single quotes, bare keys), which org.json accepts; the entry runs from
        // yesterday to today, so it is current on the test's date.
        return "{id:'" + id + "', name:'" + name + "', type:'" + type + "', deeplink:'app://" + name
                + "', message:'Server text " + id + "', start:'" + day.format(new Date(System.currentTimeMillis() - dayMs))
                + "', end:'" + day.format(new Date()) + "'}";
    }

    @Test
    public void eventReEngagementWithClientOverrideAndServerXmlAreStoredAndReadBack() throws Exception {
        SqliteStorage storage = SqliteStorage.getInstance(context);
        // A positive return means a row was stored.
        assertTrue(storage.insertEvent(new EventModel(EventModel.EventScreen.MISSED, true, true, false,
                EventModel.EventAction.CALL, "2024:01:02 10:00:00", "ds1", "+4712345678")) > 0);
        EventModel event = storage.getAllEventsAsList().get(0);
        assertEquals(EventModel.EventScreen.MISSED, event.getScreen());
        assertEquals(EventModel.EventAction.CALL, event.getAction());
        assertTrue(event.isBusiness() && event.isIncoming() && !event.isPhonebook());
        assertEquals("+4712345678", event.getPhone());

        // the reply as CommandJson hands it on; a malformed banner is dropped
        BannerResponse reply = BannerResponse.parse(new JSONObject("{ret:0, reid:'list7', banner:["
                + banner("10", "Promo", "DYNAMIC_TEXT") + ", {id:'11', name:'x', type:'NO_SUCH'}]}"));
        // Only the well-formed banner is kept; the entry of type NO_SUCH is dropped.
        assertEquals(1, reply.getEngagements().size());
        storage.insertReEngagement(reply.getEngagements().get(0));
        // The reply's reid becomes the list id.
        assertEquals("list7", storage.getReEngagementListID());
        // a dynamic entry is shown only with the host app's override, which names it in any case
        assertNull(storage.getNextReEngagementForDate(new Date(), null));
        new ReEngagementHelper.ReEngagementClientBuilder("Promo").setMessage("Client text").save(context);
        ReEngagement shown = storage.getNextReEngagementForDate(new Date(), null);
        assertEquals("10", shown.getId());
        assertEquals("Client text", shown.getMessage());
        assertEquals(ReEngagement.Type.DYNAMIC_TEXT, shown.getType());

        // The data is percent-encoded in the reply and read back decoded, as the next assertion
        // shows.
        CalldoradoXML xml = CalldoradoXML.fromJson(new JSONObject("{ret:0, xlid:'x1', data:'%3Cxml%2F%3E'}"));
        assertTrue(storage.insertCalldoradoXML(xml) > 0);
        assertEquals("x1", storage.getFirstCalldoradoXML().getXlid());
        assertEquals("<xml/>", storage.getFirstCalldoradoXML().getData());
    }

    @Test
    public void eachAfterCallScreenShowsTheNextEntryInTurn() throws Exception {
        SqliteStorage storage = SqliteStorage.getInstance(context);
        // Inserted in order, 1 then 2, both under list id "l".
        for (String id : new String[]{"1", "2"}) {
            storage.insertReEngagement(ReEngagement.fromJson(new JSONObject(banner(id, "n" + id, "STATIC_TEXT")), "l"));
        }
        // Each call moves to the next entry and wraps after the last: 1, 2, 1.
        assertEquals("1", ReEngagementHelper.getNextReEngagement(context).getId());
        assertEquals("2", ReEngagementHelper.getNextReEngagement(context).getId());
        assertEquals("1", ReEngagementHelper.getNextReEngagement(context).getId());
    }
}
