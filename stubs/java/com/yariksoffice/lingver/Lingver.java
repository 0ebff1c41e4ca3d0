// Stand-in for the Lingver library, which no registry here serves: only the member this app calls.
// With no language chosen in the app, the app keeps the system's locale.
package com.yariksoffice.lingver;

import android.app.Application;

import java.util.Locale;

public class Lingver {

	public static Lingver init(Application application) {
		// This stub only sets the JVM default locale and keeps no stored language, unlike the
		// library.
		Locale.setDefault(application.getResources().getConfiguration().getLocales().get(0));
		return new Lingver();
	}
}
