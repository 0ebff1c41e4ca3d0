/*
 * Shows a conference-style program: a tab row of days, a second tab row of rooms, a list of
 * program rows, and a web view for the section's own text. The list is filled from the selected
 * day and room positions. When a favorites set is passed, the view switches mode: the room tabs
 * are hidden, all rooms of the day are merged and filtered to favorite ids and sorted by start
 * time, and unliking a row removes it. Tapping a row opens a dialog with the parsed HTML content.
 * Link taps in that dialog go through the touch listener and `mHandler` to open a section in the
 * host activity.
 */
package cz.syrerio.app.view.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.ContentParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Program;
import cz.syrerio.app.service.model.appdata.ProgramDetail;
import cz.syrerio.app.service.model.appdata.ProgramFirstItem;
import cz.syrerio.app.service.model.appdata.ProgramSecondItem;
import cz.syrerio.app.service.model.appdata.Section;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.utils.ColorUtils;
import cz.syrerio.app.utils.page.PageHelper;
import cz.syrerio.app.view.activity.ArticlePageActivity;
import cz.syrerio.app.view.adapter.ProgramAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.Set;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeParseException;

import timber.log.Timber;

/**
 * The view is only built in code, through constructors that need the theme, section and program.
 */
@SuppressLint("ViewConstructor")
public class ProgramView extends LinearLayout {

  private final Section mSection;
  private final Program mProgram;
  /**
   * Non-null means favorites mode. It holds program ids as strings and is changed in place when a
   * row is unliked.
   */
  @Nullable
  private Set<String> mFavorites;
  /**
   * The same list instance is handed to the adapter in `init`, so every update clears and refills
   * it instead of replacing it.
   */
  private ArrayList<ProgramDetail> mProgramDetails;
  private TabLayout mTabLayoutFirst;
  private TabLayout mTabLayoutSecond;
  private TextView mProgramInfo;
  private RecyclerView mProgramList;
  private WebView mProgramText;
  private ProgramAdapter mProgramAdapter;
  private final Theme mTheme;
  @Nullable
  private AlertDialog mProgramContentDialog;
  /**
   * When tabs are added to an empty `TabLayout`, the first one is selected before any listener
   * exists. Selecting it again reaches only `onTabReselected`. These flags let that first reselect
   * fill the view once; later user reselects do nothing.
   */
  private boolean mFirstSelect = true;
  private boolean mSecondSelect = true;
  /**
   * Remembers the room name so the same room can be reselected after the day changes.
   */
  private CharSequence mLastSecondSelectedTabName = "";

  /**
   * Recorded on `ACTION_DOWN` and compared on `ACTION_UP` to tell a tap from a drag.
   */
  private float startX;
  private float startY;

