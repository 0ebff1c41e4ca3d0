/*
 * Gives the SyrerioApp base this app's start activity, MainActivity, plus the version name and
 * application id from BuildConfig.
 */
package cz.syrerio.hvd2019;

import cz.syrerio.app.SyrerioApp;

public class App extends SyrerioApp {

	@Override
	public Class<?> getDefaultActivityClass() {
		return MainActivity.class;
	}
	
	@Override
	public String getVersionName() {
		return BuildConfig.VERSION_NAME;
	}
	
	@Override
	public String getApplicationId() {
		return BuildConfig.APPLICATION_ID;
	}
}
