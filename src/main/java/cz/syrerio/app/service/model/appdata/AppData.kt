/*
 * Holds the whole app configuration as BaseActivity.startApp reads it from a bundled JSON file,
 * and startApp also builds the Theme from it. It is Serializable so it can travel between screens
 * as the "appData" intent extra. Its sections feed the main menu and the lookups by id or type
 * that search and links use.
 */
package cz.syrerio.app.service.model.appdata

import java.io.Serializable

data class AppData(
    val id: Int,
    val menuType: Int,
    val menuColumns: Int,
    val name: String?,
    val headerColor: String?,
    val headerTextColor: String?,
    val menuColor: String?,
    val menuTextColor: String?,
    val contentColor: String?,
    val contentTextColor: String?,
    val logo: String?,
    val onlyLogo: Boolean,
    val collapsingHeader: Boolean,
    val showAdClose: Boolean,
    val css: String?,
    val advertisement: Advertisement?,
    val adMobEnabled: Boolean,
    val androidAdUnitId: String?,
    val loginUrls: ArrayList<String>?,
    val fbLoginUrls: ArrayList<String>?,
    val loginColor: String?,
    val registerColor: String?,
    val accountDeletionEnabled: Boolean,
    val favoritesType: String?,
    val favoritesColor: String?,
    val banners: ArrayList<Advertisement>?,
    val sections: ArrayList<Section>
) : Serializable
