/*
 * Drives an overlay window shown during a call. showIncoming creates or reuses the layout,
 * attaches it with a placeholder photo, and on its first layout places it at a saved or configured
 * height and installs a drag listener that saves the position on release. setStatus,
 * setStatusAndPhone and setWicReply fill the overlay only while the phone is not idle; setWicReply
 * loads a local contact photo and passes it to displayReply. destroy and scheduleHide post message
 * 1 to the handler, whose HideCallback detaches the view and drops the reference. showIncoming
 * must run first, since it sets the context that setStatus, setStatusAndPhone, setWicReply and
 * scheduleHide read.
 */
package app.callerid;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.wic.AbstractWIC;
import com.calldorado.android.ui.wic.WICLayout;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WicPresenter {
    private static final String TAG = WicPresenter.class.getSimpleName();
    /**
     * Routes message 1 to HideCallback; Handler(Callback) binds to the looper of the thread that
     * constructs the presenter, so that thread needs one.
     */
    private final Handler handler;
    /**
     * Set on each drag move from the overlay's current screen position and read on release to snap
     * the saved location to the top or bottom edge; showIncoming resets both.
     */
    private boolean atTop = false, atBottom = false;
    /**
     * Measured at the first layout after showIncoming and reused both for bottom placement and for
     * the value saved when the overlay is released at the bottom.
     */
    private int wicHeight;

    /**
     * Fills the WIC with the caller data of the search reply
     */
    private void displayReply(Search search, byte[] contactImage) {
        // Called only from setWicReply after the overlay exists; relies on the reply holding at
        // least one item and shows only the first.
        Logger.debug(TAG, "displayReply");

        // Phone State check
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            Logger.warning(TAG, "Phone State is IDLE! Not displaying the WIC!");
        } else {
            if (search != null && search.toString() != null) {
                Logger.debug(TAG, "display WIC search = " + search.toString());
            }

            Item item = search.getItems().get(0);
            // Concatenating with "" turns a null name into the text null instead of passing null
            // on.
            wic.setCallerName(item.getName() + "");
            String description = "";

            if (item != null && item.getPhones().size() > 0) {

                // The description is built as city and country joined by ", ", either part skipped
                // when null or empty: city Oslo and country Norway give "Oslo, Norway", an empty
                // city gives just "Norway".
                if (item.hasAddress()) {
                    String city = "", country = "";
                    if (item.getAddresses().get(0).getCity() != null && !item.getAddresses().get(0).getCity().equals("")) {
                        Logger.info(TAG, "Retrieving city from Item: " + item.getAddresses().get(0).getCity());
                        city = item.getAddresses().get(0).getCity() + "";
                    }
                    if (item.getAddresses().get(0).getCountry() != null && !item.getAddresses().get(0).getCountry().equals("")) {
                        Logger.info(TAG, "Retrieving country from Item: " + item.getAddresses().get(0).getCountry());
                        country = (!city.isEmpty()) ? ", " + item.getAddresses().get(0).getCountry() : item.getAddresses().get(0).getCountry();
                    }
                    description = city + country;
                }
                String number = "";

                // The first phone's number is preferred; when it is null, empty or the text null,
                // the first phone whose type is not "unknown" is used instead. The number goes on
                // its own line after the address, e.g. "Oslo, Norway\n12345678", or alone when
                // there is no address.
                if (!item.getPhones().isEmpty()) {
                    if ("".equals(""))
                        number = item.getPhones().get(0).getNumber();
                    if (number == null || number.equalsIgnoreCase("null") || number.isEmpty()) {
                        for (Phone phone : item.getPhones()) {
                            if (!phone.getType().equals("unknown")) {
                                number = phone.getNumber();
                                break;
                            }
                        }
                    }
                    description = (description.equals("")) ? description + number : description + "\n" + number;
                }
            }

            wic.setCallerDescription(description + "");
            wic.setFadeAnimationOnCallerName(false);

            // A source of contact or contacts shows the localized found-in-contacts label with no
            // datasource id; any other non-empty source is shown with its datasource id, and an
            // empty source hides the label.
            if ("contact".equals(item.getSource()) || "contacts".equals(item.getSource())) {
                wic.showFoundInDatasource(false);
                wic.showDatasourceHideFoundIn(true);
                wic.setDataSource(LocalizedStrings.getForCurrentLocale().foundInContacts, null);
            } else {
                if (!item.getSource().equals("")) {
                    wic.showFoundInDatasource(true);
                    wic.setDataSource(item.getSource(), item.getDatasourceId());
                } else {
                    wic.showFoundInDatasource(false);
                }
            }

            wic.setFadeAnimationOnCallerName(false);

            Logger.debug(TAG, contactImage == null ? "No image received" : "Image length: " + contactImage.length);

            // Without a photo the bundled empty_photo bytes are shown; if reading them yields
            // null, the length access throws NullPointerException and the catch falls back to the
            // platform's default app icon.
            if (contactImage != null) {
                wic.setContactImage(BitmapFactory.decodeByteArray(contactImage, 0, contactImage.length));
            } else {
                try {
                    byte[] emptyPhotoArr;
                    emptyPhotoArr = ResourceReader.readBytes(context.getApplicationContext(), "empty_photo");
                    wic.setContactImage(BitmapFactory.decodeByteArray(emptyPhotoArr, 0, emptyPhotoArr.length));
                } catch (NullPointerException e) {
                    Logger.error(TAG, "empty_photo bitmap is missing! Replaced with a generic one");
                    wic.setContactImage(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), android.R.drawable.sym_def_app_icon));
                }
            }
        }
    }

    /**
     * Null until showIncoming creates it and set back to null by HideCallback, which is why the
     * public methods test it before use.
     */
    private AbstractWIC wic;
    private Context context;
    private WindowManager windowManager;
    /**
     * Shared by showIncoming, its layout listener and the drag listener; the drag listener changes
     * y in place and pushes it to the window manager.
     */
    private WindowManager.LayoutParams layoutParams;

    public WicPresenter() {
        handler = new Handler(new HideCallback());
    }

    /**
     * Lets the global layout listener place the overlay only once per showIncoming call, because
     * re-adding the view inside the listener triggers further layout passes.
     */
    private boolean awaitingLayout;

    // Height of the status bar, or 0 when the system does not define one
    private static int getStatusBarOffset(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
    }

    public void showIncoming(final Context context) {
        this.context = context;

        // Cancels a hide still pending from an earlier call, so it cannot remove the overlay just
        // shown.
        handler.removeMessages(1);
        awaitingLayout = true;
        atTop = false;
        atBottom = false;

        Logger.debug("INCOMING: " + TAG, context.getPackageName());

        // Phone State check
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            Logger.warning(TAG, "Phone State is IDLE! Not creating the WIC!");
        } else {
            // An existing overlay is reused. When the search-text attribute is off the new view
            // starts hidden, and makeVisible, called from setStatus and setStatusAndPhone, reveals
            // it later.
            if (wic == null) {
                wic = new WICLayout(context);

                if (!XMLAttributes.getInstance(context.getApplicationContext()).isWicSearchTextEnabled()) {
                    wic.setVisibility(View.GONE);
                }

            }

            try {
                byte[] emptyPhotoArr = ResourceReader.readBytes(context, "empty_photo");
                wic.setContactImage(BitmapFactory.decodeByteArray(emptyPhotoArr, 0, emptyPhotoArr.length));
            } catch (NullPointerException e) {
                Logger.error(TAG, "empty_photo bitmap is missing!");
                wic.setContactImage(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_def_app_icon));
            }

            wic.showFoundInDatasource(true);

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // Full width, height wrapped to content, a system overlay type that draws over other
            // apps, not focusable so key input stays with the app underneath, and cheek presses
            // ignored.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,

                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,

                    WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.OPAQUE
            );

            // A view still attached from an earlier call is detached first so it can be added
            // again with the new params.
            try {
                if (wic.getParent() != null) {
                    windowManager.removeView(wic);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.errorWithException(TAG, "Adding wic to wm", e);
            }
            windowManager.addView(wic, layoutParams);

            // The first layout pass is the earliest point where the overlay's real height is
            // known, which the bottom placement needs.
            ViewTreeObserver viewTreeObserver = wic.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    if (wic != null && awaitingLayout) {
                        awaitingLayout = false;
                        // Captured once here and reused by the drag listener for its bottom-edge
                        // test and the saved bottom value.
                        final int screenHeight = windowManager.getDefaultDisplay().getHeight();
                        wicHeight = wic.getHeight();

                        // A position saved from an earlier drag wins over the configured one and
                        // is restored as y under TOP gravity.
                        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().isWindowLastLocationSetFromWic()) {
                            layoutParams.gravity = Gravity.TOP;
                            layoutParams.y = CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().getWindowLastWicLocation();
                        } else {
                            int wicPosition = CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().getWindowLocation();
                            // Bottom placement puts the top edge one overlay height above the
                            // display bottom, less the status bar: 1920 - 300 - 72 gives y 1548.
                            // Center uses gravity alone, and any other code keeps TOP with the y
                            // of 0 from the freshly built params.
                            if (wicPosition == XMLAttributes.WicPosition.BOTTOM.getCode()) {
                                layoutParams.gravity = Gravity.TOP;
                                layoutParams.y = screenHeight - wicHeight - getStatusBarOffset(context);
                            } else if (wicPosition == XMLAttributes.WicPosition.CENTER.getCode()) {
                                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                            } else {
                                layoutParams.gravity = Gravity.TOP;
                            }
                        }

                        // The view is detached and added again so the window manager picks up the
                        // new gravity and y.
                        if (wic.getParent() != null) {
                            windowManager.removeView(wic);
                        }

                        windowManager.addView(wic, layoutParams);

                        wic.setOnTouchListener(new View.OnTouchListener() {

                            private int startLayoutY;
                            private float startTouchY;

                            // Moves the wic vertically while it is dragged
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                boolean consumed = false;

                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        // Records where the overlay and the finger start, so moves
                                        // are applied as offsets from here.
                                        startLayoutY = layoutParams.y;
                                        startTouchY = event.getRawY();
                                        consumed = true;
                                        break;
                                    case MotionEvent.ACTION_MOVE:
                                        // The overlay follows the finger: starting at y 200 with
                                        // the finger down at raw 500, a move to raw 650 gives y
                                        // 350.
                                        layoutParams.y = startLayoutY + (int) (event.getRawY() - startTouchY);

                                        try {
                                            if (wic != null) {
                                                // The screen position is read before
                                                // updateViewLayout applies the new y, so the edge
                                                // flags describe where the overlay was after the
                                                // previous move. Both tests need an exact match, top
                                                // edge at the status bar offset or bottom edge at
                                                // the display height.
                                                int[] pos = new int[2];
                                                wic.getLocationOnScreen(pos);

                                                int statusBarOffset = getStatusBarOffset(context);


                                                if (pos[1] == statusBarOffset)
                                                    atTop = true;
                                                else
                                                    atTop = false;

                                                if ((pos[1] + wic.getHeight()) == screenHeight)
                                                    atBottom = true;
                                                else
                                                    atBottom = false;

                                                windowManager.updateViewLayout(wic, layoutParams);
                                            }
                                        } catch (IllegalArgumentException e) {
                                            Logger.errorWithException(TAG, "windowManager IllegalArgumentException ", e);
                                        }
                                        consumed = true;
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        // A release at the top saves 0 and one at the bottom saves
                                        // the same y that bottom placement computes. Otherwise the
                                        // screen y less the status bar is saved, so it matches how
                                        // y is applied under TOP gravity on the next showIncoming.
                                        if (atTop) {
                                            Logger.debug(TAG, "WIC SCREEN save top position at 0");
                                            CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().setWindowLastWicLocation(0);
                                        } else if (atBottom) {
                                            Logger.debug(TAG, "WIC SCREEN save bottom position at " + (screenHeight - (wicHeight + getStatusBarOffset(context))));
                                            CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().setWindowLastWicLocation((screenHeight - (wicHeight + getStatusBarOffset(context))));
                                        } else {
                                            try {
                                                if (wic != null) {
                                                    int[] pos = new int[2];
                                                    wic.getLocationOnScreen(pos);

                                                    int statusBarOffset = getStatusBarOffset(context);

                                                    CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().setWindowLastWicLocation(pos[1] - statusBarOffset);
                                                    Logger.debug(TAG, "WIC SCREEN save position at " + pos[1]);

                                                }
                                            } catch (IllegalArgumentException e) {
                                                Logger.errorWithException(TAG, "windowManager IllegalArgumentException ", e);
                                            }

                                        }

                                        // Set on every release, so the next showIncoming restores
                                        // the dragged position instead of the configured one.
                                        CalldoradoApplication.getInstance(context.getApplicationContext()).getServerSettings().setWindowLastLocationSetFromWic(true);
                                        consumed = true;
                                        break;
                                }

                                // Only down, move and up are consumed; any other action returns
                                // false.
                                return consumed;
                            }
                        });


                    }

                    // The listener removes itself after its first callback. The observer captured
                    // at registration may no longer be alive after the view was re-added, and
                    // calling a dead observer throws, hence the check.
                    if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    /**
     * Does not hide at once: message 1 is queued and HideCallback removes the overlay when the
     * handler's looper processes it. A wic that is already null sends nothing.
     */
    public void destroy() {
        Logger.debug(TAG, " destroy");

        if (wic != null) {
            Logger.debug(TAG, " trying to remove view");
            handler.sendEmptyMessage(1);
        } else {
            Logger.debug(TAG, " view was already null");
        }
    }

    /**
     * Message 1 hides the overlay, takes it out of the window manager and drops the reference.
     * Later calls then see a null wic and do nothing until showIncoming creates a new one. Any
     * other message is left unconsumed.
     */
    final class HideCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            final int what = message.what;
            Logger.debug(TAG, "hide:" + ((what == 1) ? "true" : "false"));

            boolean consumed = false;
            if (what == 1 && wic != null) {
                wic.setVisibility(View.GONE);
                if (wic.getParent() != null) {
                    windowManager.removeView(wic);
                }
                wic = null;

                Logger.debug(TAG, " Incoming view was shown and now is gone from callback. All the other handler callbacks were removed if any were present.");

                consumed = true;
            }

            return consumed;
        }
    }

    /**
     * Sets status to the status field of the WIC
     *
     * @param status The status to set
     */
    public void setStatus(String status) {
        // Clears the caller name, shows the status as the description with the name fade animation
        // on, hides the datasource label and puts the placeholder photo back. Does nothing when
        // the phone is idle or the overlay is null.
        Logger.verbose(TAG, "setStatus(string): STRING=" + status);

        // Phone State check
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            Logger.warning(TAG, "Phone State is IDLE! Not displaying the WIC!");
        } else if (wic != null) {
            makeVisible();

            wic.setCallerName("");
            wic.setCallerDescription(status);
            wic.setFadeAnimationOnCallerName(true);
            wic.showFoundInDatasource(false);

            try {
                byte[] emptyPhotoArr = ResourceReader.readBytes(context.getApplicationContext(), "empty_photo");
                wic.setContactImage(BitmapFactory.decodeByteArray(emptyPhotoArr, 0, emptyPhotoArr.length));
            } catch (NullPointerException e) {
                Logger.error(TAG, "app_icon bitmap is missing!");
                wic.setContactImage(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), android.R.drawable.sym_def_app_icon));
            }
        }
    }

    /**
     * Sets the status and the phone number to the WIC
     *
     * @param status The status to display
     * @param phone  The phone number to display
     */
    public void setStatusAndPhone(String status, String phone) {
        // The status replaces the caller name and the phone text becomes the description, with the
        // placeholder photo restored. The idle check comes first, so nothing is logged about a
        // null overlay while the phone is idle.
        Logger.verbose(TAG, "setStatus(status,phone_number): STATUS=" + status + " PHONE=" + phone);
        // Phone State check
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            Logger.warning(TAG, "Phone State is IDLE! Not displaying the WIC!");
        } else if (wic != null) {
            makeVisible();

            Logger.debug(TAG, "callerFromView:" + wic.getCallerName());
            Logger.debug(TAG, "callerDescFromView:" + wic.getCallerDescription());

            wic.setCallerName(status);

            if (phone.equals("")) {
                wic.setCallerDescription("");
            } else {
                wic.setCallerDescription(phone);
            }

            wic.setFadeAnimationOnCallerName(true);
            wic.showFoundInDatasource(false);

            try {
                byte[] emptyPhotoArr = ResourceReader.readBytes(context.getApplicationContext(), "empty_photo");
                wic.setContactImage(BitmapFactory.decodeByteArray(emptyPhotoArr, 0, emptyPhotoArr.length));
            } catch (NullPointerException e) {
                Logger.error(TAG, "app_icon bitmap is missing!");
                wic.setContactImage(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), android.R.drawable.sym_def_app_icon));
            }
            Logger.debug(TAG, "view should now contain the caller phone_nr and status");
        } else {
            Logger.error(TAG, "view was null when trying to display phone_nr and status!");
        }

    }

    /**
     * Looks up a local contact by the first number of the reply's first item and, if found, reads
     * its photo before displayReply fills the overlay. Nothing happens when the phone is idle or
     * the overlay is null.
     */
    public void setWicReply(Search search) {
        byte[] contactImage = null;

        // Phone State check
        if (CalldoradoApplication.getInstance(context.getApplicationContext()).getCallInfo().getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
            Logger.warning(TAG, "Phone State is IDLE! Not displaying the WIC!");
        } else {
            Logger.debug(TAG, search.toString());
            Logger.debug(TAG, "setWICReply (search,isCallout)");

            if (wic != null) {
                Contact contact = null;
                if (!Search.getFirstItem(search).getPhones().isEmpty())
                    contact = ContactApi.getApi().getContactByPhone(wic.getContext(), Search.getFirstItem(search).getPhones().get(0).getNumber());

                // Any failure while loading the photo is only logged; contactImage then stays null
                // and displayReply falls back to the placeholder.
                try {
                    if (contact != null) {
                        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
                        InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(wic.getContext().getContentResolver(), contactUri);

                        if (inputStream != null) {
                            // The photo is re-encoded as PNG bytes, for which the quality argument
                            // has no effect, and the bitmap is recycled once the bytes are taken.
                            // A stream that decodes to null makes compress throw, which the catch
                            // handles.
                            Bitmap photo = BitmapFactory.decodeStream(inputStream);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            contactImage = stream.toByteArray();
                            photo.recycle();
                            inputStream.close();
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, (e.getMessage() == null) ? "Error retrieving the contact photo!" : e.getMessage());
                }

                Logger.debug(TAG, "contactImage found=" + String.valueOf(contactImage != null));
                displayReply(search, contactImage);
            }
        }
    }


    /**
     * isShown is false when the view or any ancestor is not visible or the view is detached; only
     * the overlay's own visibility is set here.
     */
    public void makeVisible() {
        if (wic != null) {
            Logger.debug(TAG, "view is not null");
            if (!wic.isShown()) {
                wic.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Queues message 1 after the configured display time in seconds: 10 gives 10000 ms, computed
     * as a long. showIncoming cancels it, and a second pending hide finds wic null and does
     * nothing.
     */
    public void scheduleHide() {
        Logger.debug(TAG, "Show WIC in " + XMLAttributes.getInstance(context.getApplicationContext()).getWicDisplayTime() + " s");
        handler.sendEmptyMessageDelayed(1, XMLAttributes.getInstance(context.getApplicationContext()).getWicDisplayTime() * 1000L);
    }

}
