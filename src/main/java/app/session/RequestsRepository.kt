/*
 * Holds a list of requesting users and a separate total count in two behavior subjects, and emits
 * a newly copied list on each change. Inserts and removals also move the total by one. Upserts
 * leave the total alone, and setTotalCount replaces it outright, so the total can differ from the
 * list size.
 */
package app.session

import app.content.User
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class RequestsRepository : RequestsStore {

    private val totalCountSubject = BehaviorSubject.createDefault(0)
    private val requestsSubject = BehaviorSubject.createDefault<List<User>>(listOf())

    private val requests get() = ArrayList(requireNotNull(requestsSubject.value))
    private val totalCount get() = requireNotNull(totalCountSubject.value)

    override fun upsertRequests(requests: List<User>) {
        val oldRequests = this.requests

        for (request in requests) {
            // When no user matches, firstOrNull gives null and indexOf(null) returns -1, so the
            // request is appended at the end. A match is replaced in place and keeps its position.
            val index = oldRequests.indexOf(oldRequests.firstOrNull { it.id == request.id })

            if (index != -1) {
                oldRequests[index] = request
            } else {
                oldRequests.add(request)
            }
        }

        requestsSubject.onNext(oldRequests)
    }

    override fun setTotalCount(count: Int) {
        totalCountSubject.onNext(count)
    }

    override fun insertRequest(index: Int, otherUser: User) {
        val oldRequests = requests
        oldRequests.add(index, otherUser)
        requestsSubject.onNext(oldRequests)

        totalCountSubject.onNext(totalCount + 1)
    }

    override fun clear() {
        requestsSubject.onNext(listOf())
        totalCountSubject.onNext(0)
    }

    override fun observeTotalCount(): Observable<Int> = totalCountSubject.hide()

    override fun removeRequest(otherUserId: String): Int {
        val oldRequests = requests
        val index = oldRequests.indexOf(oldRequests.firstOrNull { it.id == otherUserId })
        // An unknown id returns -1 with nothing emitted and the total unchanged.
        if (index == -1) return index
        oldRequests.removeAt(index)
        requestsSubject.onNext(oldRequests)

        totalCountSubject.onNext(totalCount - 1)

        return index
    }

    override fun observeRequests(): Observable<List<User>> = requestsSubject.hide()
}
