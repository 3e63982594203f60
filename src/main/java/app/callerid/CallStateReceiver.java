/*
 * Tracks phone calls from outgoing-call and phone-state broadcasts, blocks numbers found in the
 * block store, shows a WIC while a call rings or is dialled, and starts the banner loading service
 * once the line goes idle. handle turns the state extra into a call-state constant and acts only
 * when it differs from the static lastCallState: RINGING runs handleIncomingCall, OFFHOOK not
 * preceded by RINGING runs handleOutgoingCall, and IDLE works out call length and success before
 * choosing a post-call path from ScreenConfig keys. Numbers that are not contacts are looked up
 * through requestSearch, which broadcasts a SEARCH intent and sets searchRequestActive. Worker
 * threads wait on the inherited lock while that flag is true, then read the server search from
 * ServerSettings and either update the WIC on the main looper or start the service. Each new call
 * interrupts the threads still listed in the shared threads list, and intents this handler does
 * not act on go to next.
 */
package app.callerid;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.calldorado.android.Banners;
import com.calldorado.android.Targeting;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.contact.Contact;
import com.calldorado.android.contact.ContactApi;
import com.calldorado.android.ui.BannerLoadingService;
import com.calldorado.data.Item;
import com.calldorado.data.Phone;
import com.calldorado.data.Search;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import callerid.ServerSettings;

/**
 * 
 * Class that handles incoming broadcast intents
 * 
 */
public class CallStateReceiver extends IntentHandlerBase {

	private final static String logTag = CallStateReceiver.class
			.getSimpleName();
	/**
	 * Number from the last NEW_OUTGOING_CALL intent. Being static, it is shared by all instances
	 * and outlives any single receiver. handleOutgoingCall writes it into the contact search item
	 * shown on the WIC.
	 */
	private static String savedNumber = null;
	/**
	 * Incoming-number extra of the most recent PHONE_STATE intent. It is overwritten on every
	 * state change, so it can be null after IDLE or OFFHOOK intents that lack the extra.
	 * handleIncomingCall copies it into the first phone of a contact search.
	 */
	private static String incomingNumber = null;

	private ServerSettings serverSettings;
	private Banners banners;
	private WicPresenter wicPresenter;
	private PhoneStateTracker phoneState;
	private Targeting targeting;
	/**
	 * State handled by the previous transition. Static, so a fresh receiver still compares against
	 * the last value that was seen.
	 */
	private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

	/**
	 * Takes the shared collaborators from the inherited app object, so every instance works on the
	 * same ServerSettings, WIC presenter, phone state and targeting.
	 */
	public CallStateReceiver(Context context) {
		super(context);
		this.serverSettings = app.getServerSettings();
		this.banners = app.getBanners();
		this.wicPresenter = app.getWicPresenter();
		this.phoneState = app.getCallInfo();
		// Seeding from the stored phone state means a receiver built mid-call does not mistake a
		// repeated broadcast of the current state for a new transition. For example, stored
		// OFFHOOK followed by an OFFHOOK intent does nothing.
		lastCallState = phoneState.getPhoneState();
		this.targeting = app.getTargeting();
	}

	/**
	 * Chain-of-responsibility entry point. Outgoing-call and phone-state intents are consumed here
	 * while active; anything else, or everything while inactive, is forwarded to next when there
	 * is one.
	 */
	@Override
	public void handle(Intent intent) {

		// When every ScreenConfig flag is off and the app is disabled, the intent is forwarded
		// without tracking anything. Neither phoneState nor lastCallState changes for that call.
		if (ScreenConfig.getInstance(context).allFlagsOff() && !app.isAppEnabled()) {
			if (next != null) {
				next.handle(intent);
			}
			return;
		}


        /*
		 * Type of intent OUTGOING CALL
         */
		if (active) {
			// getAction() must not be null here, because equals is called on it. An outgoing
			// intent only records the number and marks the call as not incoming. The real outgoing
			// handling waits for the later OFFHOOK state.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				Logger.debug(logTag, " processing intent NEW_OUTGOING_CALL ...");

				/*
				 * Store the outgoing number
				 */
				savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				// Storing the number in phoneState lets the OFFHOOK and IDLE branches find it,
				// since they read the number only from phoneState.
				phoneState.setPhoneNumber(savedNumber);
				phoneState.setIncoming(false);
		
			/*
			 * On a phone state intent
			 */
			} else if (intent.getAction().equals(
					TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				/*
				 * Get the Phone state
				 */
				Logger.debug(logTag, "Processing intent PHONE_STATE ...");

				// getExtras() and the state string are dereferenced directly. A phone-state intent
				// without EXTRA_STATE would throw at the equals calls below.
				String stateStr = intent.getExtras().getString(
						TelephonyManager.EXTRA_STATE);

				incomingNumber = intent.getExtras().getString(
						TelephonyManager.EXTRA_INCOMING_NUMBER);

				Logger.debug(logTag, "TelephonyManager.EXTRA_STATE: " + stateStr);
				Logger.debug(logTag, "TelephonyManager.EXTRA_INCOMING_NUMBER: "
						+ incomingNumber);
				Logger.debug(logTag, "mSavedNumber: " + savedNumber);
				Logger.debug(logTag, "PhoneState.phoneNumber: " + "" + phoneState.getPhoneNumber() );


				// The default 0 equals CALL_STATE_IDLE, so a state string that matches none of the
				// three constants is treated as idle.
				int state = 0;
				if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) { // END OF A CALL / NO CALL
					Logger.debug(logTag, "state EXTRA_STATE_IDLE");
					state = TelephonyManager.CALL_STATE_IDLE; //0
				} else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) { //START A CALL ACCEPTED/INITIATED
					state = TelephonyManager.CALL_STATE_OFFHOOK; //2
				} else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) { //INCOMING CALL
					state = TelephonyManager.CALL_STATE_RINGING; //1
				}

				Logger.debug(logTag, "state: " + state);

				// phoneState gets the new state before the transition check, so the handlers below
				// see the current state while lastCallState still holds the previous one.
				phoneState.setPhoneState(state);

				Logger.debug(logTag, "onCallStateChanged() state: " + state
						+ ", number: " + incomingNumber + ", mLastState: "
						+ lastCallState);

