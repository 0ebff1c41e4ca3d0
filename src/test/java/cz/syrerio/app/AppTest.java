/*
 * Robolectric tests of the packaged app. Starting it shows the bundled app's name and menu, and
 * the app's Gson reads dates and raw JSON values.
 */
package cz.syrerio.app;

import android.widget.GridLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.utils.gson.JsonString;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.hvd2019.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startShowsTheAppsNameAndItsSectionsAsAMenu() {
		MainActivity main = Screens.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		Theme theme = (Theme) main.getIntent().getSerializableExtra("theme");
		// 1001 is the id of the app data this build ships: it is named HVD 2019 and has four
		// sections in two columns.
		assertEquals(1001, theme.getId());
		assertEquals("HVD 2019", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
		GridLayout menu = main.findViewById(R.id.menu);
		assertEquals(2, menu.getColumnCount());
		assertEquals(4, menu.getChildCount());
		// The second menu entry is the program section, which NavigationTest opens by id 2.
		assertEquals("Program", ((TextView) menu.getChildAt(1)).getText().toString());
	}

	@Test
	public void gsonReadsDatesAndKeepsAnyJsonValueAsText() {
		Gson gson = SyrerioApp.getGson();
		Calendar day = Calendar.getInstance();
		day.setTime(gson.fromJson("\"2019-11-16\"", Date.class));
		assertEquals(2019, day.get(Calendar.YEAR));
		assertEquals(Calendar.NOVEMBER, day.get(Calendar.MONTH));
		assertEquals(16, day.get(Calendar.DAY_OF_MONTH));
		// Hour 0 is in the device's time zone, because JsonDateDeserializer parses in local time.
		assertEquals(0, day.get(Calendar.HOUR_OF_DAY));
		// Gson's compact form drops the spaces that were in the input.
		assertEquals("{\"a\":[1,2]}", gson.fromJson("{\"a\": [1, 2]}", JsonString.class).getValue());
		assertEquals("text", gson.fromJson("\"text\"", JsonString.class).getValue());
	}
}
