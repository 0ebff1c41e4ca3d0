/*
 * Application base class that, when the process creates it, stores itself in a static instance and
 * then sets up locale handling, logging, toast settings, time-zone data and a larger cursor window
 * size. Subclasses must supply the application ID, version name and default activity class. The
 * companion object also exposes a Gson getter for JSON parsing elsewhere.
 */
package cz.syrerio.app

import android.app.Application
import android.database.CursorWindow

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jakewharton.threetenabp.AndroidThreeTen
import com.yariksoffice.lingver.Lingver

import cz.syrerio.app.utils.gson.JsonDateDeserializer
import cz.syrerio.app.utils.gson.JsonString
import cz.syrerio.app.utils.gson.JsonStringDeserializer
import cz.syrerio.app.utils.timber.ReleaseTree

import es.dmoral.toasty.Toasty

import java.util.Date

import timber.log.Timber

abstract class SyrerioApp : Application() {

    abstract val applicationId: String
    abstract val versionName: String
    abstract val defaultActivityClass: Class<*>

    /**
     * Rebuilt on each read from applicationId, so an ID of "a.b" gives "a.b.fileprovider".
     */
    val fileProviderAuthority: String
    get() = "${applicationId}.fileprovider"

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the steps below can read it; reading instance before onCreate throws
        // UninitializedPropertyAccessException.
        instance = this

        // Lingver
        Lingver.init(this)

        // Timber
        initTimber()

        // Toasty
        initToasty()

        // ThreeTenABP
        AndroidThreeTen.init(this)

        // CursorWindow
        setCursorWindowSize()
    }

    private fun initTimber() {
        Timber.plant(ReleaseTree())
    }

    private fun initToasty() {
        Toasty.Config.getInstance()
            .allowQueue(false)
            .apply()
    }

    private fun setCursorWindowSize() {
        try {
            // Private static platform field reached by reflection; if it is absent or blocked, the
            // exception is logged and the default size stays.
            val field = CursorWindow::class.java.getDeclaredField("sCursorWindowSize")
            field.isAccessible = true
            // 128 * 1024 * 1024 = 134,217,728 bytes.
            field.set(null, 128 * 1024 * 1024) // 128 MB
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        @JvmStatic
        lateinit var instance: SyrerioApp
            private set

        @JvmStatic
        val gson: Gson
        get() = GsonBuilder()
            .registerTypeAdapter(JsonString::class.java, JsonStringDeserializer())
            .registerTypeAdapter(Date::class.java, JsonDateDeserializer())
            .setLenient()
            .create()
    }
}
