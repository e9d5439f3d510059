/*
 * Keeps an in-memory friends list in a behavior subject that replays the latest list to each new
 * observer. Upserts merge users by id into a copy and emit it, and clear emits an empty list.
 */
package app.session

import app.content.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Stores the current session's user friends list. */
class FriendsList : FriendsStore {

    private val friendsSubject = BehaviorSubject.createDefault<List<User>>(listOf())

    /**
     * Returns a fresh mutable copy, so edits never alter a list that was already emitted.
     */
    private val friends get() = ArrayList(requireNotNull(friendsSubject.value))

    override fun upsertFriends(friends: List<User>) {
        val oldFriends = this.friends

        for (friend in friends) {
            val index = oldFriends.indexOf(oldFriends.firstOrNull { it.id == friend.id })

            if (index != -1) {
                oldFriends[index] = friend
            } else {
                oldFriends.add(friend)
            }
        }

        friendsSubject.onNext(oldFriends)
    }

    override fun observeFriends(): Observable<List<User>> = friendsSubject.hide()

    override val count get() = friendsSubject.value?.size ?: 0

    override fun clear() {
        friendsSubject.onNext(listOf())
    }

}
