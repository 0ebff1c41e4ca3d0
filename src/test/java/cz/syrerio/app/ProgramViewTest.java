/*
 * Robolectric tests of the program view, which shows a programme's talks in a list under tabs of
 * days and rooms. Tests either open a section of the app's own data through MainActivity.onSearch,
 * or use show to build a programme from day and talk. Sections 2 and 3 give the full programme and
 * the favourites list. The list is measured and laid out before its rows are read, so that it
 * creates them. Starring is judged by the ids stored in SharedPreferencesManager and by the
 * dialogs and toasts it raises.
 */
package cz.syrerio.app;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;

import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.ProgramDetail;
import cz.syrerio.app.service.model.appdata.ProgramFirstItem;
import cz.syrerio.app.service.model.appdata.ProgramSecondItem;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.utils.SharedPreferencesManager;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.activity.MainActivity;
import cz.syrerio.app.view.view.ProgramView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.threeten.bp.LocalTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProgramViewTest {
	private final MainActivity main = Screens.start();
	/**
	 * Set by open to the article screen it follows; show and the tests use it for colours, dialogs
	 * and further navigation.
	 */
	private ArticlePageActivity screen;

	/** Opens the section with this id from the main screen and returns its program view. */
	private ProgramView open(int sectionId) {
		main.onSearch(sectionId, -1, null, true);
		// follow builds the article screen from the intent that onSearch made main start.
		screen = Screens.follow(main, ArticlePageActivity.class);
		return (ProgramView) ((ViewGroup) screen.findViewById(R.id.container)).getChildAt(0);
	}

	/** A program view in the screen of the program section, for a program made by the test (none without days), showing only these favourites unless null. */
	private ProgramView show(Set<String> favourites, ProgramFirstItem... days) {
		open(2);
		// The theme is taken from main's own start intent, so a built view is styled like the
		// opened one.
		Theme theme = (Theme) main.getIntent().getSerializableExtra("theme");
		// With no days the programme is null, and the view shows its program_info text instead of
		// a list (checked at the end of the second test).
		Program program = days.length == 0 ? null : new Program(new ArrayList<>(Arrays.asList(days)));
		// A made-up section with id 9 and type "program" carries the test programme; this view
		// replaces the opened one as the screen's whole content.
		ProgramView view = new ProgramView(screen, theme, new Section(9, "Test", "program", new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), false, 0, program), program, favourites);
		screen.setContentView(view);
		ShadowLooper.idleMainLooper();
		return view;
	}

	private static ProgramFirstItem day(int order, String name, Date date, ProgramDetail... details) {
		ArrayList<ProgramSecondItem> rooms = new ArrayList<>();
		// Every test day has one room, "Main", at order 0, holding the given talks.
		rooms.add(new ProgramSecondItem(0, "Main", new ArrayList<>(Arrays.asList(details))));
		return new ProgramFirstItem(order, name, date, rooms);
	}

	private static ProgramDetail talk(int id, int order, String type, String time) {
		// The title is "Talk " plus the id. The type picks the row kind: "detail" gives a full
		// row, "break" a break row with its title, and "title" a row this helper reads as "".
		return new ProgramDetail(id, order, type, time, "Talk " + id, null, null, null, null, "");
	}

	private static RecyclerView list(ProgramView view) {
		RecyclerView list = view.findViewById(R.id.program_list);
		// Idling first lets pending adapter changes, such as a tab switch or a removed favourite,
		// reach the list.
		ShadowLooper.idleMainLooper();
		// A RecyclerView creates child rows only when measured and laid out. The 320 by 2000 pixel
		// size is tall enough to hold every row of these programmes at once.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 2000);
		return list;
	}

	/** Title of each shown row, with its day and room where the row shows them. */
	private static List<String> rows(ProgramView view) {
		RecyclerView list = list(view);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = row.findViewById(R.id.program_detail_title);
			if (title != null) {
				rows.add(title.getText() + " " + ((TextView) row.findViewById(R.id.program_detail_day)).getText() + " " + ((TextView) row.findViewById(R.id.program_detail_room)).getText());
			} else {
				// Rows without a detail title are break rows, which are view groups with a break
				// title, or plain views, which give "".
				rows.add(row instanceof ViewGroup ? ((TextView) row.findViewById(R.id.program_break_title)).getText().toString() : "");
			}
		}
		return rows;
	}

	/**
	 * Layout tab_layout_first holds the days and tab_layout_second the rooms.
	 */
	private static void select(ProgramView view, int layout, int tab) {
		((TabLayout) view.findViewById(layout)).getTabAt(tab).select();
	}

	private static void star(ProgramView view, int row) {
		list(view).getChildAt(row).findViewById(R.id.program_detail_star).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Unstars a favourite's row and lets its removal finish. */
	private static void unstar(ProgramView view, int row) {
		star(view, row);
		// The second idle moves the looper's clock one second on, so work posted with a delay of
		// up to a second also runs.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	private Set<String> favourites() {
		return SharedPreferencesManager.getInstance(main).getFavoriteProgramIds();
	}

	@Test
	public void programShowsDaysAndRoomsAsTabsOverItsTalks() {
		ProgramView view = open(2);
		TabLayout days = view.findViewById(R.id.tab_layout_first);
		// The first day's tab is selected when no day of the programme is today, and its first
		// room's talks are listed.
		assertEquals("Friday", days.getTabAt(days.getSelectedTabPosition()).getText().toString());
		assertEquals("Saturday", days.getTabAt(1).getText().toString());
		assertEquals(Arrays.asList("Opening Friday Hall A", "Coffee break", "Cloud basics Friday Hall A"), rows(view));
		select(view, R.id.tab_layout_second, 1);
		assertEquals(Arrays.asList("Security workshop Friday Hall B"), rows(view));
		select(view, R.id.tab_layout_first, 1);
		assertEquals(Arrays.asList("Closing panel Saturday Hall B"), rows(view));
		// program_info is hidden whenever a programme is shown.
		assertEquals(View.GONE, view.findViewById(R.id.program_info).getVisibility());
	}

	@Test
	public void todaysDayIsChosenWithItsCurrentTalkAndRowsByType() {
		// ShadowSystem gives Robolectric's clock, the one the view uses to find today. The
		// "Before" day lies three days of 86400000 ms earlier.
		Date today = new Date(ShadowSystem.currentTimeMillis());
		ProgramView view = show(null, day(0, "Before", new Date(today.getTime() - 3 * 86400000L), talk(1, 0, "detail", "08:00 - 09:00")),
				day(1, "Today", today, talk(4, 2, "title", null), talk(3, 1, "break", "12:00 - 12:30"), talk(2, 0, "detail", "00:00 - 23:59")));
		assertEquals(1, ((TabLayout) view.findViewById(R.id.tab_layout_first)).getSelectedTabPosition());
		assertEquals(Arrays.asList("Talk 2 Today Main", "Talk 3", ""), rows(view));
		LocalTime now = LocalTime.now();
		// LocalTime.now reads the real clock, so the expected stroke depends on the hour the test
		// runs. At 10:30 the card must carry program_detail_current; at 23:59:30 isBefore fails,
		// and the stroke must be 0.
		boolean current = now.isAfter(LocalTime.of(0, 0)) && now.isBefore(LocalTime.of(23, 59));
		MaterialCardView card = list(view).getChildAt(0).findViewById(R.id.program_detail_card);
		assertEquals(current ? screen.getColor(R.color.program_detail_current) : 0, card.getStrokeColor());

		view = show(null);
		assertEquals(View.VISIBLE, view.findViewById(R.id.program_info).getVisibility());
	}

	@Test
	public void favouritesOfTodayFromSeveralRoomsScrollToTheCurrentTalk() {
		ArrayList<ProgramSecondItem> rooms = new ArrayList<>();
		// Room A holds talks 1 to 3 at 00:00 and talk 5 at 23:59; room B holds talk 4 from 00:01
		// to 23:59.
		rooms.add(new ProgramSecondItem(0, "A", new ArrayList<>(Arrays.asList(talk(1, 0, "detail", "00:00 - 00:00"), talk(2, 1, "detail", "00:00 - 00:00"), talk(3, 2, "detail", "00:00 - 00:00"), talk(5, 3, "detail", "23:59 - 23:59")))));
		rooms.add(new ProgramSecondItem(1, "B", new ArrayList<>(Arrays.asList(talk(4, 0, "detail", "00:01 - 23:59")))));
		// With every id a favourite, the rooms merge by time: talks 1, 2 and 3, then talk 4 at
		// position 3, then talk 5.
		ProgramView view = show(Set.of("1", "2", "3", "4", "5"), new ProgramFirstItem(0, "Today", new Date(ShadowSystem.currentTimeMillis()), rooms));
		RecyclerView list = view.findViewById(R.id.program_list);
		// A 50 pixel list fits only a row or so, so scrolling shows in the first visible position.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 50);
		LocalTime now = LocalTime.now();
		boolean current = now.isAfter(LocalTime.of(0, 1)) && now.isBefore(LocalTime.of(23, 59));
		// While talk 4 is running, the list scrolls to it at position 3; outside its hours it
		// stays at the top.
		assertEquals(current ? 3 : 0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
	}

	@Test
	public void tappedTalkShowsItsDetailWhoseLinksOpenTheirSections() {
		ProgramView view = open(2);
		// Tapping the first row, Opening, shows a dialog whose WebView holds the talk's HTML.
		list(view).getChildAt(0).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView content = dialog.findViewById(R.id.content_webview);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("<body><p>The opening talk."));
		shadowOf(content).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "file:///data/[1]"));
		assertTrue(Screens.tap(content));

		// The view owns the handler here; following link [1] closes the dialog and starts the
		// article screen of section 1.
		Screens.followLink(view, "file:///data/[1]");
		assertFalse(dialog.isShowing());
		assertEquals("About", Screens.follow(screen, ArticlePageActivity.class).getTitle().toString());
	}

	@Test
	public void starringStoresATalkAndAsksFirstOnATimeConflictThatDay() {
		ProgramView view = open(2);
		star(view, 0);
		// Opening is stored by its id, 1, and a toast names it.
		assertEquals(Set.of("1"), favourites());
		assertEquals("Opening added to favourites", ShadowToast.getTextOfLatestToast());

		// The second room's first talk, id 4, overlaps Opening that Friday. Starring it asks first
		// and stores nothing until the positive button.
		select(view, R.id.tab_layout_second, 1);
		star(view, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Set.of("1"), favourites());
		// The negative button leaves the stored favourites as they were.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Set.of("1"), favourites());
		star(view, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Set.of("1", "4"), favourites());

		// Saturday's first room shows talk 5. Its day has no starred talk, so it is stored at
		// once, with no dialog.
		select(view, R.id.tab_layout_first, 1);
		select(view, R.id.tab_layout_second, 0);
		star(view, 0);
		assertEquals(Set.of("1", "4", "5"), favourites());

		select(view, R.id.tab_layout_first, 0);
		// Starring the already starred Opening removes it instead.
		star(view, 0);
		assertEquals(Set.of("4", "5"), favourites());
		assertEquals("Opening removed from favourites", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTalkWithoutAnEndLastsTheDayAndOneWithoutATimeNeverConflicts() {
		// Talk 1 has no end, so it runs from 14:00 to the day's end and clashes with talk 2. Talk
		// 3 has no time and is stored without a question.
		ProgramView view = show(null, day(0, "Day", null, talk(1, 0, "detail", "14:00"), talk(2, 1, "detail", "15:00 - 16:00"), talk(3, 2, "detail", null)));
		star(view, 0);
		star(view, 1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Dismissing the dialog without a button leaves talk 2 unstored, giving {1, 3}.
		ShadowDialog.getLatestDialog().dismiss();
		star(view, 2);
		assertEquals(Set.of("1", "3"), favourites());
	}

	@Test
	public void favouritesListStarredTalksByDayAndTimeAndLoseUnstarredRows() {
		// Ids are stored in the order 3, 4, 1, 5, yet rows come out by day and time.
		for (int id : new int[] {3, 4, 1, 5}) {
			SharedPreferencesManager.getInstance(main).addFavoriteProgramId(id);
		}
		ProgramView view = open(3);
		assertEquals(View.GONE, view.findViewById(R.id.tab_layout_second).getVisibility());
		// Favourites mix rooms: Hall B's workshop sits between the two Hall A talks by its time,
		// and the room tabs are hidden.
		assertEquals(Arrays.asList("Opening Friday Hall A", "Security workshop Friday Hall B", "Cloud basics Friday Hall A"), rows(view));

		WebView text = view.findViewById(R.id.program_text);
		select(view, R.id.tab_layout_first, 1);
		assertEquals(Arrays.asList("Data day Saturday Hall A"), rows(view));
		unstar(view, 0);
		assertEquals(Arrays.asList(), rows(view));
		// Once a day's last favourite goes, the list is empty, and the text WebView shows the
		// empty message.
		assertTrue(text.isShown() && shadowOf(text).getLastLoadDataWithBaseURL().data.contains("No favourite talks yet."));

		select(view, R.id.tab_layout_first, 0);
		assertFalse(text.isShown());
		select(view, R.id.tab_layout_first, 1);
		// The empty text follows the selected day: hidden on Friday, which still has rows, and
		// shown again on Saturday.
		assertTrue(text.isShown());
		select(view, R.id.tab_layout_first, 0);
		unstar(view, 1);
		assertEquals(Arrays.asList("Opening Friday Hall A", "Cloud basics Friday Hall A"), rows(view));
		assertFalse(text.isShown());
		// After each removal the next row moves up to position 0, so two unstars of row 0 remove
		// Opening and then Cloud basics.
		unstar(view, 0);
		unstar(view, 0);
		assertEquals(Arrays.asList(), rows(view));
		assertTrue(text.isShown());
		assertEquals(Set.of(), favourites());
	}

	@Test
	public void speakersTalksShowWithTheirDayAndRoomUntilTheProgramComesBack() {
		ProgramView view = open(2);
		// A speaker's talks are listed across days and rooms, with day and room in each row and
		// the day tabs hidden, until showProgram brings back the tabs and the first day.
		view.showAuthorProgram("Petr Svoboda");
		assertEquals(View.GONE, view.findViewById(R.id.tab_layout_first).getVisibility());
		assertEquals(Arrays.asList("Cloud basics Friday Hall A", "Security workshop Friday Hall B"), rows(view));
		view.showProgram();
		assertEquals(View.VISIBLE, view.findViewById(R.id.tab_layout_first).getVisibility());
		assertEquals(Arrays.asList("Opening Friday Hall A", "Coffee break", "Cloud basics Friday Hall A"), rows(view));
	}
}
