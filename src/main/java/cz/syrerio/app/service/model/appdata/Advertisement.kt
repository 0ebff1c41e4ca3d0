/*
 * Has no fields; it gives AppData's advertisement and banners a Serializable type.
 */
package cz.syrerio.app.service.model.appdata

import java.io.Serializable

class Advertisement : Serializable