				/*
				 * On state change
				 */
				if (lastCallState != state) {
					// Duplicate broadcasts of the same state are ignored by the enclosing check.
					// For example, two RINGING intents in a row run this switch only once.
					switch (state) {
					case TelephonyManager.CALL_STATE_RINGING: // on incoming call
						Logger.debug(logTag, "CALL_STATE_RINGING 1");
						phoneState.setIncoming(true);
						Logger.debug(logTag, "CALL_STATE_RINGING 2");
						phoneState.setPhoneNumber(incomingNumber);
						Logger.debug(logTag, "CALL_STATE_RINGING 3");

						// A blockId of 0 means not blocked. It stays 0 when the store cannot be
						// obtained.
						int blockId = 0;
						BlockStore blockStore = BlockStore
								.getInstance(context.getApplicationContext());
						if (blockStore != null) {
							blockId = blockStore.findIdByNumber(incomingNumber);
						}

						// A number counts as hidden when it is null, empty, "-1" or "(-1)". Hidden
						// numbers are checked first, so they are never looked up in the block list
						// or shown on the WIC.
						boolean hiddenNumber = incomingNumber == null
								|| incomingNumber.length() == 0
								|| incomingNumber.compareTo("-1") == 0
								|| incomingNumber.compareTo("(-1)") == 0;

						if (hiddenNumber) {
							Logger.debug(logTag,
									"Private number - display nothing");
						} else if (blockId != 0) {
							Logger.debug(logTag, "On block list" + blockId);
							// endCall reports whether the call was rejected. The block count rises
							// only on a reported rejection.
							boolean reject = phoneState.endCall(context
									.getApplicationContext());
							if (reject) {
								Logger.debug(logTag, "Updating block count");
								blockStore.incrementCount(blockId);
							}
						} else {
							Logger.debug(logTag, "CALL_STATE_RINGING 4");
							// The ring start is stored as the call time for now. An answered call
							// overwrites it in the OFFHOOK branch, so its measured length runs
							// from pickup, while a missed call keeps the ring time for the "time"
							// extra.
							Date date = new Date();
							phoneState.setTimeWhenCallWasInitiated(date
									.getTime());
							Logger.debug(logTag, "CALL_STATE_RINGING 5");
							handleIncomingCall();
							Logger.debug(logTag, "CALL_STATE_RINGING 6");
						}

						// The store is closed after all three branches, so the hidden, blocked and
						// normal paths all release it.
						if (blockStore != null) {
							blockStore.close();
						}



						Logger.debug(logTag, phoneState.toString());

						break;
					case TelephonyManager.CALL_STATE_OFFHOOK: // on outgoing
																// call
																// initiated or
																// incoming call
																// accepted
						Date date = new Date();
						// Every OFFHOOK transition restarts the call timer. IDLE to OFFHOOK is
						// classified as outgoing below. RINGING to OFFHOOK is an answered incoming
						// call, and only this timestamp changes.
						phoneState.setTimeWhenCallWasInitiated(date.getTime());
						/*
						 * Not preceded by ringing: an outgoing call
						 */
						if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
							phoneState.setIncoming(false);
							Logger.debug(logTag, phoneState.toString());
							handleOutgoingCall();
						}

						break;
					case TelephonyManager.CALL_STATE_IDLE: // on disconnected

						Logger.debug(logTag, "CALL_STATE_IDLE 1");
						// The WIC is torn down on every transition to idle, before the call is
						// classified as missed, unanswered or completed.
						wicPresenter.destroy();
						Logger.debug(logTag, "Destroyed from TelephonyManager.CALL_STATE_IDLE");
						date = new Date();



						/*
						 * INCOMING Call ended
						 */
						Logger.debug(logTag, "CALL_STATE_IDLE 2");
						// Incoming calls are classified by the previous state. RINGING to IDLE is
						// a missed call with length 0. OFFHOOK to IDLE is a completed call
						// measured from pickup.
						if (phoneState.isIncoming()) {

							Logger.debug(logTag, "CALL_STATE_IDLE 3");
							if (lastCallState != TelephonyManager.CALL_STATE_OFFHOOK) {
								Logger.debug(logTag, "CALL_STATE_IDLE 5");
								// call missed
								phoneState.setLastCallSuccessful(false);
								phoneState.setLastCallLength(0);
								// end call missed
							} else {
								// all good
								Logger.debug(logTag, "CALL_STATE_IDLE 4");

								long timeWhenLastStateChangeWasInitiated = date
										.getTime();

								long callLengthWithoutReadingCallLog = timeWhenLastStateChangeWasInitiated
										- phoneState
												.getTimeWhenCallWasInitiated();

								SimpleDateFormat sdf2 = new SimpleDateFormat(
										"mm:ss:ms");

								SimpleDateFormat sdf = new SimpleDateFormat(
										"HH:mm:ss:ms");

								Logger.debug("PhoneState",
										"timeWhenLastStateChangeWasInitiated: "
												+ sdf.format(date));

								Logger.debug(
										"PhoneState",
										" phoneState.getTimeWhenCallWasInitiated(): "
												+ sdf.format(phoneState
														.getTimeWhenCallWasInitiated()));

								Logger.debug("PhoneState",
										"callLength without reading the log: "
												+ sdf2.format(callLengthWithoutReadingCallLog));

								// The length is stored in whole seconds by integer division. For
								// example, pickup at 10:00:00.000 and hang-up at 10:01:05.400 give
								// 65400 ms, so 65.
								phoneState
										.setLastCallLength((timeWhenLastStateChangeWasInitiated 
												- phoneState
														.getTimeWhenCallWasInitiated()) / 1000);

								phoneState
										.setLastCallSuccessful(true);

								// end all good
							}

						} else {// phoneState.isIncoming() ==false

							Logger.debug(logTag, "CALL_STATE_IDLE 6");
							Logger.debug(logTag,
									"phoneState.isCallLogUsed() "
											+ phoneState.isCallLogUsed() + " ");

							// Outgoing calls that reached OFFHOOK and use the call log do not set
							// length or success here. A call-log read is scheduled instead, and
							// the success check further down reads whatever flag phoneState holds
							// at that moment.
							if (phoneState.isCallLogUsed()
									&& lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
								Logger.debug(logTag, "CALL_STATE_IDLE 7");

								long timeWhenLastStateChangeWasInitiated = date
										.getTime();

								long callLengthWithoutReadingCallLog = timeWhenLastStateChangeWasInitiated
										- phoneState
												.getTimeWhenCallWasInitiated();

								SimpleDateFormat sdf2 = new SimpleDateFormat(
										"mm:ss:ms");

								SimpleDateFormat sdf = new SimpleDateFormat(
										"HH:mm:ss:ms");

								Logger.debug("PhoneState",
										"timeWhenLastStateChangeWasInitiated: "
												+ sdf.format(date));

								Logger.debug(
										"PhoneState",
										" phoneState.getTimeWhenCallWasInitiated(): "
												+ sdf.format(phoneState
														.getTimeWhenCallWasInitiated()));

								Logger.debug("PhoneState",
										"callLength without reading the log: "
												+ sdf2.format(callLengthWithoutReadingCallLog));

								long delay = 500; // the default delay is half
													// a second

								/*
								 * If the call was more than 5 minutes we take a
								 * longer delay
								 */
								if ((callLengthWithoutReadingCallLog / 1000) > 5 * 60) {
									delay = 2000;
								}

								phoneState.scheduleCallLogRead(delay);

							} else {

								// we dont use callLogs
								Logger.debug(logTag, "CALL_STATE_IDLE 8");
								// Without the call log, success is decided by the connect timeout,
								// converted from milliseconds to seconds. For example, a 15000 ms
								// timeout gives 15, so a call length of 15 counts as unanswered
								// and 16 as successful.
								phoneState
										.setLastCallLength((date.getTime() - phoneState
												.getTimeWhenCallWasInitiated()) / 1000);
								long lastCallLength = phoneState
										.getCallLength();
								long timeoutPeriod = app.getServerSettings().getConnectTimeout() / 1000;
								phoneState
										.setLastCallSuccessful(lastCallLength > timeoutPeriod);
							}

						} // END phoneState.isIncoming() ==false

						Logger.debug(logTag, phoneState.toString());


						Logger.debug(logTag, app.getServerSettings().getServerSearch() + " : "
								+ searchRequestActive + " : "
								+ app.getServerSettings().getContactSearch());
						// If no server or contact search exists by now, a lookup is requested for
						// the current number with isAb true. requestSearch itself does nothing
						// while another request is active.
						if (app.getServerSettings().getServerSearch() == null
								&& app.getServerSettings().getContactSearch() == null) {

							Logger.debug(logTag, "CALL_STATE_IDLE 9");
							Logger.debug(logTag,
									"Create AB search for outgoing missed call...");
							Logger.debug(logTag, "searchRequestActive: "
									+ searchRequestActive);


							requestSearch(true,
							phoneState.getPhoneNumber());

						}

						Logger.debug(logTag, "CALL_STATE_IDLE 10");
						/*
						 * on missed or unanswered call:
						 */
						if (phoneState.isLastCallSuccessful() == false) {
							Logger.debug(logTag, "CALL_STATE_IDLE 11");

							Logger.debug(logTag, "PhoneState on MissedCall: "
									+ phoneState.toString());

							/*
							 * hide WIC
							 */
							wicPresenter.destroy();
							Logger.debug(logTag, "Destroyed from onMissedCall()");
							Logger.debug(logTag, "mSavedNumber: " + savedNumber);


							String number = phoneState.getPhoneNumber();

							Logger.debug(logTag,
									"PhoneState.phoneNumber: : " + number + "");

							if (number == null || number.isEmpty()) {
								Logger.debug(logTag,
										"mSavedNumber is null - hidden number. Don't display anything!");
								// This break leaves only the switch. lastCallState and the phone
								// state are still updated after it, so a hidden number still
								// completes the transition.
								break;
							}

							// The contact lookup chooses the key. Missed incoming calls use
							// "missed_call" or "missed_call_in_contacts"; unanswered outgoing
							// calls use "redial" or "redial_in_contacts".
							Contact contact = ContactApi.getApi().getContactByPhone(context, number);

							// Missed and unanswered calls report a length of "0" to targeting,
							// whatever phoneState holds.
							targeting.setCallLength("0");

							if (phoneState.isIncoming()) {// MISSED CALL

								Logger.debug(logTag, "Missed Call - Number: "
										+ number);

								if (contact == null) {


									Logger.debug(logTag,
											"Missed Call - contact = null ");
									if (ScreenConfig.getInstance(context).isKeyEnabled("missed_call")) {
										Logger.debug(logTag,
												"Missed Call - startActivityAfterMissedCall");
										startActivityAfterMissedCall();
									}


								} else {

									if (ScreenConfig.getInstance(context).isKeyEnabled("missed_call_in_contacts")) {
										Logger.debug(logTag,
												"Missed Call - contact!=null "
														+ contact);
										startActivityAfterMissedCall();
									} else {


										Logger.debug(logTag,
												"Missed Call - else of doom ");
									}
								}
							} else {// NO ANSWER

								Logger.debug(logTag, "No answer - Number: "
										+ number);

								if (contact == null) {


									Logger.debug(logTag,
											"No answer - contact == null ");
									if (ScreenConfig.getInstance(context).isKeyEnabled("redial")) {
										Logger.debug(logTag,
												"No answer - startActivityAfterMissedCall ");
										startActivityAfterMissedCall();
									}

								} else {


									if (ScreenConfig.getInstance(context).isKeyEnabled("redial_in_contacts")) {
										Logger.debug(logTag,
												"No answer - contact != null ");
										startActivityAfterMissedCall();
									} else {


										Logger.debug(logTag,
												"No answer - else of doom ");

									}
								}
							}

						} else {


							/*
							 * Call successful END
							 */

							if (phoneState.isIncoming()) {

								Logger.debug(logTag, "CALL_STATE_IDLE 12");
								Logger.debug(logTag, "Incoming call ended.");

								wicPresenter.destroy();
								Logger.debug(logTag, "Destroyed from onIncomingCallEnded");

								String number = phoneState.getPhoneNumber();

								// A number counts as a contact when getName returns a name. That
								// picks "completed_call_in_contacts" instead of "completed_call".
								int userContact = 0;

								if (ContactApi.getApi().getName(context, number) != null)
									userContact = 1;


								long callLength = phoneState.getCallLength();

								// Targeting receives the length in seconds as a decimal string,
								// for example "65".
								targeting.setCallLength(Long.toString(callLength));

								if (userContact == 0) {


									if (ScreenConfig.getInstance(context).isKeyEnabled("completed_call")) {

										startActivityAfterIncomingCall();
									} else {
										Logger.warning(
												logTag,
												"Not starting activity! ScreenConfig completedCall: "
														+ ScreenConfig.getInstance(context).isKeyEnabled("completed_call"));
									}
								} else {
									if (ScreenConfig.getInstance(context).isKeyEnabled("completed_call_in_contacts")) {

										startActivityAfterIncomingCall();

									} else {
										Logger.warning(
												logTag,
												"Not starting activity! ScreenConfig completed_call_in_contacts: "
														+ ScreenConfig.getInstance(context).isKeyEnabled("completed_call_in_contacts"));
									}
								}
							} else {


								Logger.debug(logTag, "CALL_STATE_IDLE 13");
								Logger.debug(logTag, "Outgoing Call Ended: "
										+ savedNumber + " .Destroying WIC Screen...");

								String number = phoneState.getPhoneNumber();


								Logger.debug(logTag, "Outgoing Call Ended - PhoneState.phoneNumber : "
										+ number + " .Destroying WIC Screen...");

								wicPresenter.destroy();


								Logger.debug(logTag, "Destroyed from onOutgoingCallEnded");


								// The same contact test and key pair as for incoming calls applies
								// here. Both flags are read up front so they can be logged before
								// the decision.
								int userContact = 0;

								if (ContactApi.getApi().getName(context, number) != null)
									userContact = 1;

								long callLength = phoneState.getCallLength();

								Logger.debug(logTag,
										"Setting call length in banners: " + callLength);
								targeting.setCallLength(Long.toString(callLength));

								boolean completedCallEnabled = ScreenConfig.getInstance(context).isKeyEnabled("completed_call");

								Logger.debug(logTag,
										"completed_call_enabled:" + completedCallEnabled);

								boolean completedCallInContactsEnabled = ScreenConfig.getInstance(context).isKeyEnabled("completed_call_in_contacts");

								Logger.debug(logTag,
										"completed_call_in_contacts:" + completedCallInContactsEnabled);

								if (userContact == 0) {


									if (completedCallEnabled) {
										startActivityAfterOutgoingCall();
									}
								} else {
									if (completedCallInContactsEnabled) {
										startActivityAfterOutgoingCall();
									}
								}
							}
						}

						break;

					default:
						break;

					}

