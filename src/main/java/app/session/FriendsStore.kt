/*
 * Contract for a store that merges, observes, counts and clears friend users.
 */
package app.session

import app.content.User
import io.reactivex.rxjava3.core.Observable

interface FriendsStore {

    fun upsertFriends(friends: List<User>)

    fun observeFriends(): Observable<List<User>>

    val count: Int

    fun clear()

}
