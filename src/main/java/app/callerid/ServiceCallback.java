/*
 * Empty interface that only extends Android's IInterface.
 */
package app.callerid;

import android.os.IInterface;

public interface ServiceCallback extends IInterface {
}
