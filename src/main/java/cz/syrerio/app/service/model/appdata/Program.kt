/*
 * Models a program as three nested lists read from the app JSON, with the details at the bottom.
 * Every level is Serializable, so a Section holding its program can ride in an intent extra. The
 * app's Gson reads a day's date from a yyyy-MM-dd string as local midnight, and an absent date
 * stays null.
 */
package cz.syrerio.app.service.model.appdata

import java.io.Serializable
import java.util.Date

/** Days (first items) hold rooms (second items), which hold the program's details. */
data class Program(val program: ArrayList<ProgramFirstItem>) : Serializable

data class ProgramFirstItem(
    val order: Int,
    val name: String,
    val date: Date?,
    val content: ArrayList<ProgramSecondItem>
) : Serializable

data class ProgramSecondItem(
    val order: Int,
    val name: String,
    val content: ArrayList<ProgramDetail>
) : Serializable

/** day, room and current are filled in by the views, so they stay out of equals and hashCode. */
data class ProgramDetail(
    val id: Int,
    val order: Int,
    val type: String,
    val time: String?,
    val title: String?,
    val info: String?,
    val content: String?,
    val color: String?,
    val textColor: String?,
    val authors: String
) : Serializable {
    var day: String? = null
    var room: String? = null
    var current: Boolean = false
}
