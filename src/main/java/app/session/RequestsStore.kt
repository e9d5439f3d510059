package app.session

import app.content.User
import io.reactivex.rxjava3.core.Observable

interface RequestsStore {

    fun upsertRequests(requests: List<User>)

    fun setTotalCount(count: Int)

    /**
     * The index must lie within zero to the list size.
     */
    fun insertRequest(index: Int, otherUser: User)

    fun clear()

    fun observeTotalCount(): Observable<Int>

    /**
     * @return the index of the removed element, or -1 when no request has that id.
     */
    fun removeRequest(otherUserId: String): Int

    fun observeRequests(): Observable<List<User>>
}
