package cz.syrerio.app.utils.gson

import java.io.Serializable

/** Any JSON value kept as its text. */
data class JsonString(val value: String) : Serializable
