package app.social

import app.content.OwnProfile
import app.session.OwnProfileEditor
import app.util.Optional
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import nl.selsaren.gohere.network.UserApi

/**
 * The signed-in user's own profile counts, kept in the session's OwnProfileEditor.
 */
class OwnProfileRepository(
    private val userApi: UserApi,
    private val ownProfileEditor: OwnProfileEditor,
) {
    fun observeOwnProfile(): Flowable<Optional<OwnProfile>> =
        ownProfileEditor.observeOwnProfile().toFlowable(BackpressureStrategy.LATEST)

    /** Loads the counts from the server into the session. */
    fun refresh(): Completable = userApi.getMe()
        .doOnSuccess { ownProfileEditor.setOwnProfile(OwnProfile(it.id, it.reviewsCount, it.followingCount, it.followersCount)) }
        .ignoreElement()
}
