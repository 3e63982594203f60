package app.callerid;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image of the app's drawable resources by name.
 */
public class ResourceReader {

    /** The bytes of the drawable of that name, or null when the app has none or it can't be read. */
    public static byte[] readBytes(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the app has no drawable of that name.
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            InputStream in = res.openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in reads of up to 4096 bytes. A 10000-byte image takes three reads: 4096,
            // 4096 and 1808.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
