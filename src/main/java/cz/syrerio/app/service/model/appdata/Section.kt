/*
 * One menu entry. Its type decides whether it opens as a program, as favourites, or as a page
 * fragment.
 */
package cz.syrerio.app.service.model.appdata

import java.io.Serializable

data class Section(
    val id: Int,
    val name: String?,
    val type: String?,
    val texts: ArrayList<Text>,
    val images: ArrayList<Image>,
    val videos: ArrayList<Video>,
    val lockScroll: Boolean,
    val hideImages: Int,
    val program: Program?
) : Serializable
