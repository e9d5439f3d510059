/*
 * Loads follow suggestions from OwnFriendsRepo on the io scheduler as soon as it is created. It
 * publishes them as one flat list of invite rows, and publishes failures as single-use error
 * events. A follow adds the friend and then reloads the whole list. Every subscription is held in
 * one CompositeDisposable, which is disposed when the view model is cleared.
 */
package morefriends

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.content.User
import app.gohere.hemelsmadrid.R
import app.session.UserPreferences
import fj.SingleEvent
import invitelist.InviteListItem
import invitelist.InviteOption
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import social.OwnFriendsRepo

/** The more friends list: the ways to find friends, the users to follow and the invite options. */
class MoreFriendsViewModel internal constructor(
    private val ownFriendsRepo: OwnFriendsRepo,
    private val userPreferences: UserPreferences,
) : ViewModel() {
    /**
     * Written with postValue because the Rx callbacks run off the main thread; only the read-only
     * LiveData views are exposed.
     */
    private val itemsData = MutableLiveData<List<InviteListItem>>()
    val items: LiveData<List<InviteListItem>> = itemsData
    private val errorsData = MutableLiveData<SingleEvent<Throwable>>()
    val errors: LiveData<SingleEvent<Throwable>> = errorsData
    private val disposables = CompositeDisposable()

    /** Who invites: the signed-in user (whose bucket list the server keeps under this id), none for a guest. */
    val inviterId: String get() = userPreferences.getUserId().orEmpty()

    init {
        loadSuggestions()
    }

    private fun loadSuggestions() {
        // The rows are always in this order: header, import contacts, one row per suggestion,
        // title, then one row per InviteOption. With 3 suggestions and k options that gives 2 + 3
        // + 1 + k = 6 + k rows.
        ownFriendsRepo.suggestions()
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onSuccess = { suggestions ->
                    itemsData.postValue(
                        listOf(InviteListItem.Header(0, R.string.find_friends_on, listOf(R.string.app_name)), InviteListItem.ImportContacts) +
                            suggestions.map { InviteListItem.Suggestion(it.user, it.isFollowing) } +
                            InviteListItem.Title + InviteOption.values().map(InviteListItem::OptionRow)
                    )
                },
                onError = { errorsData.postValue(SingleEvent(it)) },
            )
            .addTo(disposables)
    }

    fun follow(user: User) {
        ownFriendsRepo.addFriend(user)
            .subscribeOn(Schedulers.io())
            .subscribeBy(onComplete = ::loadSuggestions, onError = { errorsData.postValue(SingleEvent(it)) })
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
