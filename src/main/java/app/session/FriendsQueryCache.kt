/*
 * Caches friend lists by query string in a concurrent map; putting the same query again replaces
 * its list, and a miss returns null.
 */
package app.session

import app.content.User
import java.util.concurrent.ConcurrentHashMap

internal class FriendsQueryCache {

    private val queryCache = ConcurrentHashMap<String, List<User>>()

    fun getFriends(query: String): List<User>? = queryCache[query]

    fun putFriends(query: String, friends: List<User>) {
        queryCache[query] = friends
    }

}
