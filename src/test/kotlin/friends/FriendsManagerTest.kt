/*
 * Checks how FriendsManager restores its local state when the server refuses an answer to a friend
 * request. The stub server gets a pending follow from u4 to u1, then u1 signs in and the own
 * profile is loaded so the followers count is known. Removing the first request's follow on the
 * server makes both ignoring and accepting that request fail with HttpException. After each
 * failure the test checks the request order, the request count and the followers count.
 */
package friends

import app.session.OwnProfileEditor
import app.social.FriendsManager
import app.social.OwnProfileRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import retrofit2.HttpException
import stubs.StubState
import testing.AppTest

class FriendsManagerTest : AppTest() {
    /**
     * Reads the current own profile; orNull()!! fails the test when no profile is loaded.
     */
    private fun followers() = koin<OwnProfileEditor>().observeOwnProfile().blockingFirst().orNull()!!.followers

    private fun FriendsManager.requestIds() = observeFriendRequests().blockingFirst().map { it.id }

    @Test
    fun aFailedAnswerPutsTheRequestBackAtItsPlace_aFailedAcceptTakesBackItsRaiseAndAFailedIgnoreLeavesTheCount() {
        val server = server()
        server.state.follows += StubState.Follow("u4", "u1", "PENDING")
        signIn("u1")
        val manager = koin<FriendsManager>()
        koin<OwnProfileRepository>().refresh().blockingAwait()
        val first = manager.getFriendRequests().blockingGet().first()
        // With its follow gone from the server, every answer to this request fails while the
        // manager still lists it.
        server.state.follows.removeAll { it.from == first.id && it.to == "u1" }

        assertThrows(HttpException::class.java) { manager.ignoreFriendRequest(first).blockingAwait() }
        // u3, the failed request, is back in first place, before u4.
        assertEquals(listOf("u3", "u4"), manager.requestIds())
        assertEquals(1, followers())

        assertThrows(HttpException::class.java) { manager.sendFriendRequest(first).blockingAwait() }
        assertEquals(listOf("u3", "u4"), manager.requestIds())
        // The count is two again, matching the restored list.
        assertEquals(2, manager.observeFriendRequestCount().blockingFirst())
        // The followers count is back at 1, so the raise from the accept was taken back.
        assertEquals(1, followers())

        // An answer to a request that the list does not hold fails on the server alone.
        assertThrows(HttpException::class.java) { manager.ignoreFriendRequest(first.copy(id = "u5")).blockingAwait() }
        assertEquals(listOf("u3", "u4"), manager.requestIds())
        assertEquals(2, manager.observeFriendRequestCount().blockingFirst())
    }
}
