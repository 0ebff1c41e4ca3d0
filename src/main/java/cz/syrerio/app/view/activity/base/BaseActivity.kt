/*
 * The base for every screen. It reads appData and appTheme lazily from the intent on first use,
 * and startApp builds both and opens the main screen.
 */
package cz.syrerio.app.view.activity.base

import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import cz.syrerio.app.SyrerioApp
import cz.syrerio.app.service.model.Theme
import cz.syrerio.app.service.model.appdata.AppData
import cz.syrerio.app.view.activity.MainActivity

abstract class BaseActivity : AppCompatActivity() {

    /** The app's data and theme, which startApp hands to the screens it opens. */
    protected val appData by lazy { intent.getSerializableExtra("appData") as AppData }
    protected val appTheme by lazy { intent.getSerializableExtra("theme") as Theme }

    /** Reads the app data that ships for appId and opens its main screen in place of this one. */
    protected fun startApp(appId: Int) {
        // Reads the asset "<appId>.json" (for example, 1001.json) as UTF-8 with the app's Gson;
        // use closes the reader even when reading fails.
        val appData = assets.open("$appId.json").reader().use { SyrerioApp.gson.fromJson(it, AppData::class.java) }
        startActivity(
            Intent(this, MainActivity::class.java)
                .putExtra("appData", appData)
                .putExtra("theme", Theme(appData))
        )
        // Finishing means back from the main screen does not return here.
        finish()
    }
}
