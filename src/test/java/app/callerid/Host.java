package app.callerid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Android's part for the caller-ID tests: a new process, and the services the app starts run as the host runs them. */
public final class Host {

    private Host() {
    }

    /** A new process whose server-address setting points at this server: the singletons that hold the last test's context go. */
    public static void newProcess(String server) throws Exception {
        // The classes are named as strings and found by reflection, so a renamed class makes
        // Class.forName throw here.
        for (String name : new String[]{"com.calldorado.android.CalldoradoApplication", "app.callerid.ScreenConfig",
                "d.ServerRequest", "com.calldorado.android.XMLAttributes", "com.calldorado.android.db.cristian.SqliteStorage",
                "app.callerid.BlockStore", "app.callerid.CallEnder", "app.callerid.ReEngagementHelper"}) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final reference fields are cleared. Primitives keep the last
                // test's values, and finals cannot be set this way.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // the logging switches start off
        for (Field f : Logger.class.getDeclaredFields()) {
            if (f.getType() == boolean.class || f.getType() == Context.class) {
                f.setAccessible(true);
                f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
        // This clears the last test's request flag and threads so runServices does not wait on
        // them.
        IntentHandlerBase.searchRequestActive = false;
        IntentHandlerBase.threads.clear();
        ArrayList<String> hosts = new ArrayList<String>();
        hosts.add(server);
        // This runs after the reset, so getInstance builds a fresh instance that carries this
        // test's server.
        CalldoradoApplication.getInstance(RuntimeEnvironment.getApplication()).getServerSettings()
                .setServerAddress(new AppConfigUpdate("0", "0", hosts));
    }

    /**
     * Runs each service the app starts, as the host does, until none is left and no thread of the
     * app waits. A service's worker thread is real: it is waited for until the service stops
     * itself, with the main looper idled so that what the service sends arrives.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The loop ends after 5 quiet passes in a row, about 10 ms apart. A pass is quiet when no
        // service is pending and no app thread waits.
        for (int quiet = 0, i = 0; quiet < 5; i++) {
            // After about 1000 passes the test fails rather than hanging.
            if (i > 1000) {
                throw new AssertionError("the app's threads still wait: " + IntentHandlerBase.threads);
            }
            // Idling first lets work posted to the main thread start its services.
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                // A waiting app thread resets the quiet count, since it may still start a service.
                quiet = IntentHandlerBase.threads.isEmpty() ? quiet + 1 : 0;
                Thread.sleep(10);
                continue;
            }
            quiet = 0;
            // The service runs through create and onStartCommand with flags 0 and startId 1.
            Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, 1).get();
            // Each service gets up to 1000 × 10 ms, about 10 s, to stop itself. After that the
            // loop moves on without failing.
            for (int wait = 0; wait < 1000 && !shadowOf(service).isStoppedBySelf(); wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }
}
