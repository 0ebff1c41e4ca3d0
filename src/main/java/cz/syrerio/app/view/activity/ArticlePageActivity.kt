/*
 * A separate screen for one section, opened by MainActivity or a link through open(), which passes
 * the app data, theme and section as extras. onCreate picks the content by section type, and
 * openSection chains to another screen of the same kind.
 */
package cz.syrerio.app.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout

import cz.syrerio.app.R
import cz.syrerio.app.service.model.Theme
import cz.syrerio.app.service.model.appdata.AppData
import cz.syrerio.app.service.model.appdata.Section
import cz.syrerio.app.utils.SharedPreferencesManager
import cz.syrerio.app.view.activity.base.BaseActivity
import cz.syrerio.app.view.fragment.PageFragment
import cz.syrerio.app.view.view.ProgramView

/** One section on its own screen: a page, the program, or the favourite talks of the program. */
class ArticlePageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_page)
        val section = intent.getSerializableExtra("section") as Section
        title = section.name

        val container = findViewById<FrameLayout>(R.id.container)!!
        // Favourites reuse the program of the first section whose type is "program", which may be
        // null, and pass along the ids stored in preferences.
        when (section.type) {
            "program" -> container.addView(ProgramView(this, appTheme, section, section.program))
            "favorites" -> container.addView(
                ProgramView(
                    this, appTheme, section, appData.sections.find { it.type == "program" }?.program,
                    SharedPreferencesManager.getInstance(this).favoriteProgramIds
                )
            )
            else -> if (savedInstanceState == null) {
                // Skipped on recreation because the fragment manager restores the earlier
                // PageFragment itself, and adding it again would stack a second one. ProgramView
                // is not restored that way, so it is rebuilt on every onCreate.
                supportFragmentManager.beginTransaction().add(R.id.container, PageFragment.newInstance(section, appTheme)).commit()
            }
        }
    }

    fun openSection(sectionId: Int, itemId: Int, flag: Boolean) {
        // An id that matches no section opens nothing; a match starts a new screen on top of this
        // one.
        appData.sections.find { it.id == sectionId }?.let { open(this, appData, appTheme, it) }
    }

    companion object {
        fun open(context: Context, appData: AppData, theme: Theme, section: Section) {
            context.startActivity(
                Intent(context, ArticlePageActivity::class.java)
                    .putExtra("appData", appData)
                    .putExtra("theme", theme)
                    .putExtra("section", section)
            )
        }
    }
}
