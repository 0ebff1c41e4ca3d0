/*
 * Text, Image and Video are the pieces PageParser renders. Being data classes, two pieces with
 * equal fields compare equal, and each has to supply its own order.
 */
package cz.syrerio.app.service.model.appdata

import java.io.Serializable

/** A piece of a page section; a page shows its pieces sorted by order. */
abstract class SectionContent : Serializable {
    abstract val order: Int
}

data class Text(override val order: Int, val content: String?) : SectionContent()

data class Image(override val order: Int, val url: String?, val thumbnail: Boolean) : SectionContent()

data class Video(override val order: Int, val url: String?) : SectionContent()
