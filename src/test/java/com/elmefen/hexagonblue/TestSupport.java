package com.elmefen.hexagonblue;

import com.elmefen.hexagonblue.sqlite.DatabaseProvider;

import java.lang.reflect.Field;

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
}
