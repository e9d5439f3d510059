package app.session

import app.content.OwnProfile
import app.util.None
import app.util.Optional
import app.util.toOptional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class ProfileEditor constructor() : OwnProfileEditor {

    /**
     * Starts as None, so observers get a value at once, even before any profile is set.
     */
    private val profileSubject = BehaviorSubject.createDefault<Optional<OwnProfile>>(None)

    override fun observeOwnProfile(): Observable<Optional<OwnProfile>> = profileSubject

    override fun setOwnProfile(newOwnProfile: OwnProfile) {
        profileSubject.onNext(newOwnProfile.toOptional())
    }

    override fun decreaseCount() {
        // Every adjustment does nothing while no profile is held.
        val currentValue = profileSubject.value?.orNull() ?: return
        // Copies the profile so the emitted value is a new instance, for example count 3 becomes 4
        // on increase.
        profileSubject.onNext(currentValue.copy(count = currentValue.count - 1).toOptional())
    }

    override fun increaseCount() {
        val currentValue = profileSubject.value?.orNull() ?: return
        profileSubject.onNext(currentValue.copy(count = currentValue.count + 1).toOptional())
    }

    override fun increaseAge() {
        val currentValue = profileSubject.value?.orNull() ?: return
        // Age is nullable, and an unset age is left unset rather than started from zero.
        val currentAge = currentValue.age ?: return
        profileSubject.onNext(currentValue.copy(age = currentAge + 1).toOptional())
    }

    override fun decreaseAge() {
        val currentValue = profileSubject.value?.orNull() ?: return
        val currentAge = currentValue.age ?: return
        profileSubject.onNext(currentValue.copy(age = currentAge - 1).toOptional())
    }

    override fun increaseHeight() {
        val currentValue = profileSubject.value?.orNull() ?: return
        // Height is nullable too, so an unset height is likewise left unchanged.
        val currentHeight = currentValue.height ?: return
        profileSubject.onNext(currentValue.copy(height = currentHeight + 1).toOptional())
    }

    override fun decreaseHeight() {
        val currentValue = profileSubject.value?.orNull() ?: return
        val currentHeight = currentValue.height ?: return
        profileSubject.onNext(currentValue.copy(height = currentHeight - 1).toOptional())
    }

    override fun clear() {
        profileSubject.onNext(None)
    }

}