  /**
   * Receives the message filled by `requestFocusNodeHref`, whose data carries the link under
   * "url". Only links that resolve to an internal destination, inside an `ArticlePageActivity`,
   * are acted on. The dialog is closed first, and a missing second redirect value becomes -1.
   */
  private final Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      String url = (String) msg.getData().get("url");
      String destination = PageHelper.getInternalLink(url);
      if (destination != null && getActivity() != null && getActivity() instanceof ArticlePageActivity) {
        Pair<Integer, Integer> redirect = PageHelper.getRedirectFromInternalLink(destination);
        if (redirect.first != null) {
          if (mProgramContentDialog != null) {
            mProgramContentDialog.cancel();
          }
          ((ArticlePageActivity) getActivity()).openSection(redirect.first, Objects.requireNonNullElse(redirect.second, -1), true);
        }
      }
    }
  };

  /**
   * Without a favorites set the view runs in normal day-and-room mode.
   */
  public ProgramView(Context context, Theme theme, @NonNull Section section,
      @Nullable Program program
  ) {
    super(context);
    mTheme = theme;
    mSection = section;
    mProgram = program;
    init(context);
  }

  public ProgramView(Context context, Theme theme, @NonNull Section section,
      @Nullable Program program, Set<String> favorites
  ) {
    // Fields must be assigned before `init`, because `init` reads `mFavorites` to decide the mode.
    super(context);
    mTheme = theme;
    mSection = section;
    mProgram = program;
    mFavorites = favorites;
    init(context);
  }

  /**
   * The detail list and adapter must exist before `setProgram`, because selecting tabs there
   * immediately fills the list.
   */
  private void init(Context context) {
    inflate(context, R.layout.program, this);
    setOrientation(VERTICAL);
    mTabLayoutFirst = findViewById(R.id.tab_layout_first);
    mTabLayoutSecond = findViewById(R.id.tab_layout_second);
    setTabLayoutTheme(mTabLayoutFirst);
    setTabLayoutTheme(mTabLayoutSecond);
    mProgramInfo = findViewById(R.id.program_info);
    mProgramText = findViewById(R.id.program_text);
    mProgramList = findViewById(R.id.program_list);

    // The position indexes `mProgramDetails`. Rows with null or empty content open no dialog.
    ProgramAdapter.RecyclerViewClickListener listener = (v, position) -> {
      ProgramDetail detail = mProgramDetails.get(position);
      if (detail != null) {
        String content = detail.getContent();
        if (content != null && !content.equals("")) {
          showProgramDetailContent(content);
        }
      }
    };

    mProgramDetails = new ArrayList<>();
    mProgramAdapter = new ProgramAdapter(context, mProgram, mProgramDetails, mTheme, listener);
    mProgramList.setHasFixedSize(true);
    mProgramList.setAdapter(mProgramAdapter);

    if (mFavorites != null) {
      // Only rows being unliked are handled. The id leaves the favorites set and the row leaves
      // the list.
      mProgramAdapter.setOnItemLikeListener((programId, position, liked) -> {
        if (!liked) {
          mFavorites.remove(String.valueOf(programId));
          mProgramDetails.remove(position);
          mProgramAdapter.notifyItemRemoved(position);
          // Rows after the removed one shift up, so they are rebound. For example, with 5 rows and
          // position 2 removed, the count becomes 4 and positions 2 and 3 are refreshed.
          mProgramAdapter.notifyItemRangeChanged(position, mProgramAdapter.getItemCount() - position);

          // The section text is shown only after the last row has detached, which is after its
          // removal has finished, not immediately. The listener then removes itself.
          if (mProgramDetails.size() == 0) {
            mProgramList.addOnChildAttachStateChangeListener(
                new RecyclerView.OnChildAttachStateChangeListener() {
                  @Override
                  public void onChildViewAttachedToWindow(View view) {
                  }

                  @Override
                  public void onChildViewDetachedFromWindow(View view) {
                    mProgramList.removeOnChildAttachStateChangeListener(this);
                    showProgramText();
                  }
                });
          }
        }
      });
    }

    // `setProgram` selects the first day; `autoSetProgramDay` then moves the selection to today's
    // tab if one matches.
    setProgram();
    autoSetProgramDay();
  }

  /**
   * Requires a non-null program. It searches every day and room for rows whose authors include the
   * name. It writes the day and room names onto those shared model objects so the rows can show
   * where they take place.
   */
  public void showAuthorProgram(String authorName) {
    mTabLayoutFirst.setVisibility(GONE);
    mTabLayoutSecond.setVisibility(GONE);

    ArrayList<ProgramDetail> authorDetails = new ArrayList<>();

    for (ProgramFirstItem day : mProgram.getProgram()) {
      for (ProgramSecondItem room : day.getContent()) {
        for (ProgramDetail detail : room.getContent()) {
          if (detail.getAuthors().contains(authorName)) {
            detail.setDay(day.getName());
            detail.setRoom(room.getName());

            authorDetails.add(detail);
          }
        }
      }
    }

    mProgramDetails.clear();
    mProgramDetails.addAll(authorDetails);
    mProgramAdapter.notifyDataSetChanged();
  }

  /**
   * Reloads the list from whatever day and room are currently selected.
   */
  public void showProgram() {
    mTabLayoutFirst.setVisibility(VISIBLE);
    mTabLayoutSecond.setVisibility(VISIBLE);

    setProgramContent();
  }

  /**
   * Only the first text of the section is shown. The base URL is the app's files directory, so
   * relative resources in the HTML resolve there.
   */
  private void showProgramText() {
    if (mSection.getTexts().size() != 0) {
      Text sectionText = mSection.getTexts().get(0);
      ContentParser parser = new ContentParser(mTheme, sectionText.getContent());
      String fileLocalPath = "file://" + getContext().getFilesDir().getAbsolutePath() + "/";
      String data = parser.parse();

      mProgramText.setVisibility(VISIBLE);
      mProgramText.loadDataWithBaseURL(fileLocalPath, data, "text/html", "utf-8", "");
    }
  }

  /**
   * The dialog is kept in a field so the link handler can cancel it before navigating.
   */
  private void showProgramDetailContent(String content) {
    LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (layoutInflater != null) {
      @SuppressLint("InflateParams") View view = layoutInflater.inflate(R.layout.program_detail_content, null);
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.ProgramDetailContentDialog);
      mProgramContentDialog = builder.create();

      ContentParser parser = new ContentParser(mTheme, content);
      String data = parser.parse();
      WebView contentView = view.findViewById(R.id.content_webview);
      String fileLocalPath = "file://" + getContext().getFilesDir().getAbsolutePath() + "/";
      contentView.loadDataWithBaseURL(fileLocalPath, data, "text/html", "utf-8", "");
      setWebViewListener(contentView);

      mProgramContentDialog.setView(view);
      mProgramContentDialog.show();
    }
  }

  /**
   * With no program, only the info message is shown and no tabs are built.
   */
  private void setProgram() {
    if (mProgram == null) {
      mProgramInfo.setVisibility(VISIBLE);

      return;
    }

    ArrayList<ProgramFirstItem> programFirstItems = mProgram.getProgram();
    // Sorts the model's own day list in place, so tab positions follow the day order.
    programFirstItems.sort(Comparator.comparingInt(ProgramFirstItem::getOrder));

    for (ProgramFirstItem programFirstItem : programFirstItems) {
      // The date tag is read later to find today's tab.
      mTabLayoutFirst.addTab(mTabLayoutFirst.newTab().setText(programFirstItem.getName()).setTag(programFirstItem.getDate()));
    }
    allotEachTabWithEqualWidth(mTabLayoutFirst);

    mTabLayoutFirst.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // In favorites mode there are no room tabs, so the list reloads directly. Otherwise the
        // room tabs are rebuilt, and their selection reloads the list.
        if (mFavorites != null) {
          setProgramContent();
        } else {
          ArrayList<ProgramSecondItem> programSecondItems = getProgramSecondItems(programFirstItems, tab.getText());
          fillSecondTabLayout(programSecondItems);
        }
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

        if (mFirstSelect) {
          if (mFavorites != null) {
            setProgramContent();
          } else {
            ArrayList<ProgramSecondItem> programSecondItems = getProgramSecondItems(programFirstItems, tab.getText());
            fillSecondTabLayout(programSecondItems);
          }

          mFirstSelect = false;
        }

      }
    });

    // The first day is already auto-selected at this point, so this call reaches
    // `onTabReselected`, which fills the rooms once. The room listener is not yet attached at that
    // moment.
    TabLayout.Tab firstItem = mTabLayoutFirst.getTabAt(0);
    if (firstItem != null) {
      firstItem.select();
    }

    if (mFavorites != null) {
      mTabLayoutSecond.setVisibility(GONE);
    } else {
      // This listener is attached only after the room tabs were first filled, so their first
      // auto-selection fires nothing. The `select` call below then reaches `onTabReselected` and
      // loads the first room.
      mTabLayoutSecond.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
          mLastSecondSelectedTabName = tab.getText();
          setProgramContent();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

          if (mSecondSelect) {
            mLastSecondSelectedTabName = tab.getText();
            setProgramContent();

            mSecondSelect = false;
          }

        }
      });

      TabLayout.Tab first = mTabLayoutSecond.getTabAt(0);
      if (first != null) {
        first.select();
      }
    }
  }

  /**
   * In favorites mode the hidden room layout has no selected tab, so `roomIndex` is -1 and all
   * rooms of the day are merged. A null result, when no day order matches, leaves the list as it
   * was.
   */
  private void setProgramContent() {
    int dayIndex = mTabLayoutFirst.getSelectedTabPosition();
    int roomIndex = mTabLayoutSecond.getSelectedTabPosition();

    ArrayList<ProgramDetail> detailArrayList = findProgramByOrders(dayIndex, roomIndex);
    detailArrayList = getFavoriteProgramDetails(detailArrayList);

    if (detailArrayList != null) {
      if (detailArrayList.size() == 0) {
        // An empty favorites list shows the section text instead, while an empty normal list shows
        // the info message.
        if (mFavorites != null) {
          showProgramText();
        } else {
          mProgramInfo.setVisibility(VISIBLE);
        }
      } else {
        if (mFavorites != null) {
          mProgramText.setVisibility(GONE);
        } else {
          mProgramInfo.setVisibility(GONE);
        }
      }

      mProgramAdapter.setDay(Objects.requireNonNull(mTabLayoutFirst.getTabAt(dayIndex)).getText());
      if (mFavorites == null) {
        mProgramAdapter.setRoom(Objects.requireNonNull(mTabLayoutSecond.getTabAt(roomIndex)).getText());
      }

      // Ordering by `getOrder` comes first. `List.sort` is stable, so rows with equal times in the
      // favorites sort below keep this order.
      detailArrayList.sort(Comparator.comparingInt(ProgramDetail::getOrder));

      if (mFavorites != null) {
        // Times are expected as "H:MM - H:MM". Everything up to the character before the dash is
        // the start. For example, "9:00 - 10:30" has its dash at index 5, giving "9:00", padded to
        // "09:00" because `LocalTime.parse` needs a two-digit hour. Without a dash, the whole
        // string is used.
        detailArrayList.sort((o1, o2) -> {
          int comparison = 0;
          if (o1.getTime() != null && o2.getTime() != null) {
            int endIndex = o1.getTime().indexOf('-');

            if (endIndex == -1) {
              endIndex = o1.getTime().length() + 1;
            }

            String timeOfFirstElement = o1.getTime().substring(0, endIndex - 1);
            if (timeOfFirstElement.indexOf(':') == 1) {
              timeOfFirstElement = "0" + timeOfFirstElement;
            }

            endIndex = o2.getTime().indexOf('-');

            if (endIndex == -1) {
              endIndex = o2.getTime().length() + 1;
            }

            String timeOfSecondElement = o2.getTime().substring(0, endIndex - 1);
            if (timeOfSecondElement.indexOf(':') == 1) {
              timeOfSecondElement = "0" + timeOfSecondElement;
            }

            // Either time failing to parse leaves the comparison at 0.
            try {
              comparison = LocalTime.parse(timeOfFirstElement).compareTo(LocalTime.parse(timeOfSecondElement));
            } catch (DateTimeParseException e) {
              // unparsable times are treated as equal
            }
          }

          return comparison;
        });
      }

      mProgramDetails.clear();
      mProgramDetails.addAll(detailArrayList);
      mProgramAdapter.notifyDataSetChanged();
    }
    // Runs even when the list was not updated.
    autoScrollToProgramDetail();
  }

  /**
   * A day matches when its order equals the tab position, which relies on orders running 0, 1, 2…
   * after sorting. With a room order, the model's own list is returned, so sorting it afterwards
   * reorders the model. With -1, a new merged list is built and each row is tagged with its room
   * name.
   */
  private ArrayList<ProgramDetail> findProgramByOrders(int firstOrder, int secondOrder) {
    for (ProgramFirstItem programFirstItem : mProgram.getProgram()) {
      if (programFirstItem.getOrder() == firstOrder) {
        if (secondOrder != -1) {
          for (ProgramSecondItem programSecondItem : programFirstItem.getContent()) {
            if (programSecondItem.getOrder() == secondOrder) {
              return programSecondItem.getContent();
            }
          }
        } else {
          ArrayList<ProgramDetail> details = new ArrayList<>();

          for (ProgramSecondItem programSecondItem : programFirstItem.getContent()) {
            for (ProgramDetail detail : programSecondItem.getContent()) {
              detail.setRoom(programSecondItem.getName());
            }
            details.addAll(programSecondItem.getContent());
          }

          return details;
        }
      }
    }

    return null;
  }

  /**
   * In favorites mode it always returns a new list, empty for null input. Otherwise the input,
   * including null, is passed through.
   */
  private ArrayList<ProgramDetail> getFavoriteProgramDetails(@Nullable ArrayList<ProgramDetail> programDetails) {
    if (mFavorites != null) {
      ArrayList<ProgramDetail> result = new ArrayList<>();
      if (programDetails != null) {
        for (ProgramDetail programDetail : programDetails) {
          if (mFavorites.contains(String.valueOf(programDetail.getId()))) {
            result.add(programDetail);
          }
        }
      }
      return result;
    } else {
      return programDetails;
    }
  }

  /**
   * No rooms means hiding the room tabs, showing the info message and emptying the list.
   */
  private void fillSecondTabLayout(ArrayList<ProgramSecondItem> programSecondItems) {
    mTabLayoutSecond.removeAllTabs();

    if (programSecondItems.size() == 0) {
      mTabLayoutSecond.setVisibility(GONE);
      mProgramInfo.setVisibility(VISIBLE);

      mProgramDetails.clear();
      mProgramAdapter.notifyDataSetChanged();
    } else {
      mTabLayoutSecond.setVisibility(VISIBLE);
      mProgramInfo.setVisibility(GONE);

      // Copied before adding tabs, because the first `addTab` auto-selects and the room listener
      // then overwrites `mLastSecondSelectedTabName`.
      String lastSelectedTabName = mLastSecondSelectedTabName.toString();

      for (ProgramSecondItem programSecondItem : programSecondItems) {
        TabLayout.Tab tab = mTabLayoutSecond.newTab().setText(programSecondItem.getName());
        mTabLayoutSecond.addTab(tab);

        if (programSecondItem.getName().equals(lastSelectedTabName)) {
          tab.select();
          // The room order is used as the scroll position, matching the sorted order of the tabs.
          mTabLayoutSecond.setScrollPosition(programSecondItem.getOrder(), 0.0f, true);
        }
      }
      allotEachTabWithEqualWidth(mTabLayoutSecond);
    }
  }

  /**
   * Finds the day by name and sorts its rooms in place. A null or unmatched name gives an empty
   * list.
   */
  private ArrayList<ProgramSecondItem> getProgramSecondItems(ArrayList<ProgramFirstItem> programFirstItems,
      CharSequence selectedDay
  ) {
    for (ProgramFirstItem programFirstItem : programFirstItems) {
      if (selectedDay != null && programFirstItem.getName().contentEquals(selectedDay)) {
        ArrayList<ProgramSecondItem> programSecondItems = programFirstItem.getContent();
        programSecondItems.sort(Comparator.comparingInt(ProgramSecondItem::getOrder));

        return programSecondItems;
      }
    }
    return new ArrayList<>();
  }

  private void setTabLayoutTheme(TabLayout tabLayout) {
    int contentColor = ColorUtils.parseColor(mTheme.getContentColor());
    int textColor = ColorUtils.parseColor(mTheme.getContentTextColor());
    int headerTextColor = ColorUtils.parseColor(mTheme.getHeaderTextColor());
    int headerColor = ColorUtils.parseColor(mTheme.getHeaderColor());
    // indicator and ripple use the header color blended with the tab overlay color
    int overlayColor = ContextCompat.getColor(getContext(), R.color.program_tab_overlay);
    // The overlay color blended with the header color serves as both indicator and ripple color;
    // the ripple uses it at 10% alpha.
    int tabColor = ColorUtils.mergeColors(headerColor, overlayColor);

    tabLayout.setBackgroundColor(contentColor);
    tabLayout.setTabTextColors(textColor, headerTextColor);
    tabLayout.setSelectedTabIndicatorColor(tabColor);
    tabLayout.setTabRippleColor(ColorStateList.valueOf(ColorUtils.getColorWithAlpha(tabColor, 0.1f)));
  }

  /**
   * The first child of a `TabLayout` is its strip of tab views. Giving each a weight of 1 splits
   * the width evenly, so this must run after the tabs are added.
   */
  private void allotEachTabWithEqualWidth(TabLayout tabLayout) {
    ViewGroup slidingTabStrip = (ViewGroup) tabLayout.getChildAt(0);

    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) slidingTabStrip.getChildAt(i).getLayoutParams();
      layoutParams.weight = 1;
      slidingTabStrip.getChildAt(i).setLayoutParams(layoutParams);
    }
  }

  /**
   * Selecting today's tab fires the day listener and loads that day. If several tabs match, the
   * last one stays selected.
   */
  private void autoSetProgramDay() {
    for (int i = 0; i < mTabLayoutFirst.getTabCount(); i++) {
      TabLayout.Tab day = mTabLayoutFirst.getTabAt(i);

      if (day != null && day.getTag() != null) {
        boolean isToday = DateUtils.isToday(((Date) day.getTag()).getTime());
        if (isToday) {
          day.select();
        }
      }

    }
  }

  /**
   * Only on today's tab does it mark rows whose time range contains the current time and scroll to
   * them. If several rows match, the last one scrolled to wins.
   */
  private void autoScrollToProgramDetail() {
    int currentTabIndex = mTabLayoutFirst.getSelectedTabPosition();
    TabLayout.Tab currentDay = mTabLayoutFirst.getTabAt(currentTabIndex);

    if (currentDay != null && currentDay.getTag() != null) {
      boolean isToday = DateUtils.isToday(((Date) currentDay.getTag()).getTime());
      if (isToday) {
        for (ProgramDetail detail : mProgramDetails) {

          if (detail.getTime() != null) {
            try {
              int endIndex = detail.getTime().indexOf('-');

              if (endIndex == -1) {
                endIndex = detail.getTime().length() + 1;
              }

              String startTimeString = detail.getTime().substring(0, endIndex - 1);
              if (startTimeString.indexOf(':') == 1) {
                startTimeString = "0" + startTimeString;
              }

              LocalTime localTimeNow = LocalTime.now();
              // The end is everything two characters past the dash. For "9:00 - 10:30", that is
              // index 7, giving "10:30". Without a dash this substring throws, the catch logs it,
              // and the row's current flag is left untouched.
              String endTimeString = detail.getTime().substring(endIndex + 2);
              if (endTimeString.indexOf(':') == 1) {
                endTimeString = "0" + endTimeString;
              }

              // Both bounds are exclusive, so a row is not current at exactly its start or end
              // minute.
              boolean isAfterStartTime = localTimeNow.isAfter(LocalTime.parse(startTimeString));
              boolean isBeforeEndTime = localTimeNow.isBefore(LocalTime.parse(endTimeString));

              detail.setCurrent(isAfterStartTime && isBeforeEndTime);
              if (detail.getCurrent()) {
                LinearLayoutManager layoutManager = ((LinearLayoutManager) mProgramList.getLayoutManager());
                if (layoutManager != null) {
                  // The adapter position is the detail's index in the shown list, which in favorites
                  // mode is merged from all rooms and sorted by time.
                  layoutManager.scrollToPositionWithOffset(mProgramDetails.indexOf(detail), 0);
                }
              }
            } catch (Exception e) {
              Timber.e(e);
            }
          }
        }
      }
    }
  }

  private void setWebViewListener(WebView webView) {

    // Only a tap, not a drag, on a link is handled. The link's URL is sent to `mHandler`
    // asynchronously. The event is consumed only when the URL contains both "[" and "]"; other
    // links fall through to the web view.
    webView.setOnTouchListener((v, event) -> {
      WebView.HitTestResult result;

      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          float endX = event.getX();
          float endY = event.getY();

          if (isAClick(startX, endX, startY, endY)) {
            result = ((WebView) v).getHitTestResult();
            if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
              webView.requestFocusNodeHref(mHandler.obtainMessage());

              if (result.getExtra() != null && result.getExtra().contains("[") && result
                  .getExtra().contains("]")) {
                return true;
              }
            }
          }

          break;

        case MotionEvent.ACTION_DOWN:
          startX = event.getX();
          startY = event.getY();
          break;
      }

      return false;
    });
  }

  /**
   * Movement up to and including the touch slop on both axes still counts as a tap. For example,
   * with a slop of 8, moving exactly 8 pixels is a click.
   */
  private boolean isAClick(float startX, float endX, float startY, float endY) {
    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    float differenceX = Math.abs(startX - endX);
    float differenceY = Math.abs(startY - endY);

    return !(differenceX > touchSlop) && !(differenceY > touchSlop);
  }

  /**
   * Walks down the chain of base contexts, because the view's context may wrap the activity.
   * Returns null if no activity is found.
   */
  private Activity getActivity() {
    Context context = getContext();
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

}
