/*
 * Keeps one shared SQLite database, calendar_cache.db, in the app's database directory, with
 * budget, category and expense tables. The first time the budget table is missing, it seeds
 * default categories through ExpenseDao. Before opening, moveLegacyDatabase copies a file of the
 * same name from a package-named folder on external storage, but only when the target does not
 * exist yet. getDatabase creates the singleton once, and the constructor opens through
 * openDatabase. Once the instance exists, getDatabase returns the static handle as it is, so after
 * closeDatabase only openDatabase opens it again.
 */
package com.privinex.pochi.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilePermission;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DatabaseManager {

	/**
	 * Only marks that the constructor has run; the open handle itself lives in the static database
	 * field.
	 */
	protected static DatabaseManager instance;

	protected static SQLiteDatabase database;
	
	private Context context;

	private DatabaseManager(Context context) {
		openDatabase(context);
		this.context = context;
	}

	public static synchronized SQLiteDatabase getDatabase(Context context) {
		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return database;
	}

	public static synchronized void closeDatabase() {
		try {
			if (database != null && database.isOpen()) {
				database.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the parent of the path Android assigns to calendar_cache.db, so the directory follows
	 * the platform's per-app database location.
	 */
	public static String getDatabaseDir(Context context) {
		return context.getDatabasePath("calendar_cache.db")
				.getParentFile().getAbsolutePath();
	}

	private static void moveLegacyDatabase(Context context, String dir) {
		File target = new File(dir, "calendar_cache.db");
		File legacy = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + context.getPackageName(),
				"calendar_cache.db");
		// An existing target is never overwritten, and a missing or non-regular legacy file means
		// there is nothing to move.
		if (target.exists() || !legacy.isFile()) {
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(legacy);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// out is closed and nulled before the legacy file is deleted, so the source goes away
			// only after a complete copy has been flushed and closed.
			out.close();
			out = null;
			legacy.delete();
		} catch (IOException e) {
			e.printStackTrace();
			// A non-null out means the copy broke off midway; the partial target is removed
			// because its existence would make every later call skip the move.
			if (out != null) {
				target.delete();
			}
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static synchronized SQLiteDatabase openDatabase(Context context) {
		String dir = getDatabaseDir(context);
		// While the handle is open, the directory, legacy and schema steps are all skipped.
		if (database != null && database.isOpen()) {
			return database;
		}
		File fp = new File(dir);
		if (!fp.exists()) {
			fp.mkdirs();
		}
		// Must run before openOrCreateDatabase, which would create an empty target file and make
		// the move skip for good.
		moveLegacyDatabase(context, dir);

		try {
			database = SQLiteDatabase.openOrCreateDatabase(dir
					+ "/calendar_cache.db", null);
			// パーミッション明示(ライトだけ)
			FilePermission fpDir = new FilePermission(dir, "write");
			FilePermission fpDb = new FilePermission(dir + "calendar_cache.db",
					"write");

			// This check runs before the CREATE TABLE statements, so it is true only when the file
			// already held a budget table from an earlier open.
			boolean hasExistsThemesTable = false;
			Cursor c = database
					.rawQuery(
							"SELECT * FROM sqlite_master WHERE type='table' AND name='budget'",
							new String[] {});
			if (c != null) {
				if (c.getCount() > 0) {
					hasExistsThemesTable = true;
				}
				c.close();
			}

			database
					.execSQL("CREATE TABLE IF NOT EXISTS budget(bid INTEGER PRIMARY KEY AUTOINCREMENT,cid INTEGER, price REAL default 0, datetime TEXT not null)");

			database
					.execSQL("CREATE TABLE IF NOT EXISTS category(    cid INTEGER PRIMARY KEY AUTOINCREMENT,    name TEXT UNIQUE,    visible long default 1,    sort_order INTEGER not null)");

			database
					.execSQL("CREATE TABLE IF NOT EXISTS expense( mid INTEGER not null PRIMARY KEY AUTOINCREMENT,    datetime TEXT not null,    price REAL not null,    pay_type int not null,    memo TEXT not null,    cid int not null)");
			// Seeding runs only for a database that had no budget table, so categories are not
			// inserted again on later opens.
			if (!hasExistsThemesTable) {
				ExpenseDao dao = ExpenseDao.getInstance(context);
				dao.initDefaultCategories();
			}
		} catch (SQLException e) {
			// A failed open or schema step closes the handle before rethrowing; isOpen is then
			// false, so the next openDatabase call retries the whole sequence.
			try {
				closeDatabase();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			throw e;
		}

		return database;
	}
}
