/*
 * Registers one adapter for the whole TimerState hierarchy. Any state is written as an object
 * holding its simple class name under type, plus seconds for Running and RingSetDialog. Reading
 * matches that name back: {"type":"Running","seconds":5} becomes Running(5), a missing seconds
 * becomes 0, and any unknown name yields Idle. JSON without type throws, because get returns null
 * before asString is called.
 */
package callapp.feature.timer.setting.cache

import callapp.feature.timer.setting.TimerState
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/** The Gson of the timer state: each state is written with its name, so it reads back as itself. */
object JsonHelper {
    val gson: Gson = GsonBuilder().registerTypeHierarchyAdapter(TimerState::class.java, StateAdapter).create()

    private object StateAdapter : JsonSerializer<TimerState>, JsonDeserializer<TimerState> {
        override fun serialize(state: TimerState, type: Type, context: JsonSerializationContext) =
            JsonObject().apply {
                // simpleName ties the stored text to the class names, so renaming a state stops
                // values already saved from reading back as it.
                addProperty("type", state.javaClass.simpleName)
                if (state is TimerState.Running) addProperty("seconds", state.seconds)
                if (state is TimerState.RingSetDialog) addProperty("seconds", state.seconds)
            }

        override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): TimerState {
            val seconds = json.asJsonObject.get("seconds")?.asInt ?: 0
            return when (json.asJsonObject.get("type").asString) {
                "Running" -> TimerState.Running(seconds)
                "RingSetDialog" -> TimerState.RingSetDialog(seconds)
                "Stopped" -> TimerState.Stopped
                "Finished" -> TimerState.Finished
                else -> TimerState.Idle
            }
        }
    }
}
