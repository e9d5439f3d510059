/*
 * Answers who is signed in, from the user id in UserPreferences, and whether onboarding was
 * completed, from a flag in Storage. getMe loads the current user from the API and maps it into a
 * User.
 */
package app.user

import app.session.UserPreferences
import app.storage.Storage
import app.util.Optional
import app.util.Some
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import mapper.UserMapper
import model.User
import nl.selsaren.gohere.network.UserApi

/**
 * The session's user: who is signed in, and whether onboarding was completed on this device.
 */
class UserRepository internal constructor(
    private val userPreferences: UserPreferences,
    storage: Storage,
    private val userApi: UserApi,
) {
    private val onboardingCompleted = storage.flag("key_onboarding_completed")

    /** The signed-in user's id, then each change of it. */
    fun currentUserId(): Flowable<Optional<String>> =
        userPreferences.observeUserId().toFlowable(BackpressureStrategy.LATEST)

    /**
     * Signed in means the observed user id is Some; None maps to false.
     */
    fun observeIsLoggedIn(): Observable<Boolean> = userPreferences.observeUserId().map { it is Some }

    fun isOnboardingCompleted(): Boolean = onboardingCompleted.get()

    /**
     * The flag is written only when the Completable is subscribed, and the write is synchronous,
     * through the preference's commit.
     */
    fun setOnboardingCompleted(completed: Boolean): Completable = Completable.fromAction { onboardingCompleted.set(completed) }

    fun getMe(): Single<User> = userApi.getMe().map(UserMapper::toUserModel)
}
