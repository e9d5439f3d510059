/*
 * Persists a user, a user id, an access token and a flag through storage preferences, and creates
 * each preference lazily on first use. The user is stored as JSON through a Gson adapter behind an
 * Optional. The id and the token are stored as strings, and an empty string is read back as
 * absent.
 */
package app.session

import app.content.User
import app.storage.Preference
import app.storage.Storage
import app.util.None
import app.util.Optional
import app.util.toOptional
import app.util.unwrapOptional
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

internal class UserPreferences(
    storage: Storage,
    gson: Gson
) {

    private val userJsonAdapter by lazy { gson.getAdapter(User::class.java) }
    private val userPreference by lazy {
        storage.preference("key_user_data", None, object : Preference.Serializer<Optional<User>> {
            override fun serialize(value: Optional<User>): String {
                // None is written through toJson(null), which gives the JSON literal null.
                return userJsonAdapter.toJson(value.orNull())
            }

            override fun deserialize(serialized: String): Optional<User> {
                return userJsonAdapter.fromJson(serialized).toOptional()
            }
        })
    }
    private val userIdPreference by lazy { userIdPreferenceSupplier(storage) }
    private val flagPreference by lazy { flagPreferenceSupplier(storage) }
    private val accessTokenPreference by lazy { accessTokenPreferenceSupplier(storage) }

    /**
     * Removes all the preferences stored for the current user.
     */
    fun clearAll() {
        userPreference.delete()
        userIdPreference.delete()
        flagPreference.delete()
        accessTokenPreference.delete()
    }

    fun observeUser() : Observable<Optional<User>> = userPreference.observe().distinctUntilChanged()
    /**
     * An empty stored id emits None, and distinctUntilChanged drops repeats, so setting the same
     * id twice emits only once.
     */
    fun observeUserId() : Observable<Optional<String>> = userIdPreference.observe().map { if (it.isEmpty()) None else it.toOptional() }.distinctUntilChanged()
    fun getUser(): User? = userPreference.get().orNull()
    fun getAccessToken(): String? = accessTokenPreference.get().takeUnless { token -> token.isEmpty() }
    fun getUserId() : String? = userIdPreference.get().takeUnless { it.isEmpty() }
    /**
     * Takes only the current id, and any error while reading or unwrapping it is replaced by an
     * IllegalStateException.
     */
    fun requireUserId(): Single<String> = unwrapOptional(observeUserId().firstOrError())
        .onErrorResumeWith(Single.error(IllegalStateException("userId should always be present by the time this function is called")))
    fun setUser(user: User?) = userPreference.set(user.toOptional())
    /**
     * A null token is stored as an empty string, which getAccessToken reads back as null.
     */
    fun setAccessToken(accessToken: String?) = accessTokenPreference.set(accessToken.orEmpty())
    fun setUserId(userId: String?) = userIdPreference.set(userId.orEmpty())
}
