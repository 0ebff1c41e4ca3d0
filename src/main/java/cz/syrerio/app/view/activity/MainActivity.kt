/*
 * The main screen: a themed header above a grid menu built from appData.sections. Menu taps,
 * search results and link actions all go through openSection. That method opens program and
 * favourites sections as ArticlePageActivity, and opens pages as fragments stacked over the menu.
 */
package cz.syrerio.app.view.activity

import android.os.Bundle
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView

import cz.syrerio.app.R
import cz.syrerio.app.service.model.appdata.Section
import cz.syrerio.app.utils.ColorUtils
import cz.syrerio.app.view.activity.base.BaseActivity
import cz.syrerio.app.view.fragment.PageFragment

/** The app's name over a menu of its sections; a page section opens over the menu. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<LinearLayout>(R.id.toolbar_container)!!.setBackgroundColor(ColorUtils.parseColor(appTheme.headerColor))
        findViewById<TextView>(R.id.toolbar_title)!!.apply {
            text = appTheme.name
            setTextColor(ColorUtils.parseColor(appTheme.headerTextColor))
        }

        val menuScroll = findViewById<View>(R.id.menu_scroll)!!
        menuScroll.setBackgroundColor(ColorUtils.parseColor(appTheme.menuColor))
        val menu = findViewById<GridLayout>(R.id.menu)!!
        // The column count comes from the theme; for example, 2 puts the four test sections into
        // two rows.
        menu.columnCount = appTheme.menuColumns
        for (section in appData.sections) {
            val item = TextView(this)
            item.text = section.name
            item.setTextColor(ColorUtils.parseColor(appTheme.menuTextColor))
            item.setPadding(32, 48, 32, 48)
            item.setOnClickListener { openSection(section) }
            // Row UNDEFINED lets the grid place items in order, and a column weight of 1 shares
            // each row's width equally between the columns.
            menu.addView(item, GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)))
        }

        // Hides the menu while any page fragment is on the back stack, and shows it again once
        // back has emptied the stack.
        supportFragmentManager.addOnBackStackChangedListener {
            menuScroll.visibility = if (supportFragmentManager.backStackEntryCount == 0) View.VISIBLE else View.GONE
        }
    }

    fun onSearch(sectionId: Int, itemId: Int, query: String?, flag: Boolean) {
        appData.sections.find { it.id == sectionId }?.let { openSection(it) }
    }

    fun openActionFromLink(action: String) {
        // Matches the action against the section type, not its name; for example, "photo_reporter"
        // opens the Photos section. No match does nothing.
        appData.sections.find { it.type == action }?.let { openSection(it) }
    }

    private fun openSection(section: Section) {
        if (section.type == "program" || section.type == "favorites") {
            ArticlePageActivity.open(this, appData, appTheme, section)
        } else {
            // The copied theme carries addedFragment and changeToolbarOnDetach to the fragment,
            // while the activity's own theme stays unchanged. addToBackStack lets back return to
            // the menu.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PageFragment.newInstance(section, appTheme.copy(addedFragment = true, changeToolbarOnDetach = true)))
                .addToBackStack(null)
                .commit()
        }
    }
}
