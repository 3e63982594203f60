/*
 * Provides one process-wide SQLite store for events, re-engagements, client re-engagement
 * customisations and stored Calldorado XML, reached through getInstance. Each data method wraps
 * its table-object calls in a task on a single-thread executor, so all database work runs one task
 * at a time in submission order while the caller blocks on the Future for the result. Inside the
 * task the calls run in a transaction that commits only when they return without throwing. An
 * SQLException is logged and becomes a default result, and any other exception or an interrupted
 * wait is caught around get and also yields a default. All table objects share one writable
 * handle, which closeDb closes and openDb reopens, rebuilding the table objects.
 * getJoinReEngagements merges a stored re-engagement with its client customisation, and
 * getAllEventsAsJSON flattens events into a JSON array of key=value strings.
 */
package com.calldorado.android.db.cristian;

import android.content.Context;
import android.graphics.Color;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calldorado.data.CalldoradoXML;
import com.calldorado.data.ReEngagement;

import app.callerid.CallerIdDatabase;
import app.callerid.EventDao;
import app.callerid.Logger;
import app.callerid.ReEngagementDao;
import app.callerid.ReEngagementStore;
import app.callerid.XmlStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SqliteStorage
{
	/**
	 * Log tag passed to every Logger call in this class: the fully qualified class name.
	 */
	private static final String className = SqliteStorage.class.getName();
	/**
	 * The one writable handle behind all four table objects. Tasks on the executor thread read it,
	 * while openDb replaces it from the calling thread.
	 */
	private SQLiteDatabase database;
	/**
	 * A single worker thread, so queued tasks run strictly one after another in submission order
	 * and two transactions never run at once on the shared handle. It is created with the
	 * singleton, and closeDb does not shut it down.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Each of the four table objects wraps the current database handle; openDb recreates all of
	 * them together.
	 */
	private EventDao eventTable;
	private ReEngagementStore reEngagementTable;
	private ReEngagementDao reEngagementClientTable;
	private XmlStore calldoradoXmlTable;

	/**
	 * volatile makes the fully built instance visible to threads that read it in the unlocked
	 * first check of getInstance.
	 */
	private static volatile SqliteStorage instance = null;


	/**
	 * Private so that getInstance is the only way to build the store. The writable database is
	 * opened on whichever thread first calls getInstance, not on the executor.
	 */
	private SqliteStorage(Context context)
	{

		// The writable database is opened here and shared by every table object below; openDb
		// replaces both after closeDb.
		CallerIdDatabase callerIdDatabase = new CallerIdDatabase(context);
		database = callerIdDatabase.getWritableDatabase();
		// Logs whether the freshly opened handle reports itself open.
		Logger.info(className, "SQLiteBO created, db open status: " + database.isOpen());

		eventTable = new EventDao(database);
		reEngagementTable = new ReEngagementStore(database);
		reEngagementClientTable = new ReEngagementDao(database);
		calldoradoXmlTable = new XmlStore(database);

	}

	public static SqliteStorage getInstance(Context context)
	{
		// Lazy singleton. The second null check inside the lock keeps two racing callers from each
		// building their own SqliteStorage. Only the first caller's Context is used; later contexts are
		// ignored.
		if (instance == null)
		{
			synchronized (SqliteStorage.class)
			{
				if (instance == null) instance = new SqliteStorage(context);
			}
		}
		return instance;
	}

	/**
	 * Closes the shared handle only if it is open, so a second call does nothing. The table
	 * objects keep the closed handle until openDb replaces them, and the executor thread stays
	 * alive.
	 */
	public void closeDb()
	{
		if (database.isOpen())
		{
			Logger.debug(className, "SQLiteBo closed.");
			database.close();
		}
	}

	/**
	 * Does nothing while the handle is still open, so calling it on an open store keeps the
	 * current table objects. The context given here may differ from the one first passed to
	 * getInstance.
	 */
	public void openDb(Context context)
	{
		// Reopens a closed database and hands the new handle to new table objects
		if (database != null && !database.isOpen())
		{
			database = new CallerIdDatabase(context).getWritableDatabase();
			eventTable = new EventDao(database);
			reEngagementTable = new ReEngagementStore(database);
			reEngagementClientTable = new ReEngagementDao(database);
			calldoradoXmlTable = new XmlStore(database);
		}
	}

	//region Events section
	public long insertEvent(final EventModel event)
	{
		// Returns the id from eventTable.insert, or -1 if that insert throws an SQLException. If
		// the wait is interrupted or the task throws any other exception, it returns 0 instead.
		// The calling thread blocks until the executor has finished every earlier task and then
		// this one.
		Logger.debug(className, "INSERTING_EVENT:" + event.toString());
		Future<Long> futureNewId = executor.submit(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception
			{
				return runInTransaction();
			}

			private Long runInTransaction() throws Exception
			{
				// -1 survives as the result when insert throws, because the assignment below never
				// completes.
				long newId = -1;

				try
				{
					// Begin, mark successful, end: endTransaction commits only if
					// setTransactionSuccessful ran, so an exception from insert leaves nothing
					// written.
					database.beginTransaction();
					newId = eventTable.insert(event);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error inserting event (transaction rolled back)", sqlException);
				}
				finally
				{
					// In finally so the transaction is ended on every path, including exceptions
					// other than SQLException. Those then leave call and surface as
					// ExecutionException from get below.
					database.endTransaction();
				}

				return newId;
			}
		});

		long genNewId;
		try
		{
			// get blocks the caller until the task completes. Calling any of these methods from a
			// task already running on this executor would make it wait on a task queued behind
			// itself, and it would never return.
			genNewId = futureNewId.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, e.getMessage());
			genNewId = 0;
		}

		return genNewId;
	}

	/**
	 * Returns the row count reported by deleteAll. A rolled-back delete and a failed wait both
	 * give 0, the same value as an empty table, so callers cannot tell them apart.
	 */
	public int removeAllEvents()
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				int deletedRows = 0;
				try
				{
					database.beginTransaction();
					deletedRows = eventTable.deleteAll();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error removing events (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int deletedRows;
		try
		{
			deletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, e.getMessage());
			deletedRows = 0;
		}

		return deletedRows;
	}

	/**
	 * Always returns a new, non-null list. The task's rows are copied into it, and it stays empty
	 * when the read throws, the wait is interrupted, or the task fails.
	 */
	public List<EventModel> getAllEventsAsList()
	{

		Future<List<EventModel>> totalEvents = executor.submit(new Callable<List<EventModel>>()
		{
			@Override
			public List<EventModel> call() throws Exception
			{
				return runInTransaction();
			}

			private ArrayList<EventModel> runInTransaction() throws Exception
			{
				ArrayList<EventModel> events = new ArrayList<>();

				try
				{
					// Even this read is wrapped in a transaction, like the writes. With the single
					// executor it cannot interleave with any other queued operation.
					database.beginTransaction();
					events.clear();
					events.addAll(eventTable.getAll());
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error removing events (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return events;
			}
		});

		List<EventModel> returnedEventsList = new ArrayList<>();
		try
		{
			returnedEventsList.addAll(totalEvents.get());
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, e.getMessage());
		}

		return returnedEventsList;
	}

	/**
	 * Builds one object per event with the keys time and info, where info is a semicolon-separated
	 * list of key=value pairs. An empty store or a failed read gives an empty JSONArray.
	 */
	public JSONArray getAllEventsAsJSON()
	{
		List<EventModel> list = new ArrayList<>(getAllEventsAsList());
		JSONArray arr = new JSONArray();

		for (EventModel ev : list)
		{
			JSONObject obj = new JSONObject();
			try
			{
				// time holds whatever getDate returns, stored by JSONObject as is.
				obj.put("time", ev.getDate());

				// Enum names are lower-cased with Locale.US so the text does not depend on the
				// device locale, where rules such as Turkish dotted and dotless i would change the
				// result. A constant named ABC becomes abc. Booleans print as true or false, and
				// datasource id and phone are appended through string concatenation.
				String info = "action="
						+ ev.getAction().name().toLowerCase(Locale.US)
						+ ";incoming="
						+ ev.isIncoming()
						+ ";business="
						+ ev.isBusiness()
						+ ";phonebook="
						+ ev.isPhonebook()
						+ ";screen="
						+ ev.getScreen().name().toLowerCase(Locale.US)
						+ ";datasource_id="
						+ ev.getDatasourceId()
						+ ";phone="
						+ ev.getPhone();

				// Only REVIEW events carry rating and review. URLEncoder with UTF-8 turns ';' into
				// %3B, '=' into %3D and spaces into '+', so a review "a;b c" becomes "a%3Bb+c" and
				// cannot be read as extra pairs.
				if (ev.getAction() == EventModel.EventAction.REVIEW)
				{
					info += ";rating=" + ev.getRating();
					info += ";review=" + URLEncoder.encode(ev.getReview(), "UTF-8");
				}
				obj.put("info", info);
				// The object is added only after info is fully built. If one of the caught
				// exceptions is thrown for an event, only that event is skipped and the loop
				// continues with the next.
				arr.put(obj);
			}
			catch (JSONException | UnsupportedEncodingException e)
			{
				e.printStackTrace();
				Logger.error(className, e.getMessage());
			}
		}
		return arr;
	}
	//endregion

	//region ReEngagement section
	/**
	 * Inserts a re-engagement into the data base
	 *
	 * @param reEngagement <code>ReEngagement</code> to be inserted
	 * @return <code>long</code>: -1 if the transactions were rolled back or the row Id if the re-engagenet was added succesfully
	 */
	public long insertReEngagement(final ReEngagement reEngagement)
	{
		// Both failure paths return -1: a rolled-back insert keeps the initial value, and a failed
		// wait sets it explicitly. Otherwise the result is the id from reEngagementTable.insert.
		Logger.debug(className, "INSERTING_RE_ENGAGEMENT:" + reEngagement.toString());
		Future<Long> futureNewId = executor.submit(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception
			{
				return runInTransaction();
			}

			private Long runInTransaction() throws Exception
			{
				long newId = -1;

				try
				{
					database.beginTransaction();
					newId = reEngagementTable.insert(reEngagement);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error inserting re-engagement (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return newId;
			}
		});

		long genNewId;
		try
		{
			genNewId = futureNewId.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, e.getMessage());
			genNewId = -1;
		}

		return genNewId;
	}

	/**
	 * Returns deleteAll's count, or 0 on a rolled-back delete or failed wait. The wait-failure
	 * path only prints the stack trace and writes no log line.
	 */
	public int removeAllReEngagements()
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				int deletedRows = 0;

				try
				{
					database.beginTransaction();
					// Only reEngagementTable is cleared here. Client customisations in
					// reEngagementClientTable are removed separately by
					// removeAllReEngagementsClient.
					deletedRows = reEngagementTable.deleteAll();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error removing re-engagements (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int deletedRows;
		try
		{
			deletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			deletedRows = 0;
		}

		return deletedRows;
	}

	/**
	 * Returns a fresh list, which is empty when the table is empty, the read throws an
	 * SQLException, or the wait fails. That last case is not logged.
	 */
	public List<ReEngagement> getAllReEngagementsAsList()
	{
		Future<List<ReEngagement>> futureEngagements = executor.submit(new Callable<List<ReEngagement>>()
		{
			@Override
			public List<ReEngagement> call() throws Exception
			{
				return runInTransaction();
			}

			private ArrayList<ReEngagement> runInTransaction() throws Exception
			{
				ArrayList<ReEngagement> engagements = new ArrayList<>();

				try
				{
					database.beginTransaction();
					engagements.clear();
					engagements.addAll(reEngagementTable.getAll());
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error retrieving re-engagements (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return engagements;
			}
		});

		List<ReEngagement> returnedList = new ArrayList<>();

		try
		{
			returnedList.addAll(futureEngagements.get());
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}

		return returnedList;
	}

	/**
	 * Retrieves a re-engagement with the specified ID
	 *
	 * @param id ID of the re-engagement
	 * @return the <code>ReEngagement</code> object or null, if an error occurred
	 */
	public ReEngagement getReEngagementWithId(final String id)
	{
		// Returns the result of getById, or null if getById throws an SQLException or the wait
		// fails. Both failure paths log the id.
		Future<ReEngagement> futureEngagement = executor.submit(new Callable<ReEngagement>()
		{
			@Override
			public ReEngagement call() throws Exception
			{
				return runInTransaction();
			}

			private ReEngagement runInTransaction() throws Exception
			{
				ReEngagement engagement = null;

				try
				{
					database.beginTransaction();
					engagement = reEngagementTable.getById(id);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving the re-engagement with id " + id);
				}
				finally
				{
					database.endTransaction();
				}

				return engagement;
			}
		});

		ReEngagement returnedReEngagement;

		try
		{
			returnedReEngagement = futureEngagement.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving the re-engagement with id " + id);
			returnedReEngagement = null;
		}

		return returnedReEngagement;
	}

	/**
	 * Removes the re-engagement with the specified ID
	 *
	 * @param id ID of the re-engagement
	 * @return <code>int</code> no. of removed rows
	 */
	public int removeReEngagementWithID(final String id)
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				// Starting at -1 lets a rolled-back delete be told apart from a delete that
				// matched 0 rows. The failed-wait path below also returns -1.
				int deletedRows = -1;

				try
				{
					database.beginTransaction();
					deletedRows = reEngagementTable.deleteById(id);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					// An SQL failure here is logged at debug level, while the thread failure below
					// is logged at error level.
					Logger.debug(className, "Error while removing re-engagement with id " + id);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int returnedDeletedRows;

		try
		{
			returnedDeletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread removing re-engagement with id " + id);
			returnedDeletedRows = -1;
		}

		return returnedDeletedRows;
	}

	/**
	 * Retrieves a list of re-engagements with the specified listID
	 *
	 * @param listID ID of the list of re-engagements
	 * @return <code>List[ReEngagement]</code>
	 */
	public List<ReEngagement> getReEngagementsInList(final String listID)
	{
		// Returns the rows getByListId selects for listID. A rolled-back read or failed wait gives
		// an empty list, and the failed wait is not logged.
		Future<ArrayList<ReEngagement>> futureEngagements = executor.submit(new Callable<ArrayList<ReEngagement>>()
		{
			@Override
			public ArrayList<ReEngagement> call() throws Exception
			{
				return runInTransaction();
			}

			private ArrayList<ReEngagement> runInTransaction() throws Exception
			{
				ArrayList<ReEngagement> engagements = new ArrayList<>();

				try
				{
					database.beginTransaction();
					// Rows are appended to a list created inside this task, so nothing is returned
					// from a read that throws.
					engagements.addAll(reEngagementTable.getByListId(listID));
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving the re-engagement list for list with id " + listID);
				}
				finally
				{
					database.endTransaction();
				}

				return engagements;
			}
		});

		List<ReEngagement> returnedEngagements = new ArrayList<>();

		try
		{
			returnedEngagements.addAll(futureEngagements.get());
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
		}

		return returnedEngagements;
	}

	/**
	 * Removes the list of re-engagements with the specified list ID
	 *
	 * @param listID ID of the list of re-engagements
	 * @return <code>int</code> no. of removed rows
	 */
	public int removeReEngagementsInList(final String listID)
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				// Returns the count from deleteByListId, or -1 for a rolled-back delete or failed
				// wait. The failed wait is not logged.
				int deletedRows = -1;

				try
				{
					database.beginTransaction();
					deletedRows = reEngagementTable.deleteByListId(listID);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.debug(className, "Error while removing re-engagement in list with id " + listID);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int returnedDeletedRows;

		try
		{
			returnedDeletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			returnedDeletedRows = -1;
		}

		return returnedDeletedRows;
	}

	/**
	 * Removes all the re-engagements that ended before the specified date
	 *
	 * @param endDate <code>Date</code> the threshold date
	 * @return <code>int</code> number of rows removed
	 */
	public int removeReEngagementsOlderThan(final Date endDate)
	{
		// deleteExpired decides which rows count as ended before endDate. This method adds the
		// transaction, the single-thread queue and -1 as the failure value.
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				int deletedRows = -1;

				try
				{
					database.beginTransaction();
					deletedRows = reEngagementTable.deleteExpired(endDate);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					// endDate enters the message through Date.toString.
					Logger.debug(className, "Error while removing re-engagements older then " + endDate);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int returnedDeletedRows;

		try
		{
			returnedDeletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread removing re-engagements older then " + endDate);
			returnedDeletedRows = -1;
		}

		return returnedDeletedRows;
	}

	/**
	 * Retrieves the list ID of an existing list of re-engagements.
	 *
	 * @return <code>String</code> list ID
	 */
	public String getReEngagementListID()
	{
		Future<String> futureListID = executor.submit(new Callable<String>()
		{
			@Override
			public String call() throws Exception
			{
				return runInTransaction();
			}

			private String runInTransaction() throws Exception
			{
				// "0" is the fallback when getFirstListId throws an SQLException or the wait
				// fails. Any value getFirstListId returns, including null, is passed through
				// unchanged.
				String listId = "0";

				try
				{
					database.beginTransaction();
					listId = reEngagementTable.getFirstListId();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.debug(className, "Error while retrieving re-engagements list id");
				}
				finally
				{
					database.endTransaction();
				}

				return listId;
			}
		});

		String returnedListId;

		try
		{
			returnedListId = futureListID.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving re-engagements list id");
			returnedListId = "0";
		}

		return returnedListId;
	}
	//endregion

	//region ReEngagementClient section

	/**
	 * Inserts a re-engagement, from client into the data base
	 *
	 * @param client <code>ReEngagementClient</code> to be inserted
	 * @return <code>long</code>: -1 if the transactions were rolled back or the row Id if the re-engagenet was added succesfully
	 */
	public long insertReEngagementClient(final ReEngagementClient client)
	{
		// Writes to reEngagementClientTable, which getJoinReEngagements reads its overrides from.
		// Returns the new row id, or -1 on a rolled-back insert or failed wait.
		Logger.debug(className, "INSERTING_RE_ENGAGEMENT_CLIENT:" + client.toString());
		Future<Long> futureNewId = executor.submit(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception
			{
				return runInTransaction();
			}

			private Long runInTransaction() throws Exception
			{
				long newId = -1;

				try
				{
					database.beginTransaction();
					// An SQLException here skips setTransactionSuccessful, so endTransaction rolls
					// the insert back and -1 is returned.
					newId = reEngagementClientTable.insert(client);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error inserting re-engagement from client (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return newId;
			}
		});

		long genNewId;
		try
		{
			genNewId = futureNewId.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread inserting re-engagement from client");
			genNewId = -1;
		}

		return genNewId;
	}

	/**
	 * Removes all the re-engagements from client
	 *
	 * @return <code>int</code> number of rows removed
	 */
	public int removeAllReEngagementsClient()
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				// Returns deleteAll's count, or 0 on failure, the same value as an empty client
				// table. Stored re-engagements in reEngagementTable are not touched.
				int deletedRows = 0;

				try
				{
					database.beginTransaction();
					deletedRows = reEngagementClientTable.deleteAll();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error removing re-engagements (transaction rolled back)");
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int deletedRows;
		try
		{
			deletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread removing all client re-engagements");
			deletedRows = 0;
		}

		return deletedRows;
	}

	/**
	 * Retrieves all re-engagements from client
	 *
	 * @return <code>List[ReEngagementClient]</code>
	 */
	public List<ReEngagementClient> getAllReEngagementsClientAsList()
	{
		Future<List<ReEngagementClient>> futureEngagements = executor.submit(new Callable<List<ReEngagementClient>>()
		{
			@Override
			public List<ReEngagementClient> call() throws Exception
			{
				return runInTransaction();
			}

			private ArrayList<ReEngagementClient> runInTransaction() throws Exception
			{
				// Returns a fresh list, which is empty when the client table is empty, the read
				// throws an SQLException, or the wait fails.
				ArrayList<ReEngagementClient> engagements = new ArrayList<>();

				try
				{
					database.beginTransaction();
					engagements.clear();
					engagements.addAll(reEngagementClientTable.getAll());
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving re-engagements from client (transaction rolled back)");
				}
				finally
				{
					database.endTransaction();
				}

				return engagements;
			}
		});

		List<ReEngagementClient> returnedList = new ArrayList<>();

		try
		{
			returnedList.addAll(futureEngagements.get());
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving re-engagements from client");
		}

		return returnedList;
	}

	/**
	 * Retrieves a re-engagement from client with the specified name
	 *
	 * @param name name of the re-engagement
	 * @return the <code>ReEngagementClient</code> object or null, if an error occurred
	 */
	public ReEngagementClient getReEngagementClientWithName(final String name)
	{
		// The name is handed to findById, so the client table is keyed by name. Returns findById's
		// result, or null if it throws an SQLException or the wait fails.
		Future<ReEngagementClient> futureEngagement = executor.submit(new Callable<ReEngagementClient>()
		{
			@Override
			public ReEngagementClient call() throws Exception
			{
				return runInTransaction();
			}

			private ReEngagementClient runInTransaction() throws Exception
			{
				ReEngagementClient engagement = null;

				try
				{
					database.beginTransaction();
					engagement = reEngagementClientTable.findById(name);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving the re-engagement client with name " + name);
				}
				finally
				{
					database.endTransaction();
				}

				return engagement;
			}
		});

		ReEngagementClient returnedReEngagement;

		try
		{
			returnedReEngagement = futureEngagement.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving the re-engagement client with name " + name);
			returnedReEngagement = null;
		}

		return returnedReEngagement;
	}

	/**
	 * Removes the re-engagement from client with the specified NAME
	 *
	 * @param name name of the re-engagement
	 * @return <code>int</code> no. of removed rows
	 */
	public int removeReEngagementClientWithName(final String name)
	{
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				// The name is the key given to deleteById. Returns the deleted count, or -1 on a
				// rolled-back delete or failed wait.
				int deletedRows = -1;

				try
				{
					database.beginTransaction();
					deletedRows = reEngagementClientTable.deleteById(name);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.debug(className, "Error while removing re-engagement client with name " + name);
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int returnedDeletedRows;

		try
		{
			returnedDeletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread removing re-engagement client with name " + name);
			returnedDeletedRows = -1;
		}

		return returnedDeletedRows;
	}
	//endregion

	//region CrossOps section

	/**
	 * Retrieves the client re-engagement with the specified name and joins it with the new re-engagement. </br>
	 * The method prioritizes client re-engagement customisations.<p>
	 * If there is no client re-engagement with the specified name, null is returned
	 *
	 * @param name Name of the client re-engagement that needs to be joined
	 * @return The desired JOIN <code>ReEngagement</code> (client customizations over the new re-engagement) or null
	 */
	public ReEngagement getJoinReEngagements(final String name)
	{
		// Both rows are read inside one task and one transaction. No other queued operation can
		// change either table between the two lookups.
		Future<ReEngagement> futureNewEngagement = executor.submit(new Callable<ReEngagement>()
		{
			@Override
			public ReEngagement call() throws Exception
			{
				return runInTransaction();
			}

			private ReEngagement runInTransaction() throws Exception
			{
				ReEngagement newEngagement = null;

				try
				{
					database.beginTransaction();
					// The stored row is looked up by the same name that keys the client row. For
					// example, a client row with a null message, Color.WHITE text and a custom
					// border colour yields the stored message and text colour with the client's
					// border colour.
					ReEngagement existing = reEngagementTable.getByName(name);
					ReEngagementClient clientEngagement = reEngagementClientTable.findById(name);
					// Each client field wins unless it holds its "not set" marker: null for the
					// bitmap, prefix path and message, COLOR_RED_LIGHT for button background,
					// COLOR_RED_DARK for border, and Color.WHITE for text color. In those cases the stored
					// re-engagement's value is used. Id, type, dates, list id and app-icon flag always come
					// from the stored row, and the name always from the client row.
					newEngagement = new ReEngagement(
							existing.getId(),
							clientEngagement.getName(),
							existing.getType(),
							clientEngagement.getBitmapAsByteArray() != null ? clientEngagement.getBitmapAsByteArray() : existing.getImage(),
							clientEngagement.getPrefixPath() != null ? clientEngagement.getPrefixPath() : existing.getDeepLink(),
							clientEngagement.getMessage() != null ? clientEngagement.getMessage() : existing.getMessage(),
							existing.getStartDate(),
							existing.getEndDate(),
							existing.getListId(),
							clientEngagement.getBtnBackgroundColor() != ReEngagementClient.COLOR_RED_LIGHT ? clientEngagement.getBtnBackgroundColor() : existing.getButtonBackgroundColor(),
							clientEngagement.getBtnBorderColor() != ReEngagementClient.COLOR_RED_DARK ? clientEngagement.getBtnBorderColor() : existing.getButtonBorderColor(),
							clientEngagement.getBtnTextColor() != Color.WHITE ? clientEngagement.getBtnTextColor() : existing.getButtonTextColor(),
							existing.isShowAppIcon());

					// Reached only after both lookups returned objects and the merged object was
					// built. If either lookup returns null, dereferencing it throws a
					// NullPointerException, which is not an SQLException. The finally still ends
					// the transaction, get reports the exception as ExecutionException, and the
					// method returns null.
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.debug(className, "Error while joining re-engagements");
				}
				finally
				{
					database.endTransaction();
				}

				return newEngagement;
			}
		});

		ReEngagement returnedNewEngagement;
		try
		{
			returnedNewEngagement = futureNewEngagement.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			// Every failed join, including the missing-row case above, is logged at debug level
			// only.
			Logger.debug(className, "Error on the thread with joining re-engagements");
			returnedNewEngagement = null;
		}

		return returnedNewEngagement;
	}

	/**
	 * Retrieves the next re-engagement to be shown for the specified date and list
	 *
	 * @param date Date
	 * @param listID ID of the list of re-engagements
	 * @return <code>ReEngagement</code> object or null if no re-engagement was found
	 */
	public ReEngagement getNextReEngagementForDate(final Date date, final String listID)
	{
		// getNextForDisplay decides which row counts as next for date and listID. Neither failure
		// path prints a stack trace: both log an error with the date and return null.
		Future<ReEngagement> futureNewEngagement = executor.submit(new Callable<ReEngagement>()
		{
			@Override
			public ReEngagement call() throws Exception
			{
				return runInTransaction();
			}

			private ReEngagement runInTransaction() throws Exception
			{
				ReEngagement newEngagement = null;

				try
				{
					database.beginTransaction();
					// A read that returns no row passes its result straight through, whatever
					// getNextForDisplay gives.
					newEngagement = reEngagementTable.getNextForDisplay(date, listID);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					Logger.error(className, "Error retrieving the NEXT for date " + date);
				}
				finally
				{
					database.endTransaction();
				}

				return newEngagement;
			}
		});

		ReEngagement returnedNewEngagement;
		try
		{
			returnedNewEngagement = futureNewEngagement.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			Logger.error(className, "Error on the thread retrieving the NEXT for date " + date);
			returnedNewEngagement = null;
		}

		return returnedNewEngagement;
	}
	//endregion

	//region CalldoradoXML section
	public CalldoradoXML getCalldoradoXML(final String xlid)
	{
		// Looks up the stored XML by xlid through getByXlid. Returns its result, or null if the
		// read throws an SQLException or the wait fails.
		Future<CalldoradoXML> futureCalldoradoXML = executor.submit(new Callable<CalldoradoXML>()
		{
			@Override
			public CalldoradoXML call() throws Exception
			{
				return runInTransaction();
			}

			private CalldoradoXML runInTransaction() throws Exception
			{
				CalldoradoXML calldoradoXML = null;

				try
				{
					database.beginTransaction();
					calldoradoXML = calldoradoXmlTable.getByXlid(xlid);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving the calldorado xml with xlid " + xlid);
				}
				finally
				{
					database.endTransaction();
				}

				return calldoradoXML;
			}
		});

		CalldoradoXML returnedCalldoradoXML;
		try
		{
			returnedCalldoradoXML = futureCalldoradoXML.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving the calldorado xml with xlid " + xlid);
			returnedCalldoradoXML = null;
		}

		return returnedCalldoradoXML;
	}

	/**
	 * getFirst decides which stored XML is first. Returns its result, or null on an SQL failure or
	 * failed wait.
	 */
	public CalldoradoXML getFirstCalldoradoXML()
	{
		Future<CalldoradoXML> futureCalldoradoXML = executor.submit(new Callable<CalldoradoXML>()
		{
			@Override
			public CalldoradoXML call() throws Exception
			{
				return runInTransaction();
			}

			private CalldoradoXML runInTransaction() throws Exception
			{
				CalldoradoXML calldoradoXML = null;

				try
				{
					database.beginTransaction();
					calldoradoXML = calldoradoXmlTable.getFirst();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error retrieving the first calldorado xml");
				}
				finally
				{
					database.endTransaction();
				}

				return calldoradoXML;
			}
		});

		CalldoradoXML returnedCalldoradoXML;
		try
		{
			returnedCalldoradoXML = futureCalldoradoXML.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread retrieving the first calldorado xml from the database");
			returnedCalldoradoXML = null;
		}

		return returnedCalldoradoXML;
	}

	/**
	 * Removes all stored calldorado XMLs
	 *
	 * @return <code>int</code> number of rows removed
	 */
	public int removeAllCalldoradoXMLs()
	{
		// Returns the count from deleteAll, or 0 on a rolled-back delete or failed wait, the same
		// value as an empty table.
		Future<Integer> futureDeletedRows = executor.submit(new Callable<Integer>()
		{
			@Override
			public Integer call() throws Exception
			{
				return runInTransaction();
			}

			private Integer runInTransaction() throws Exception
			{
				int deletedRows = 0;

				try
				{
					database.beginTransaction();
					deletedRows = calldoradoXmlTable.deleteAll();
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.error(className, "Error removing calldorado xml entries (transaction rolled back)");
				}
				finally
				{
					database.endTransaction();
				}

				return deletedRows;
			}
		});

		int deletedRows;
		try
		{
			deletedRows = futureDeletedRows.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread removing all calldorado xml entries");
			deletedRows = 0;
		}

		return deletedRows;
	}

	/**
	 * Logs the XML's full toString before queuing the insert. Returns the new row id, or -1 on a
	 * rolled-back insert or failed wait. getFirstCalldoradoXML and getCalldoradoXML read the rows
	 * written here.
	 */
	public long insertCalldoradoXML(final CalldoradoXML xmlToInsert)
	{
		Logger.debug(className, "INSERTING_CALLDORADO XML:" + xmlToInsert.toString());
		Future<Long> futureNewId = executor.submit(new Callable<Long>()
		{
			@Override
			public Long call() throws Exception
			{
				return runInTransaction();
			}

			private Long runInTransaction() throws Exception
			{
				long newId = -1;

				try
				{
					database.beginTransaction();
					// The insert commits only if it returns without throwing. Otherwise
					// endTransaction rolls it back and newId stays -1.
					newId = calldoradoXmlTable.insert(xmlToInsert);
					database.setTransactionSuccessful();
				}
				catch (SQLException sqlException)
				{
					sqlException.printStackTrace();
					Logger.errorWithException(className, "Error inserting calldorado xml (transaction rolled back)", sqlException);
				}
				finally
				{
					database.endTransaction();
				}

				return newId;
			}
		});

		long genNewId;
		try
		{
			genNewId = futureNewId.get();
		}
		catch (InterruptedException | ExecutionException e)
		{
			e.printStackTrace();
			Logger.error(className, "Error on the thread inserting the calldorado xml retrieved from server");
			genNewId = -1;
		}

		return genNewId;
	}
	//endregion
}
