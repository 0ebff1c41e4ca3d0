// Stand-in for the Lingver library, which no registry here serves: only the member this app calls.
// With no language chosen in the app, the app keeps the system's locale.
package com.yariksoffice.lingver;

import android.app.Application;

import java.util.Locale;

public class Lingver {
	private static Lingver instance;
	private final Locale locale;

	private Lingver(Locale locale) {
		this.locale = locale;
	}

	public static Lingver init(Application application) {
		instance = new Lingver(application.getResources().getConfiguration().getLocales().get(0));
		Locale.setDefault(instance.locale);
		return instance;
	}
}
