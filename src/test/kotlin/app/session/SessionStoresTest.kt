/*
 * Exercises the in-memory session stores and the persisted user preferences directly, without the
 * server. Each store is watched with an RxJava test observer, so the whole sequence of emitted
 * values can be compared, including the starting value. The user helper sets only the id and the
 * name, so the test users differ only in those two fields.
 */
package app.session

import app.content.OwnProfile
import app.content.User
import app.util.None
import app.util.Some
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import testing.AppTest

/**
 * The name defaults to the id, so user("b") and user("b", "B2") share an id but have different
 * names.
 */
private fun user(id: String, name: String = id) = User(id, name, null, null, null, null, null, null, false)

class SessionStoresTest : AppTest() {
    @Test
    fun friendsUpsertReplacesByIdAppendsNewOnesCountsAndClears() {
        val store: FriendsStore = FriendsList()
        val seen = store.observeFriends().test()
        store.upsertFriends(listOf(user("a"), user("b")))
        store.upsertFriends(listOf(user("b", "B2"), user("c")))
        // The first value is the empty list emitted on subscribe. When b is replaced it keeps its
        // place, and c is appended at the end.
        assertEquals(listOf(listOf(), listOf(user("a"), user("b")), listOf(user("a"), user("b", "B2"), user("c"))), seen.values())
        assertEquals(3, store.count)
        store.clear()
        assertEquals(0, store.count)
    }

    @Test
    fun requestsInsertAndRemoveMoveTheTotalWhileUpsertKeepsIt() {
        val store = RequestsRepository()
        val requests = store.observeRequests().test()
        val total = store.observeTotalCount().test()
        store.setTotalCount(5)
        store.upsertRequests(listOf(user("a"), user("b")))
        store.upsertRequests(listOf(user("b", "B2")))
        // Inserts c at index 1, between a and the replaced b.
        store.insertRequest(1, user("c"))
        assertEquals(listOf(user("a"), user("c"), user("b", "B2")), requests.values().last())
        assertEquals(2, store.removeRequest("b"))
        assertEquals(listOf(user("a"), user("c")), requests.values().last())
        // The values trace as follows: 0 is the starting value, 5 comes from setTotalCount, 6 from
        // insertRequest and 5 from removeRequest. Neither upsert moved the total.
        assertEquals(listOf(0, 5, 6, 5), total.values())
        store.clear()
        assertEquals(listOf<User>() to 0, requests.values().last() to total.values().last())
    }

    @Test
    fun profileEditorChangesOnlyAHeldProfileAndOnlyKnownCounts() {
        val editor = ProfileEditor()
        val seen = editor.observeOwnProfile().test()
        // No profile is held yet, so this increase emits nothing.
        editor.increaseReviewCount()
        editor.setOwnProfile(OwnProfile("u1", 3, null, 10))
        editor.increaseFollowingCount()
        editor.decreaseFollowingCount()
        editor.increaseReviewCount()
        editor.increaseFollowersCount()
        editor.setOwnProfile(OwnProfile("u1", 0, 1, null))
        editor.increaseFollowingCount()
        editor.decreaseFollowersCount()
        editor.decreaseReviewCount()
        editor.clear()
        // The asserted values show that the second field moves with reviews, the third with
        // following and the fourth with followers. A null count stays null, so the following
        // changes on the first profile emit nothing, and neither does the followers decrease on
        // the second. Reviews are not floored at zero: 0 becomes -1.
        val values = listOf(OwnProfile("u1", 3, null, 10), OwnProfile("u1", 4, null, 10), OwnProfile("u1", 4, null, 11),
            OwnProfile("u1", 0, 1, null), OwnProfile("u1", 0, 2, null), OwnProfile("u1", -1, 2, null))
        // None comes first for the empty editor and last after clear, with one Some for each
        // change that applied.
        assertEquals(listOf(None) + values.map(::Some) + None, seen.values())
    }

    @Test
    fun queryCacheKeepsTheLatestFriendsOfEachExactQuery() {
        val cache = FriendsQueryCache()
        cache.putFriends("an", listOf(user("a")))
        cache.putFriends("an", listOf(user("b")))
        assertEquals(listOf(user("b")), cache.getFriends("an"))
        // Lookup uses the exact query string, so a different case misses.
        assertNull(cache.getFriends("An"))
    }

    @Test
    fun userIdTokenAndUserOutliveTheInstanceUntilClearAll() {
        val user = user("u1", "Ana").copy(avatarUrl = "a.png", biography = "Hi", isPrivate = true)
        // Both instances get the same injected dependencies, and the second one reads all three
        // values, which shows they are stored outside the object.
        UserPreferences(koin(), koin()).apply {
            setUser(user)
            setUserId("u1")
            setAccessToken("t1")
        }
        val preferences = UserPreferences(koin(), koin())
        assertEquals(listOf(user, "u1", "t1"), listOf(preferences.getUser(), preferences.getUserId(), preferences.getAccessToken()))
        val ids = preferences.observeUserId().test()
        preferences.clearAll()
        assertEquals(listOf(null, null, null), listOf(preferences.getUser(), preferences.getUserId(), preferences.getAccessToken()))
        // The id stream starts with the stored u1 and gets None on clearAll.
        assertEquals(listOf(Some("u1"), None), ids.values())
        // With no id stored, requireUserId fails with IllegalStateException instead of emitting a
        // value.
        preferences.requireUserId().test().assertError(IllegalStateException::class.java)
    }
}
