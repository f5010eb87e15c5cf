/*
 * Keeps sensor events in an on-device SQLite table, EventLog, so they outlive the process until
 * sent. The constructor opens the database through SensorDbHelper, compiles the shared insert and
 * count statements and starts the inherited queue thread. persist writes one row, prepareToFlush
 * reads the oldest rows into JSON plus their IDs, and deleteEvents removes those IDs afterwards,
 * while trim caps the row count at maxSize. A caught failure in these paths calls cleanup and then
 * switchToFallback, after which isInitialized is false and the database work is skipped.
 */
package jp.co.weltalin.android.sensor;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SQLiteEventBuffer extends EventBuffer{
    private SQLiteDatabase database = null;
    private SensorDbHelper dbHelper = null;
    /**
     * Row cap used by trim and isFull; the constructor replaces this default with its argument
     * clamped to 5..256.
     */
    private int maxSize = 256;

    /**
     * Run in order by SensorDbHelper.onCreate: a RowCount table and two triggers are dropped if
     * present, then EventLog and the timestamp index that trim's ORDER BY timestamp can use are
     * created. ID is INTEGER PRIMARY KEY, so it is the SQLite rowid that deleteEvents and trim
     * match on.
     */
    static final String[] schemaStatements = {
        "DROP TABLE IF EXISTS RowCount;",
        "DROP TRIGGER IF EXISTS test_trigger_update;",
        "DROP TRIGGER IF EXISTS test_trigger_del;",
        "CREATE TABLE IF NOT EXISTS EventLog (ID INTEGER PRIMARY KEY AUTOINCREMENT, TIMESTAMP INTEGER, TIMESTAMP_MS INTEGER, ETYPE INTEGER, SPACEID INTEGER, PAGEPARAMS TEXT, LINKDATA TEXT, CLICKINFO TEXT, LOGLEVEL INTEGER, RESERVED TEXT);",
        "CREATE INDEX IF NOT EXISTS eventlog_ts_idx ON EventLog (timestamp ASC);"
    };

    /**
     * Compiled once in the constructor and reused for every call; appendToDB and getRowCount are
     * synchronized on this buffer, so calls to them never overlap.
     */
    private SQLiteStatement insertStatement = null;
    private SQLiteStatement countStatement = null;

    private boolean ready = false;

    public SQLiteEventBuffer(final int maxSize) {
        try {
            if ( database != null ) {
                SensorUtil.logDebug("dbpointer 作成済み");
                return;
            }

            // Clamp into 5..256: a request of 3 becomes 5, 1000 becomes 256, and 100 is kept.
            this.maxSize = maxSize;
            if ( this.maxSize < 5 ) {
                this.maxSize = 5;
            } else if ( this.maxSize > 256 ) {
                this.maxSize = 256;
            }

            synchronized (this) {
                dbHelper = new SensorDbHelper(SensorCore.getInstance().context);
                // A failure opening or compiling lands in the catch, which leaves database null
                // and running false, so isInitialized is false afterwards and the queue thread is
                // not started.
                database = dbHelper.getWritableDatabase();

                insertStatement = database.compileStatement("INSERT INTO EventLog (ID, TIMESTAMP, TIMESTAMP_MS, ETYPE, SPACEID, PAGEPARAMS, LINKDATA, CLICKINFO, LOGLEVEL, RESERVED) VALUES (NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                countStatement = database.compileStatement("SELECT COUNT(id) FROM EventLog");
                ready = true;
            }

            running = true;
            startQueueThread();

        } catch (Exception e) {
            database = null;
            running = false;
            SensorUtil.logException("YSSensSQLiteEventBuffer.YSSensSQLiteEventBuffer", e);
        }
    }

    /**
     * Text for the RESERVED column; the event argument is not read, so every row gets the string
     * of an empty JSON object.
     */
    private static String reservedJsonString(final SensorEvent event) {
        JSONObject json = new JSONObject();
        return json.toString();
    }

    @Override
    public void cleanup() {
        try {
            running = false;

            if ( queue != null ) {
                queue.clear();
            }

            // ダミーのイベントをキューに入れる
            final SensorEvent event = new SensorEvent();
            event.populate(EventType.DUMMY, 0L, null, null, null);
            // The DUMMY event is offered only after the clear, so the clear cannot remove it.
            addToQueue(event);

            // After the close, isInitialized returns false, so later calls skip their database
            // work instead of using a closed handle.
            if ( database != null && database.isOpen() ) {
                database.close();
            }
            ready = false;
            database = null;
            dbHelper = null;
        } catch (Exception e) {
            SensorUtil.logException("YSSensSQLiteEventBuffer.cleanup", e);
        }
    }

    @Override
    public void deleteEvents(final ArrayList ids) {
        try {
            if ( isInitialized() ) {
                final String whereClause = "rowid IN (" + SensorUtil.joinCollection(ids, ',') + ")";
                database.delete("EventLog", whereClause, null);
            }
        } catch (Exception e) {
            // On any failure the buffer is torn down and the core falls back to an in-memory
            // buffer; this one then reports isInitialized() as false.
            cleanup();
            switchToFallback();
            SensorUtil.logException("YSSensSQLiteEventBuffer.delete", e);
        }
    }

    @Override
    public void addToQueue(final SensorEvent event) {
        // Null events and a missing queue are ignored without any log.
        if ( queue != null && event != null ) {
            queue.offer(event);
        }
    }

    @Override
    public void prepareToFlush(final JSONArray events, final ArrayList idsToDelete, final int flushBatchSize) {
        try {
            if ( isInitialized() ) {
                // Rows come in ID order, i.e. insertion order, and at most 40 are taken per call;
                // events and idsToDelete grow in step, so entry k of one belongs to entry k of the
                // other.
                final Cursor c = database.rawQuery("SELECT ID, TIMESTAMP, TIMESTAMP_MS, ETYPE, SPACEID, PAGEPARAMS, LINKDATA, CLICKINFO, LOGLEVEL, RESERVED FROM EventLog ORDER BY ID ASC", null);
                if (c != null) {
                    c.moveToFirst();
                    for(int i = 0; !c.isAfterLast() && i < 40; i++ ) {
                        final int id = (int)c.getLong(0);
                        final long seconds = c.getLong(1);
                        final int ms = c.getInt(2);
                        final long type = c.getLong(3);
                        final long spaceId = c.getLong(4);
                        c.getLong(8);
                        final String pageParam = c.getString(5);
                        final String linkData = c.getString(6);
                        final String clickData = c.getString(7);

                        final String reserved = c.getString(9);
                        // A RESERVED value that is not valid JSON is only logged; the row is still
                        // converted and flushed.
                        if ( reserved != null ) {
                            try {
                                new JSONObject(reserved);
                            } catch (JSONException e) {
                                SensorUtil.logException("YSSensSQLiteEventBuffer.prepareToFlush(1st)", e);
                            }
                        }

                        // Stored types outside the EventType range map to EVENT: with five
                        // constants, a stored 7 or -1 becomes EventType.EVENT.
                        int typeval = (int)type;
                        if (typeval < 0 || typeval > EventType.values().length - 1) {
                            typeval = EventType.EVENT.ordinal();
                        }

                        final PageParams newPageParam = PageParams.fromJson(pageParam);
                        final LinkViewList newLinkData = LinkViewList.parseList(linkData);
                        final ClickInfo newClickData = ClickInfo.parse(clickData);

                        final SensorEvent event = new SensorEvent();
                        event.populate(EventType.values()[typeval], spaceId, newPageParam, newLinkData, newClickData);
                        // Seconds and milliseconds come back as numbers and are turned into
                        // strings, the form appendToDB parses with Long.valueOf.
                        event.timeSeconds = String.valueOf(seconds);
                        event.timeMillis = String.valueOf(ms);
                        events.put(event.toJson());
                        idsToDelete.add(Integer.valueOf(id));
                        c.moveToNext();
                    }
                    c.close();
                }
            }
        }catch(Exception e)
        {
            cleanup();
            switchToFallback();
            SensorUtil.logException("YSSensSQLiteEventBuffer.prepareToFlush(2nd)", e);
        }
    }


    @Override
    public void trim() {
        try {
            if ( isInitialized() ) {
                final int size = getRowCount();

                if (size <= maxSize) {
                    return;
                }

                // With maxSize 256 and 300 rows, the 44 rows with the lowest TIMESTAMP are
                // deleted; selection is by timestamp, not ID, so an event with an earlier clock
                // value goes first even if inserted later.
                final int deleteSize = size - maxSize;
                final String whereClause = "rowid IN (SELECT rowid FROM EventLog ORDER BY timestamp ASC LIMIT " + deleteSize + ")";
                database.delete("EventLog", whereClause, null);
            }
        } catch (Exception e) {
            cleanup();
            switchToFallback();
            SensorUtil.logException("YSSensSQLiteEventBuffer.trim", e);
        }
    }

    @Override
    public void persist(final SensorEvent event) {
        appendToDB(event);
    }

    public synchronized void appendToDB(final SensorEvent event) {
        try {
            if ( isInitialized()) {
                if ( insertStatement != null ) {
                    // Time fields and eventId are strings parsed with Long.valueOf; a non-numeric
                    // value throws NumberFormatException, which the SQLException catch does not
                    // handle, so it reaches the caller with no fallback.
                    insertStatement.bindLong(1, Long.valueOf(event.timeSeconds));
                    insertStatement.bindLong(2, Long.valueOf(event.timeMillis));
                    insertStatement.bindLong(3, event.type.ordinal());
                    insertStatement.bindLong(4, Long.valueOf(event.eventId));
                    // Missing page params, link views or click info are stored as empty strings,
                    // not SQL NULL, and those strings are what prepareToFlush later hands to the
                    // parsers.
                    final String pparam = event.pageParams != null ? event.pageParams.toJsonString() : "";
                    final String dlink = event.linkViews != null ? event.linkViews.toJsonArray().toString() : "";
                    final String clickInfo = event.contextInfo != null ? event.contextInfo.toJsonString() : "";
                    insertStatement.bindString(5, pparam);
                    insertStatement.bindString(6, dlink);
                    insertStatement.bindString(7, clickInfo);
                    insertStatement.bindString(9, reservedJsonString(event));
                    insertStatement.executeInsert();
                    SensorUtil.logDebug("SQLite への INSERT 完了");
                }
            }
        }
        catch (SQLException e) {
            cleanup();
            switchToFallback();
            SensorUtil.logException("YSSensSQLiteEventBuffer.appendToDB", e);
        }
    }

    @Override
    public boolean isFull() {
        // getRowCount yields 0 when the database is closed or the count fails, so a buffer that is
        // not initialized never reports full.
        return getRowCount() >= maxSize;
    }

    @Override
    public boolean isInitialized() {
        // Each false result is also logged as an error, so every call after a fallback adds a log
        // line.
        if (database != null && database.isOpen()) {
            return true;
        } else {
            SensorUtil.logError("SQLite not open but attempt to access made.");
            return false;
        }
    }

    @Override
    public void switchToFallback() {
        core.initInMemoryBuffer();
    }

    /**
     * Count of all rows via the compiled statement, truncated to int; 0 when closed, when the
     * statement is missing, or on SQLiteException.
     */
    synchronized int getRowCount() {
        if ( isInitialized() ) {
            if ( countStatement != null ) {
                try {
                    return (int)countStatement.simpleQueryForLong();
                }
                catch (SQLiteException e) {
                    SensorUtil.logException("YSSensSQLiteEventBuffer.getRowCount", e);
                }
            }
        }

        return 0;
    }
}
