/*
 * Runs BaseActivity's own creation first, then hands control to startApp with the fixed argument
 * 1001.
 */
package cz.syrerio.hvd2019;

import android.os.Bundle;

import cz.syrerio.app.view.activity.base.BaseActivity;

public class MainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startApp(1001);
	}
}
