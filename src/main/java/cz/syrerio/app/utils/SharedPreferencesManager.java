/*
 * Keeps the favourite ids in a private preferences file named after the package. Add and remove
 * each read a fresh copy, change it, write it back and return the set they stored; adding an id
 * twice or removing an absent one stores an unchanged set.
 */
package cz.syrerio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's stored settings: the ids of the favourite program details, kept as a string set.
 */
public class SharedPreferencesManager {
	private static final String FAVORITE_PROGRAM_IDS = "favorite_program_ids";

	private final SharedPreferences mPreferences;

	private SharedPreferencesManager(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static SharedPreferencesManager getInstance(Context context) {
		return new SharedPreferencesManager(context);
	}

	public Set<String> getFavoriteProgramIds() {
		// Copied so that callers, and the add and remove methods, can change the set without
		// touching the instance the preferences returned. When nothing is stored yet, the result
		// is an empty set.
		return new HashSet<>(mPreferences.getStringSet(FAVORITE_PROGRAM_IDS, new HashSet<>()));
	}

	public Set<String> addFavoriteProgramId(int id) {
		Set<String> ids = getFavoriteProgramIds();
		ids.add(String.valueOf(id));
		return storeFavoriteProgramIds(ids);
	}

	public Set<String> removeFavoriteProgramId(int id) {
		Set<String> ids = getFavoriteProgramIds();
		ids.remove(String.valueOf(id));
		return storeFavoriteProgramIds(ids);
	}

	private Set<String> storeFavoriteProgramIds(Set<String> ids) {
		// apply writes in the background, but later reads in this process already see the new set.
		mPreferences.edit().putStringSet(FAVORITE_PROGRAM_IDS, ids).apply();
		return ids;
	}
}
