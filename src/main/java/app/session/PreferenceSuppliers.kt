/*
 * Creates the session's stored preferences: the user id and the access token as strings, and a
 * flag. Each uses Storage's default value for its type.
 */
package app.session

import app.storage.Preference
import app.storage.Storage

internal fun userIdPreferenceSupplier(storage: Storage): Preference<String> = storage.string("key_user_id")

internal fun accessTokenPreferenceSupplier(storage: Storage): Preference<String> = storage.string("key_access_token")

internal fun flagPreferenceSupplier(storage: Storage): Preference<Boolean> = storage.flag("key_user_flag")
