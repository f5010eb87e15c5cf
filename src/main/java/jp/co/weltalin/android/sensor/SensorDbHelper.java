/*
 * Opens the "YSmartSensor" database at schema version 1; onCreate runs
 * SQLiteEventBuffer.schemaStatements in order, and onUpgrade only drops the RowCount table and two
 * triggers.
 */
package jp.co.weltalin.android.sensor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SensorDbHelper extends SQLiteOpenHelper {

    public SensorDbHelper(final Context context) {
        super(context, "YSmartSensor", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        for ( int i = 0; i < SQLiteEventBuffer.schemaStatements.length; i++ ) {
            database.execSQL(SQLiteEventBuffer.schemaStatements[i]);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
        // EventLog and its index are not touched here, so existing rows survive a version change.
        database.execSQL("DROP TABLE IF EXISTS RowCount;");
        database.execSQL("DROP TRIGGER IF EXISTS test_trigger_update;");
        database.execSQL("DROP TRIGGER IF EXISTS test_trigger_del;");
    }
}
