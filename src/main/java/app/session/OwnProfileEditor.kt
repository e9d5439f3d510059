/*
 * Contract for holding an optional own profile: replacing or clearing it, stepping its review,
 * following and followers counts up or down, and observing its changes.
 */
package app.session

import app.content.OwnProfile
import app.util.Optional
import io.reactivex.rxjava3.core.Observable

interface OwnProfileEditor {

    fun setOwnProfile(newOwnProfile: OwnProfile)

    fun increaseFollowingCount()

    fun decreaseFollowersCount()

    fun clear()

    fun increaseReviewCount()

    fun increaseFollowersCount()

    fun observeOwnProfile(): Observable<Optional<OwnProfile>>

    fun decreaseReviewCount()

    fun decreaseFollowingCount()
}
