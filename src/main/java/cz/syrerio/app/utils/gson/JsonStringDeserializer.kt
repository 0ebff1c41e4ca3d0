/*
 * A Gson adapter that keeps any JSON value as text. "text" gives text without its quotes, while
 * {"a": [1, 2]} gives its compact form {"a":[1,2]}.
 */
package cz.syrerio.app.utils.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/** A JSON string gives its own text, any other value the JSON that it is written as. */
class JsonStringDeserializer : JsonDeserializer<JsonString> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): JsonString =
        JsonString(if (json.isJsonPrimitive && json.asJsonPrimitive.isString) json.asString else json.toString())
}