					// The state is recorded only after the switch, so the branches above can still
					// compare against the previous state.
					lastCallState = state;

					phoneState.setPhoneState(state);

					Logger.debug(logTag, "CALL_STATE_IDLE 14 mLastState"
							+ lastCallState + ", state: " + state);
				} // end on state change



			} else {
				// pass on to next Handler
				if (next != null) {
					// Intents other than the two call actions are not handled here and pass down
					// the chain.
					next.handle(intent);
				}
			}

		} else {

			// pass on to next Handler
			if (next != null) {
				next.handle(intent);
			}
		}
	}

	/**
	 * Builds a one-item Search with return value 0 from the contact's stored item, or clears the
	 * contact search when there is no contact or no item. The result is also stored as the contact
	 * search in ServerSettings, and the contact name goes to targeting. The startActivityAfter
	 * methods later read that stored search to choose the contact path. Callers take a null return
	 * to mean the number is not a contact.
	 */
	private Search createSearchFromContact(Contact contact) {


		if (contact != null) {
			Search search = new Search();
			// Return value 0 is the same code the waiting threads require from a server search
			// before they use it.
			search.setReturnValue(Integer.valueOf(0));
			Item item = new Item();


			Logger.debug(logTag, "facebookSync false");

			item = ContactApi.getApi().getContactItem(context, contact.getId());

			if (item != null) {

				// An item with no phones gets the current call number with type "unknown", so
				// later code that reads the first phone finds one.
				if (item.getPhones() == null || item.getPhones().size() == 0) {
					Phone phone = new Phone();

					phone.setNumber(phoneState.getPhoneNumber());
					phone.setType("unknown");
					ArrayList<Phone> phones = new ArrayList<>();
					phones.add(phone);
					item.setPhones(phones);
				}



				// Only an empty-string name is replaced by the contact name; a null name is left
				// as it is.
				if (item.getName() != null && item.getName().equals("")) {
					item.setName(contact.getName());
				}



				// The source is marked "contact" so the item can be told apart from server
				// results.
				item.setSource("contact");

				Logger.info(logTag, "createSearchFromContact item: "
						+ item.toString());
				Search.addItem(search, item);

				Logger.info(logTag,
						"createSearchFromContact item getIsBusiness(): "
								+ Search.getFirstItem(search).isBusiness());

				serverSettings.setContactSearch(search);

				Logger.info(logTag, "createSearchFromContact getContactSearch : "
						+ serverSettings.getContactSearch().toString());

				targeting.setContactName(contact.getName());

				Logger.info(logTag, "createSearchFromContact getContactSearch : "
						+ serverSettings.getContactSearch().toString());

				targeting.setContactName(contact.getName());

				return search;
			}
		}
		// Both the stored contact search and the targeting name are cleared, so a previous call's
		// contact cannot leak into this one.
		serverSettings.setContactSearch(null);
		targeting.setContactName(null);
		return null;
	}

	/**
	 * Handles a ringing incoming call: looks up the number and shows the WIC
	 * depending on the case
	 */
	private void handleIncomingCall() {

		Logger.debug(logTag, "Incoming Call - Number: " + incomingNumber);
		Logger.debug(logTag, "Incoming Call - Number from PhoneState: "
				+ phoneState.getPhoneNumber());

		// clear old search info
		serverSettings.setContactSearch(null);
		// Clearing the server search matters for requestSearch, which sends nothing while a server
		// search is still held. Clearing the pending phone keeps an earlier call's number from
		// being reused.
		serverSettings.setServerSearch(null);
		serverSettings.setPendingPhone(null);

		/*
		 * Check if we have any waiting threads
		 */
		if (!threads.isEmpty()) {
			// Threads still waiting from an earlier call are interrupted so they stop waiting for
			// a stale search. The two inner thread classes also drop themselves from the list when
			// interrupted.
			for (Thread t : threads) {
				Logger.debug(logTag, "Interrupting thread " + t.getName());
				t.interrupt();
			}
		}

		// A GUID of "0" counts as not yet initialised. An INIT broadcast limited to this app's
		// package is sent, and this call gets no lookup and no WIC.
		if (app.getServerSettings().getGuid().compareTo("0") == 0) {

			Logger.debug(logTag, " Guid is not set");

			Intent newIntent = new Intent();
			newIntent
					.setAction("com.calldorado.android.intent.INIT");
			newIntent.setPackage(context.getPackageName());
			context.sendBroadcast(newIntent);
		} else {

			String number = phoneState.getPhoneNumber();
			number = PhoneNumberNormalizer.normalize(number);
			// The normalized number is stored as pending before validation, so an invalid number
			// is still recorded even though the method then returns without searching or showing
			// the WIC.
			serverSettings.setPendingPhone(number);
			if (PhoneNumberNormalizer.isValid(number) == false) {
				return;
			}

			Logger.debug(logTag, " Phonenumber is valid");
			Contact contact = ContactApi.getApi().getContactByPhone(context, number);

			// A non-null contact search means the number is in contacts. Otherwise a server search
			// is requested with isAb false, while outgoing calls request with true.
			Search contactSearch = createSearchFromContact(contact);

			serverSettings.setServerSearch(null);

			if (contactSearch == null) {// contact is not on AB

				requestSearch(false,
				number);

			}
			targeting.setPhoneNumber(number);
			// The call length is reset to null at call start, so targeting holds no length from a
			// previous call.
			targeting.setCallLength(null);

			/*
			 * // WIC Handling
			 */

			boolean wicEnabled = ScreenConfig.getInstance(context).isKeyEnabled("wic");
			boolean wicInContactsEnabled = ScreenConfig.getInstance(context).isKeyEnabled("wic_in_contacts");

			// Contacts are shown at once from the contact search. The first stored phone is
			// overwritten with the raw incoming number, and the WIC is shown only when
			// "wic_in_contacts" is enabled.
			if (contactSearch != null) {
				if (wicInContactsEnabled) {
					wicPresenter.showIncoming(context);

					if (Search.hasItems(contactSearch)) {
						if(contactSearch.getItems().get(0).hasPhones()) {
							contactSearch.getItems().get(0).getPhones().get(0)
									.setNumber(incomingNumber);
						}
					}

					wicPresenter.setWicReply(contactSearch);
					wicPresenter.makeVisible();


					wicPresenter.scheduleHide();
				}

			} else {
				// Non-contacts get an empty WIC right away, with a "searching" status while a
				// request is in flight. WicSearchThread fills in the server result once the search
				// completes.
				if (wicEnabled) {

					wicPresenter.showIncoming(context);

					if (XMLAttributes.getInstance(context.getApplicationContext()).isWicSearchTextEnabled()
							&& searchRequestActive) {

						wicPresenter.setStatusAndPhone(LocalizedStrings.getForCurrentLocale()
								.searching, number);
					}

					(new WicSearchThread()).start();
				}

			}

		}

	}

	/**
	 * Handles a call that went off hook without ringing first (an outgoing
	 * call): looks up the number and shows the WIC depending on the case
	 */
	private void handleOutgoingCall() {

		// Mirrors handleIncomingCall, but it uses savedNumber for the contact item and isAb true
		// for the server search, and it sends a priority request for contacts.
		Logger.debug(logTag, "Outgoing Call - Number: " + savedNumber);
		Logger.debug(logTag, "outgoing Call - Number from PhoneState: "
				+ phoneState.getPhoneNumber());

		// clear old search info
		serverSettings.setContactSearch(null);
		serverSettings.setServerSearch(null);
		serverSettings.setPendingPhone(null);

		/*
		 * Check if we have any waiting threads
		 */
		for (Thread t : threads) {
			Logger.debug(logTag, "Interrupting thread " + t.getName());
			t.interrupt();
		}

		if (app.getServerSettings().getGuid().compareTo("0") == 0) {

			Logger.debug(logTag, " Guid is not set! Sending INIT intent.");
			Intent newIntent = new Intent();
			newIntent
					.setAction("com.calldorado.android.intent.INIT");
			newIntent.setPackage(context.getPackageName());
			context.sendBroadcast(newIntent);
		} else {

			/*
			 * Normalize the phone number
			 */
			String number = phoneState.getPhoneNumber();
			number = PhoneNumberNormalizer.normalize(number);
			serverSettings.setPendingPhone(number);

			if (PhoneNumberNormalizer.isValid(number) == false) {
				return;
			}

			Logger.debug(logTag, " Phonenumber is valid");

			Contact contact = ContactApi.getApi().getContactByPhone(context, number);
			Search contactSearch = createSearchFromContact(contact);

			serverSettings.setServerSearch(null);

			if (contactSearch == null) {// contact is not on AB

				requestSearch(true,
				number);
			} else {

				// For a contact no server search is sent. A priority request is sent only when
				// ScreenConfig's cstid differs from its sstid.
				int sstid = ScreenConfig.getInstance(context).getSstid();

				if (ScreenConfig.getInstance(context).getCstid() != sstid) {

					ScreenConfig.getInstance(context).sendPriorityRequest();

				}
			}

			targeting.setPhoneNumber(number);
			targeting.setCallLength(null);

			/*
			 * Start the WIC
			 */
			boolean wicEnabled = ScreenConfig.getInstance(context).isKeyEnabled("wic");
			boolean wicInContactsEnabled = ScreenConfig.getInstance(context).isKeyEnabled("wic_in_contacts");

			Logger.debug(logTag, "wicInContactsEnabled " + wicInContactsEnabled
					+ ", wicEnabled " + wicEnabled);

			// The contact path needs "wic_in_contacts" and shows the contact search with the
			// dialled number. The non-contact path needs "wic" and waits for the server search on
			// WicSearchThread.
			if (contactSearch != null) {

				if (wicInContactsEnabled) {
					if (Search.hasItems(contactSearch)) {
						if(contactSearch.getItems().get(0).hasPhones()) {
							contactSearch.getItems().get(0).getPhones().get(0)
									.setNumber(savedNumber);
						}

					}

					wicPresenter.showIncoming(context);

					wicPresenter.setWicReply(contactSearch);

					wicPresenter.makeVisible();

					wicPresenter.scheduleHide();
				}

			} else {

				if (wicEnabled) {

					wicPresenter.showIncoming(context);

					Logger.debug(logTag, "isWicSearchTextEnabled "
							+ XMLAttributes.getInstance(context.getApplicationContext()).isWicSearchTextEnabled()
							+ ", searchRequestActive " + searchRequestActive);

					/*
					 * Check if we need to show status
					 */
					if (XMLAttributes.getInstance(context.getApplicationContext())
                            .isWicSearchTextEnabled()
							&& searchRequestActive) {
						wicPresenter.setStatusAndPhone(LocalizedStrings.getForCurrentLocale()
								.searching, number);
					}

					(new WicSearchThread()).start();
				} else {
					Logger.warning(logTag, "!!! Wic is disabled in ScreenConfig !!!");
				}

			}

		}

	}

	/**
	 * Starts the banner loading service after a successful outgoing call
	 */
	private void startActivityAfterOutgoingCall() {

		// Builds the intent for the banner loading service. where2go 3 marks an outgoing call,
		// while the incoming variant uses 2, and "time" is the call start formatted as HH:mm in
		// the default locale.
		final Intent i = new Intent(context, BannerLoadingService.class);

		Logger.debug(logTag, "where2go = 3");

		i.putExtra("where2go", 3);

		i.putExtra("missedCall", false);

		i.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(phoneState.getTimeWhenCallWasInitiated()));

		i.putExtra("outgoing", true);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_FROM_BACKGROUND);

		Logger.debug(logTag,"contactSearch from Config (SharedPreferences): "
				+ app.getServerSettings().getContactSearch());

		// Without a contact search, a background thread waits for the server search, so the
		// service starts only after the lookup ends. With a contact search, the service starts
		// immediately.
		if (app.getServerSettings().getContactSearch() == null) {

			// search from ab is null
			new Thread("startActivityAfterSuccessfulOutgoingCall") {

				@Override
				public void run() {

					/*
					 * Store the thread
					 */

					IntentHandlerBase.threads.add(this);
					Logger.debug("ReceiverThread", threads.size()
							+ " running threads after successful outgoing call.");

					Logger.debug(logTag,
							"Lock count startActivityAfterSuccessfulOutgoingCall: "
									+ lock.getHoldCount());
					// wait() needs the monitor of lock, which this block holds. The code that
					// clears searchRequestActive has to notify on the same monitor, or the thread
					// wakes only on interrupt.
					synchronized (lock) {
						Logger.debug(
								logTag,
								"Lock held by startActivityAfterSuccessfulOutgoingCall: "
										+ lock.isHeldByCurrentThread());
						// Waits until the search request clears searchRequestActive or the thread is
						// interrupted. Catching the exception re-sets the interrupt flag, which
						// ends the loop.
						while (searchRequestActive && !this.isInterrupted()) {
							try {
								Logger.debug(
										"ReceiverThread",
										"Thread " + this.getName()
												+ " waiting after successful outgoing call");
								lock.wait();
							} catch (InterruptedException e) {
								interrupt();
								e.printStackTrace();
							}
						}

						Logger.debug(
								"ReceiverThread",
								"Thread " + this.getName()
										+ " released after successful incoming call");
						/*
						 * The serverSearch flag will be set at this moment.
						 * We test if that is still valid (initiated=false).
						 */
						Search serverSearch = app.getServerSettings()
								.getServerSearch();

						Logger.debug("ReceiverThread", "serverSearch="
								+ serverSearch);

						// The result is used only when the search came back with code 0 and the
						// phone is idle when the wait ends. A search that finishes while a new
						// call is active is therefore dropped.
						if (serverSearch != null
								&& serverSearch.getReturnValue() == 0
								&& phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {

							i.putExtra("search", serverSearch);

							Item item = Search.getFirstItem(serverSearch);
							// isBusiness comes from the first item when the search has items and
							// defaults to false otherwise.
							if (Search.hasItems(serverSearch))
								i.putExtra("isBusiness", item.isBusiness());
							else
								i.putExtra("isBusiness", false);

							i.putExtra("isInContacts", false);

							/*
							 * Start the activity service
							 */

							context.startService(i);

							Logger.debug("ReceiverThread",
									"starting activity after successful outgoing call");
						} else {
							if (serverSearch == null) {
								Logger.warning("ReceiverThread",
										"Search was null on successful outgoing call " + this.getName());
							} else {
								Logger.warning("ReceiverThread",
										"Activity will not start as the Phone State is not IDLE or the ret code is not OK!! Server returned code: "
												+ serverSearch.getReturnValue());
							}
						}

					}

					// Removing itself keeps threads holding only live waiters, whether the wait
					// ended normally or through interruption.
					IntentHandlerBase.threads.remove(this);
					Logger.debug("ReceiverThread", threads.size()
							+ " threads running after successfull outgoing call.");
				}

			}.start();

		} else {
			// there is a search from AB

			Search contactSearch = app.getServerSettings().getContactSearch();

			Logger.debug(logTag, "contactSearch=" + contactSearch);

			// The contact search is passed with isInContacts true, and isBusiness is taken from
			// its single item.
			i.putExtra("search", contactSearch);

			Item item = Search.getFirstItem(contactSearch);
			if (Search.hasItems(contactSearch))
				i.putExtra("isBusiness", item.isBusiness());
			else
				i.putExtra("isBusiness", false);

			i.putExtra("isInContacts", true);

			// The service is started only if the line is still idle, so a call that begins in
			// between suppresses the post-call screen.
			if (phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
				/*
				 * Start the activity
				 */
				context.startService(i);

				Logger.debug(logTag,
						"starting activity after successfull outgoing call");
			} else {
				Logger.warning(logTag,
						"Activity will not start as the Phone State is not IDLE! ");
			}
		}

	}

	/**
	 * Starts the banner loading service after a successful incoming call
	 */
	private void startActivityAfterIncomingCall() {

		Logger.debug(logTag, "mSavedNumber: " + savedNumber);

		String number = phoneState.getPhoneNumber();

		Logger.debug(logTag, "PhoneState.phoneNumber: " + number);

		// Hidden numbers get no post-call screen. The method returns before any intent or thread
		// is created.
		if (number == null || number.isEmpty()) {
			Logger.debug(logTag,
					"mSavedNumber is null - hidden number. Don't display anything!");
			return;
		}

		final Intent i = new Intent(context, BannerLoadingService.class);

		Logger.debug(logTag, "where2go = 2");

		// where2go 2 and outgoing false mark an incoming call. The rest matches the outgoing
		// variant.
		i.putExtra("where2go", 2);

		i.putExtra("missedCall", false);

		i.putExtra("time", new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(phoneState.getTimeWhenCallWasInitiated()));

		i.putExtra("outgoing", false);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
				| Intent.FLAG_FROM_BACKGROUND);

		Logger.debug(logTag,"contactSearch from Config (SharedPreferences): "
				+ app.getServerSettings().getContactSearch());

		// Non-contacts wait for the server search on a background thread, while contacts start the
		// service at once with their stored search.
		if (app.getServerSettings().getContactSearch() == null) {

			// search from ab is null
			new Thread("startActivityAfterSuccessfulIncomingCall") {

				@Override
				public void run() {

					/*
					 * Store the thread
					 */
					IntentHandlerBase.threads.add(this);
					// Registered in threads so the next call can interrupt it. It unregisters only
					// at the end of run.
					Logger.debug("ReceiverThread", threads.size()
							+ " running threads after successfull incoming call.");

					Logger.debug(logTag,
							"Lock count startActivityAfterSuccessfulIncomingCall: "
									+ lock.getHoldCount());
					// Holds the monitor of lock, which wait() requires, and re-checks
					// searchRequestActive after each wake-up.
					synchronized (lock) {
						Logger.debug(
								logTag,
								"Lock held by startActivityAfterSuccessfulIncomingCall: "
										+ lock.isHeldByCurrentThread());
						while (searchRequestActive && !this.isInterrupted()) {
							try {
								Logger.debug(
										"ReceiverThread",
										"Thread " + this.getName()
												+ " waiting after successfull incoming call");
								lock.wait();
							} catch (InterruptedException e) {
								interrupt();
								e.printStackTrace();
							}
						}

						Logger.debug(
								"ReceiverThread",
								"Thread " + this.getName()
										+ " released after successfull incoming call");
						/*
						 * The serverSearch flag will be set at this moment.
						 * We test if that is still valid (initiated=false).
						 */
						Search serverSearch = app.getServerSettings()
								.getServerSearch();

						Logger.debug("ReceiverThread", "serverSearch="
								+ serverSearch);
						// Requires return code 0 and an idle phone when the wait ends, the same
						// test as in the outgoing variant.
						if (serverSearch != null
								&& serverSearch.getReturnValue() == 0
								&& phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {

							i.putExtra("search", serverSearch);

							Item item = Search.getFirstItem(serverSearch);
							if (Search.hasItems(serverSearch))
								i.putExtra("isBusiness", item.isBusiness());
							else
								i.putExtra("isBusiness", false);

							i.putExtra("isInContacts", false);

							/*
							 * Start the activity service
							 */

							context.startService(i);

							Logger.debug("ReceiverThread",
									"starting activity after successfull incoming call");
						} else {
							if (serverSearch == null) {
								Logger.warning("ReceiverThread",
										"Search was null on successful incoming call " + this.getName());
							} else {
								Logger.warning("ReceiverThread",
										"Activity will not start as the Phone State is not IDLE or the ret code is not OK! Server returned code: "
												+ serverSearch.getReturnValue());
							}
						}

					}

					IntentHandlerBase.threads.remove(this);
					Logger.debug("ReceiverThread", threads.size()
							+ " threads running after successfull incoming call.");

				}

			}.start();

		} else {
			// there is a search from AB

			Search contactSearch = app.getServerSettings().getContactSearch();

			Logger.debug(logTag, "contactSearch=" + contactSearch);

			i.putExtra("search", contactSearch);

			Item item = Search.getFirstItem(contactSearch);
			if (Search.hasItems(contactSearch))
				i.putExtra("isBusiness", item.isBusiness());
			else
				i.putExtra("isBusiness", false);

			i.putExtra("isInContacts", true);

			// The contact path checks only the idle state, since the contact search always carries
			// return value 0.
			if (phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
				/*
				 * Start the activity service
				 */
				context.startService(i);

				Logger.debug(logTag,
						"starting activity after successfull incoming call");
			} else {
				Logger.warning(logTag,
						"Activity will not start as the Phone State is not IDLE! ");
			}
		}
	}

	// Starts the activity after missed call
	private void startActivityAfterMissedCall() {

		// Three paths. With no contact search, a server search is requested and the thread does
		// not fall back. An incoming call with a contact search starts the service at once. An
		// outgoing call with a contact search still requests a server search, and its thread falls
		// back to the contact search.
		Search contactSearch = app.getServerSettings().getContactSearch();

		if (contactSearch == null) {
			// search from ab is null

			requestSearch(true,
			phoneState.getPhoneNumber());

			// MissedCallThread(false) gets no contact fallback, so a failed server search shows
			// nothing.
			new MissedCallThread(false).start();

		} else {

			if (phoneState.isIncoming()) {// CALL MISSED

				// there is a search from AB

				Logger.debug(logTag, "contactSearch=" + contactSearch);

				final Intent i = new Intent(context,

				BannerLoadingService.class);

				Logger.debug(logTag, "where2go = "
						+ (phoneState.isIncoming() ? 2 : 3));

				// Inside this branch isIncoming() is true, so this evaluates to 2 and "outgoing"
				// to false.
				i.putExtra("where2go", phoneState.isIncoming() ? 2 : 3);

				i.putExtra("missedCall", true);

				i.putExtra("time",
						new SimpleDateFormat("HH:mm", Locale.getDefault())
								.format(phoneState
										.getTimeWhenCallWasInitiated()));

				i.putExtra("outgoing", !phoneState.isIncoming());

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_FROM_BACKGROUND);

				i.putExtra("search", contactSearch);

				Item item = Search.getFirstItem(contactSearch);
				if (Search.hasItems(contactSearch))
					i.putExtra("isBusiness", item.isBusiness());
				else
					i.putExtra("isBusiness", false);

				i.putExtra("isInContacts", true);

				// Started only while idle, so a new call that began in between suppresses the
				// screen.
				if (phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {
					/*
					 * Start the activity service
					 */
					context.startService(i);

					Logger.debug(logTag, "starting activity");
				} else {
					Logger.warning(logTag,
							"Activity will not start as the Phone State is not IDLE! ");
				}

				/*
				 * we have a search from contacts and an outgoing call
				 */
			} else {

				/*
				 * Start thread to wait for server search
				 */
				requestSearch(true,
				phoneState.getPhoneNumber());

				// The true flag lets the thread fall back to the contact search if the server
				// result is missing, not OK, or arrives when the phone is not idle.
				new MissedCallThread(true).start();

			}

		}

	}

	/**
	 * Broadcasts a search request for the given number unless a server search
	 * exists or a request is already active.
	 * 
	 * @param isAb
	 *            passed on as the "isAb" extra
	 * @param pendingPhone
	 *            the number to search for
	 */
	private void requestSearch(boolean isAb, String pendingPhone) {

		// At most one search broadcast is in flight. searchRequestActive is set to true before sending,
		// and the waiting threads block on lock while it stays true.
		if ((app.getServerSettings().getServerSearch() == null)
				&& (searchRequestActive == false)) {

			Intent i = new Intent();

			Logger.debug(logTag, "Lock hasQueuedThreads createSearch 1: "
					+ lock.hasQueuedThreads());

			// Set before the broadcast so waiting threads that start right after block until the
			// search completes. When a server search is already held, nothing is sent and the flag
			// stays as it is, so waiters proceed at once.
			searchRequestActive = true;

			Logger.debug(logTag, "Lock hasQueuedThreads createSearch 2: "
					+ lock.hasQueuedThreads());

			Logger.debug(logTag, "its connected direct send the search!");

			i.putExtra("phone", pendingPhone);

			// The isAb flag is passed through unchanged as an extra. The phone number is sent as
			// given, normalized or not.
			i.putExtra("isAb", isAb);

			i.setAction("com.calldorado.android.intent.SEARCH");
			i.setPackage(context.getPackageName());

			context.sendBroadcast(i);

		}
	}

	/**
	 * Waits for the pending search after a missed or unanswered call and then
	 * starts the banner loading service
	 */
	final class MissedCallThread extends Thread {

		/**
		 * Whether a contact search may stand in for a failed server search. It is also sent as the
		 * isInContacts extra.
		 */
		private final boolean inContacts;

		public MissedCallThread(boolean inContacts) {
			super("StartThreadAfterMissedCall");
			this.inContacts = inContacts;
		}

		/**
		 * Interrupting also unregisters the thread, so a handler that interrupts it for a new call
		 * leaves threads without it.
		 */
		@Override
		public void interrupt() {
			super.interrupt();

			if (this != null) {
				Logger.debug("ReceiverThread", this.getName()
						+ " interrupting - after waiting thread.");

				threads.remove(this);

				Logger.debug("ReceiverThread", threads.size()
						+ " running threads while on missed call.");
			} else {
				Logger.error("ReceiverThread",
						"Couldn't interrupt thread since it's null!");
			}

		}

		@Override
		public void run() {

			/*
			 * Store the thread
			 */
			threads.add(this);

			// Lists the registered threads for logging only. The wait below depends only on the
			// flag and the interrupt state.
			for (Thread t : threads) {

				Logger.debug("ReceiverThread", t.getName()
						+ " running while on missed call.");
			}

			Logger.debug(logTag, "Lock count StartThreadAfterMissedCall: "
					+ lock.getHoldCount());
			synchronized (lock) {
				Logger.debug(logTag,
						"Lock held by StartThreadAfterMissedCall: "
								+ lock.isHeldByCurrentThread());
				// Waits on lock's monitor while a search is in flight. A caught
				// InterruptedException calls interrupt again, which sets the flag and unregisters
				// the thread, so the loop ends.
				while (searchRequestActive && !this.isInterrupted()) {
					try {
						Logger.debug("ReceiverThread", this.getName()
								+ " waiting on missed call");
						lock.wait();
					} catch (InterruptedException e) {
						interrupt();
						Logger.debug("ReceiverThread",
								"Thread " + this.getName() + " exception");
						e.printStackTrace();
					}
				}

				Logger.debug("ReceiverThread", this.getName()
						+ " released on missed call");
				/*
				 * The serverSearch flag will be set at this moment. We test if
				 * that is still valid (initiated=false).
				 */
				Search serverSearch = app.getServerSettings()
						.getServerSearch();

				// A server search with code 0 on an idle phone is preferred. Otherwise only a
				// thread created with inContacts true falls back to the stored contact search.
				if (serverSearch != null && serverSearch.getReturnValue() == 0
						&& phoneState.getPhoneState() == TelephonyManager.CALL_STATE_IDLE) {

					Logger.debug("ReceiverThread",
							"serverSearch on missed call:" + serverSearch);

					startActivityWithSearch(serverSearch);

				} else {

					if (inContacts) {
						Logger.debug("ReceiverThread",
								"contactSearch on missed call:"
										+ app.getServerSettings().getContactSearch());

						Logger.debug("ReceiverThread",
								"serverSearch on missed call:" + serverSearch);

						// The stored contact search may be null here; startActivityWithSearch then
						// logs a warning instead of starting the service.
						startActivityWithSearch(app.getServerSettings().getContactSearch());

					} else {
						if (serverSearch == null) {
							Logger.warning("ReceiverThread",
									"Search was null on missed call " + this.getName());
						} else {
							Logger.warning("ReceiverThread",
									"Activity will not start as the Phone State is not IDLE or ret code is not OK! Server returned code: "
											+ serverSearch.getReturnValue());
						}
					}
				}
			}

			// Removing again after a normal finish keeps the list in step when no interrupt
			// happened.
			threads.remove(this);

			for (Thread t : threads) {

				Logger.debug("ReceiverThread", t.getName()
						+ " running while on missed call.");
			}
		}

		private void startActivityWithSearch(Search search) {

			// Needs a non-empty call number and a non-null search. If either is missing, only a
			// warning is logged.
			if (!phoneState.getPhoneNumber().isEmpty() && search != null) {
				final Intent i = new Intent(context,

				BannerLoadingService.class);

				Logger.debug(logTag, "where2go = "
						+ (phoneState.isIncoming() ? 2 : 3));

				// Direction comes from phoneState, so an incoming missed call gets where2go 2 and
				// outgoing false, and an unanswered outgoing call gets 3 and true.
				i.putExtra("where2go", phoneState.isIncoming() ? 2 : 3);

				i.putExtra("missedCall", true);

				i.putExtra("time",
						new SimpleDateFormat("HH:mm", Locale.getDefault())
								.format(phoneState
										.getTimeWhenCallWasInitiated()));

				i.putExtra("outgoing", !phoneState.isIncoming());

				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
						| Intent.FLAG_FROM_BACKGROUND);

				// The contact search wins over the server result when one is held and the server has
				// no first item or one that is not a business. It also wins when the server returned
				// exactly one item.
				if ((app.getServerSettings().getContactSearch() != null
						&& (Search.getFirstItem(search) == null || !Search.getFirstItem(search).isBusiness()))
						|| (app.getServerSettings().getContactSearch() != null
						&& search.getItems().size() == 1)) {

					// For example, with a contact search held and a server result whose first item
					// is a business among two items, neither condition holds, so the server search
					// is sent with isBusiness true.
					i.putExtra("isBusiness", false);
					i.putExtra("search", app.getServerSettings().getContactSearch());
				} else {
					// Without a first item, or without items, isBusiness falls back to false.
					Item item = Search.getFirstItem(search);
					if (item != null) {
						if (Search.hasItems(search))
							i.putExtra("isBusiness", item.isBusiness());
						else
							i.putExtra("isBusiness", false);
					} else {
						i.putExtra("isBusiness", false);
					}

					i.putExtra("search", search);
				}

				// isInContacts reflects the constructor flag, not whether the contact search was
				// the one chosen.
				i.putExtra("isInContacts", inContacts);

				/*
				 * Start the activity service
				 */

				context.startService(i);

				Logger.debug("ReceiverThread", "starting activity");
			} else {
				Logger.warning(logTag,
						"Something went wrong! phoneState.getPhoneNumber(): "
								+ phoneState.getPhoneNumber() + ", search: "
								+ search);
			}
		}
	}

	/**
	 * Waits for the server search started by handleIncomingCall or handleOutgoingCall, then shows
	 * the result on the WIC that is already visible. The WIC calls are posted to the main looper
	 * because run executes on this worker thread.
	 */
	final class WicSearchThread extends Thread {

		public WicSearchThread() {
			super("ShowServerSearchOnWIC");
		}

		@Override
		public void interrupt() {
			// Like MissedCallThread, interrupting also removes the thread from threads, so the
			// next call's cleanup does not see it again.
			super.interrupt();

			if (this != null) {
				Logger.debug("ReceiverThread", this.getName()
						+ " interrupting on WIC");

				threads.remove(this);

				Logger.debug("ReceiverThread", threads.size()
						+ " running threads while on WIC.");
			} else {
				Logger.error("ReceiverThread",
						"Couldn't interrupt thread since it's null!");
			}

		}

		@Override
		public void run() {

			/*
			 * Store the thread
			 */
			threads.add(this);

			Logger.debug("ReceiverThread", threads.size() + " running threads.");

			Logger.debug(logTag, "Lock count ShowServerSearchOnWIC: "
					+ lock.getHoldCount());
			synchronized (lock) {
				Logger.debug(logTag, "Lock held by ShowServerSearchOnWIC: "
						+ lock.isHeldByCurrentThread());

				// Same wait as the other threads: it blocks on lock while the search is in flight
				// and ends early when interrupted.
				while (searchRequestActive && !this.isInterrupted()) {
					try {

						Logger.debug("ReceiverThread",
								"Thread " + this.getName() + " waiting on WIC");
						lock.wait();
					} catch (InterruptedException e) {
						interrupt();
						e.printStackTrace();
					}
				}

				Logger.debug("ReceiverThread",
						"Thread " + this.getName() + " released on WIC");

				final Search serverSearch = app.getServerSettings()
						.getServerSearch();


				// Unlike the post-call threads, this one checks neither the return code nor the
				// phone state. Any non-null server search is shown.
				if (serverSearch != null) {

					new Handler(context.getMainLooper())
							.post(new Runnable() {

								@Override
								public void run() {

									/*
									 * Set status for unknown
									 */

									if (Search.getFirstItem(serverSearch) == null) {
										wicPresenter.setStatusAndPhone(
												LocalizedStrings.getForCurrentLocale().noResultsMessage, phoneState.getPhoneNumber());
									} else {
										wicPresenter.setWicReply(serverSearch);
									}
									// Both outcomes make the WIC visible and schedule its hiding,
									// so it never stays on screen indefinitely.
									wicPresenter.makeVisible();
									wicPresenter.scheduleHide();
								}
							});
				} else {

					Logger.warning("ReceiverThread",
							"Search was null in WIC " + this.getName());
				}
			}

			// Unregisters after the wait, whether or not a search arrived.
			threads.remove(this);

			Logger.debug("ReceiverThread", threads.size()
					+ " running threads while on WIC.");
		}
	}

}
