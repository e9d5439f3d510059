/*
 * Stores typed values in SharedPreferences, each as a string under its key. Storage builds a
 * Preference from a key, a default and a serializer, and has ready-made ones for strings and
 * booleans. A Preference decodes on every get. After each set or delete it signals its own
 * subject, so observers read the new value.
 */
package app.storage

import android.content.SharedPreferences
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Typed preferences over SharedPreferences, each kept as a string under its key.
 */
class Storage(private val sharedPreferences: SharedPreferences) {

    fun <T : Any> preference(key: String, defaultValue: T, serializer: Preference.Serializer<T>): Preference<T> =
        Preference(sharedPreferences, key, defaultValue, serializer)

    fun string(key: String, defaultValue: String = ""): Preference<String> =
        preference(key, defaultValue, object : Preference.Serializer<String> {
            override fun serialize(value: String) = value
            override fun deserialize(serialized: String) = serialized
        })

    fun flag(key: String, defaultValue: Boolean = false): Preference<Boolean> =
        preference(key, defaultValue, object : Preference.Serializer<Boolean> {
            override fun serialize(value: Boolean) = value.toString()
            // toBoolean is true only for "true" in any letter case, so any other stored text reads
            // as false.
            override fun deserialize(serialized: String) = serialized.toBoolean()
        })
}

class Preference<T : Any>(
    private val sharedPreferences: SharedPreferences,
    private val key: String,
    private val defaultValue: T,
    private val serializer: Serializer<T>
) {
    interface Serializer<T> {
        fun serialize(value: T): String
        fun deserialize(serialized: String): T
    }

    /**
     * Each Preference object has its own subject. Writes through another object for the same key,
     * or direct edits to the SharedPreferences, do not notify this object's observers.
     */
    private val changes by lazy { BehaviorSubject.createDefault(Unit) }

    fun get(): T = sharedPreferences.getString(key, null)?.let(serializer::deserialize) ?: defaultValue

    fun set(value: T) {
        // commit writes synchronously, so the value is stored before observers are signalled and
        // call get.
        sharedPreferences.edit().putString(key, serializer.serialize(value)).commit()
        changes.onNext(Unit)
    }

    fun delete() {
        sharedPreferences.edit().remove(key).commit()
        changes.onNext(Unit)
    }

    /**
     * Emits the current value, then the value after every set or delete through this preference.
     */
    fun observe(): Observable<T> = changes.map { get() }
}
