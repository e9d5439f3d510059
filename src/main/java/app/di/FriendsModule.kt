/*
 * Registers the friends screens with Koin. FriendsManager is one for the app, while OwnFriendsRepo
 * lives only as long as an opened scope named scope_own_friends.
 */
package app.di

import app.content.UserIdentity
import app.social.FriendsManager
import friends.FollowDirection
import morefriends.MoreFriendsViewModel
import nl.selsaren.gohere.network.FriendsApi
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.create
import social.OwnFriendsRepo
import userfollow.UserFollowListViewModel
import app.profile.tabs.FriendsViewModel as FriendsTabsViewModel
import friends2.FriendsViewModel as FollowListViewModel

/** The friends screens: the tabs, the own follow lists (in FriendsFragment's scope) and another user's. */
val friendsModule = module {
    single<FriendsApi> { get<Retrofit>().create() }
    single { FriendsManager(get(), get(), get(), get()) }
    // The profile mode is a parameter the caller passes when it obtains the view model.
    viewModel { (profileMode: UserIdentity) -> FriendsTabsViewModel(profileMode, get(), get(), get()) }
    viewModel { (userId: String, direction: FollowDirection) -> UserFollowListViewModel(userId, direction, get(), get(), get()) }
    // Definitions here live as long as an opened scope of this name, so each such scope gets its
    // own OwnFriendsRepo.
    scope(named("scope_own_friends")) {
        scoped { OwnFriendsRepo(get(), get(), get(), get()) }
        // The follow direction is a parameter, so one definition serves each direction.
        viewModel { (direction: FollowDirection) -> FollowListViewModel(direction, get(), get(), get()) }
        viewModel { MoreFriendsViewModel(get(), get()) }
    }
}
