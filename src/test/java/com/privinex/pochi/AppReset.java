package com.privinex.pochi;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.RuntimeEnvironment;

import com.privinex.pochi.data.Schedule;
import com.privinex.pochi.db.ExpenseDao;

/**
 * Robolectric keeps one class loader for many tests, so the app's static singletons (the DAO, the
 * settings store, the page fragments) would carry one test's database and screens into the next. Each
 * test starts from a fresh install by clearing every non-final static reference, flag and number of
 * the project's classes, as a new process would have them (the analytics transport's switch starts on).
 * The tests then store their starting records through {@link #insertExpense}.
 */
public final class AppReset {
	private AppReset() {
	}

	/** A fresh install in a new process: static state cleared, then the application created again. */
	public static void freshInstall() throws Exception {
		// Statics are cleared first so that onCreate rebuilds the singletons for this test.
		clearStatics();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Stores an expense through the DAO, as the keypad's save does, and returns its id. */
	public static int insertExpense(ExpenseDao dao, String date, double price, int payType, String memo,
			int categoryId) {
		Schedule expense = new Schedule();
		expense.setDate(date);
		expense.setPrice(price);
		expense.setPayType(payType);
		expense.setMemo(memo);
		expense.setCategoryId(categoryId);
		dao.insertExpense(expense);
		// The new record's id is read back as the largest id.
		return dao.getMaxExpenseId();
	}

	/** Static state as a new process has it, before the application is created. */
	public static void clearStatics() throws Exception {
		File root = new File("target/classes");
		reset(root, root);
		// The reset leaves this switch false; a new process starts with it on.
		Field transportOn = Class.forName("jp.co.weltalin.android.sensor.SensorSwitch").getDeclaredField("enabled");
		transportOn.setAccessible(true);
		transportOn.set(null, Boolean.TRUE);
	}

	private static void reset(File root, File dir) throws Exception {
		// target/classes must exist; listFiles gives null otherwise.
		for (File file : dir.listFiles()) {
			// Class path relative to the root; the +1 drops the separator.
			String path = file.getPath().substring(root.getPath().length() + 1);
			if (file.isDirectory()) {
				reset(root, file);
			} else if (path.endsWith(".class") && !path.startsWith("stubserver") && !path.startsWith("android")
					&& !path.endsWith("R.class") && !path.contains("R$")) {
				// Stub server, android and resource-id classes are skipped above; false loads the
				// class without running its static initializer.
				Class<?> type = Class.forName(path.replace(".class", "").replace('/', '.'), false,
						AppReset.class.getClassLoader());
				for (Field field : type.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					// Final, synthetic, String and array statics keep their values.
					if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()
							&& field.getType() != String.class && !field.getType().isArray()) {
						// For a primitive type, element 0 of a fresh one-element array is its
						// default: 0, false or '\0'.
						field.setAccessible(true);
						// null, false or 0: every such field starts so in a new process
						field.set(null, field.getType().isPrimitive()
								? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
					}
				}
			}
		}
	}
}
