/*
 * Shows a profile's friend lists as ViewPager2 pages. The tab list is chosen once from the profile
 * mode, and each page's fragment depends on both that mode and the tab at its position. The page
 * count, the title lookup, the tab-index lookup and fragment creation all read the same `tabs`
 * list, so a given position always refers to the same tab.
 */
package app.profile.tabs

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.UserIdentity
import app.content.UserIdentity.AnonymousUser
import app.content.UserIdentity.GuestUser
import app.content.UserIdentity.UserProfile
import follow.FollowListFragment
import friends.FollowDirection
import app.content.ListType
import morefriends.MoreFriendsFragment
import userfollow.UserFollowListFragment

class FriendsPagerAdapter(
        private val scopeId: String,
        private val profileMode: UserIdentity,
        fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * Built once at construction, so `profileMode` cannot switch the tab set later, and position N
     * always maps to `tabs[N]`.
     */
    private val tabs = ListType.forProfileMode(profileMode)

    /**
     * `UserProfile` pages are keyed by that profile's `userId`, while `AnonymousUser` and
     * `GuestUser` pages are keyed by `scopeId`.
     */
    override fun createFragment(position: Int): Fragment {
        val tab = tabs[position]
        return when (profileMode) {
            is UserProfile -> {
                when (tab) {
                    ListType.FOLLOWERS -> UserFollowListFragment.newInstance(profileMode.userId, FollowDirection.FOLLOWERS)
                    ListType.FOLLOWING -> UserFollowListFragment.newInstance(profileMode.userId, FollowDirection.FOLLOWING)
                    else -> {
                        // A `UserProfile` whose list holds a tab other than `FOLLOWERS` or
                        // `FOLLOWING` fails at page creation instead of showing an empty page.
                        throw IllegalStateException(
                                "This tab (" + tab.name + ") doesn't exist for this type of profile: " + profileMode.javaClass.simpleName)
                    }
                }
            }

            AnonymousUser -> {
                when (tab) {
                    ListType.FOLLOWERS -> FollowListFragment.newInstance(FollowDirection.FOLLOWERS,scopeId)
                    ListType.FOLLOWING -> FollowListFragment.newInstance(FollowDirection.FOLLOWING,scopeId)
                    ListType.MORE_FRIENDS -> MoreFriendsFragment.newInstance(scopeId)
                }
            }

            // The tab is ignored here, so every position in guest mode yields a
            // `MoreFriendsFragment`.
            GuestUser -> {
                MoreFriendsFragment.newInstance(scopeId)
            }
        }
    }

    /**
     * Returns -1 when the tab is not in this mode's list, as `List.indexOf` does.
     */
    fun indexOfTab(friendTab: ListType): Int = tabs.indexOf(friendTab)

    fun getTabTitleRes(position: Int) = tabs[position].titleRes

    override fun getItemCount(): Int = tabs.size
}
