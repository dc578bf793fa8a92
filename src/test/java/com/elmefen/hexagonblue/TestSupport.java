package com.elmefen.hexagonblue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import com.elmefen.hexagonblue.sqlite.DatabaseProvider;

/** Shared set-up for the Robolectric tests. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Each test gets a fresh app data folder, so the app-wide database is reopened there. */
	public static void resetDatabase() {
		try {
			Field f = DatabaseProvider.class.getDeclaredField("instance");
			f.setAccessible(true);
			DatabaseProvider old = (DatabaseProvider) f.get(null);
			if (old != null) {
				old.close();
			}
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper (clock stopped) while device, JDBC and AsyncTask threads work, until cond holds. */
	public static void until(BooleanSupplier cond) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}
}
