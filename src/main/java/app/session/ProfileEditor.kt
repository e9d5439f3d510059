package app.session

import app.content.OwnProfile
import app.util.None
import app.util.Optional
import app.util.toOptional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ProfileEditor : OwnProfileEditor {

    /**
     * Starts as None, so observers get a value at once, even before any profile is set.
     */
    private val profileSubject = BehaviorSubject.createDefault<Optional<OwnProfile>>(None)

    override fun observeOwnProfile(): Observable<Optional<OwnProfile>> = profileSubject

    override fun setOwnProfile(newOwnProfile: OwnProfile) {
        profileSubject.onNext(newOwnProfile.toOptional())
    }

    override fun decreaseReviewCount() {
        // Every adjustment does nothing while no profile is held.
        val currentValue = profileSubject.value?.orNull() ?: return
        // Copies the profile so the emitted value is a new instance, for example a review count of 3
        // becomes 2.
        profileSubject.onNext(currentValue.copy(reviewCount = currentValue.reviewCount - 1).toOptional())
    }

    override fun increaseReviewCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        profileSubject.onNext(currentValue.copy(reviewCount = currentValue.reviewCount + 1).toOptional())
    }

    override fun increaseFollowingCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        // The following count is nullable, and an unset count is left unset rather than started
        // from zero.
        val currentFollowingCount = currentValue.followingCount ?: return
        profileSubject.onNext(currentValue.copy(followingCount = currentFollowingCount + 1).toOptional())
    }

    override fun decreaseFollowingCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        val currentFollowingCount = currentValue.followingCount ?: return
        profileSubject.onNext(currentValue.copy(followingCount = currentFollowingCount - 1).toOptional())
    }

    override fun increaseFollowersCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        // The followers count is nullable too, so an unset count is likewise left unchanged.
        val currentFollowersCount = currentValue.followersCount ?: return
        profileSubject.onNext(currentValue.copy(followersCount = currentFollowersCount + 1).toOptional())
    }

    override fun decreaseFollowersCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        val currentFollowersCount = currentValue.followersCount ?: return
        profileSubject.onNext(currentValue.copy(followersCount = currentFollowersCount - 1).toOptional())
    }

    override fun clear() {
        profileSubject.onNext(None)
    }

}
