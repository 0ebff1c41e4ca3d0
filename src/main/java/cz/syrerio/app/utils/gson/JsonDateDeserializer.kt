/*
 * A Gson adapter that turns a yyyy-MM-dd string into a Date at local midnight. For example,
 * "2019-11-16" becomes 16 November 2019, 00:00.
 */
package cz.syrerio.app.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Dates come as "yyyy-MM-dd" and are read in the device's time zone. */
class JsonDateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date? =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.asString)
}
