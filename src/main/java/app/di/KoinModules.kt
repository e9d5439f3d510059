/*
 * Wires the session and the network layer with Koin. all() lists the modules the app starts with.
 * sessionModule keeps one store of each kind, backed by a private preferences file. networkModule
 * builds the HTTP client and the Retrofit from which the API definitions create their interfaces.
 */
package app.di

import android.content.Context
import app.gohere.hemelsmadrid.R
import app.session.FriendsList
import app.session.FriendsStore
import app.session.OwnProfileEditor
import app.session.ProfileEditor
import app.session.RequestsRepository
import app.session.RequestsStore
import app.session.UserPreferences
import app.social.OwnProfileRepository
import app.storage.Storage
import app.user.UserRepository
import com.google.gson.Gson
import nl.selsaren.gohere.network.UserApi
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.create

object KoinModules {
    /**
     * get() calls in one module reach definitions in the others, such as the Retrofit of
     * networkModule used by the API definitions, so these modules are loaded together.
     */
    fun all(): List<Module> = listOf(sessionModule, networkModule, profileModule, authModule, reviewsModule, friendsModule, placeReviewsModule, placesModule)
}

/** The session's storage and stores, one of each for the app. */
val sessionModule = module {
    single { Gson() }
    single { Storage(androidContext().getSharedPreferences("session", Context.MODE_PRIVATE)) }
    single { UserPreferences(get(), get()) }
    // Bound to their interfaces, so callers ask for OwnProfileEditor, RequestsStore and
    // FriendsStore rather than the classes.
    single<OwnProfileEditor> { ProfileEditor() }
    single<RequestsStore> { RequestsRepository() }
    single<FriendsStore> { FriendsList() }
    single { UserRepository(get(), get(), get()) }
    single { OwnProfileRepository(get(), get(), get()) }
}

/** One OkHttp client and one Retrofit, at the base URL setting; requests carry the session's token. */
val networkModule = module {
    single {
        // UserPreferences is fetched once, but the token is read on each request, so a new sign-in
        // applies from the next request without a new client.
        val userPreferences = get<UserPreferences>()
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = userPreferences.getAccessToken()
                val request = chain.request()
                // With no token the request goes unchanged; otherwise a copy carries
                // "Authorization: Bearer " followed by the token.
                chain.proceed(if (token == null) request else request.newBuilder().header("Authorization", "Bearer $token").build())
            }
            .build()
    }
    single {
        // One Retrofit with the shared client, the shared Gson and RxJava 3 call adapters. Its
        // base URL comes from a string resource and must end in a slash.
        Retrofit.Builder()
            .baseUrl(androidContext().getString(R.string.base_url))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
    }
    single<UserApi> { get<Retrofit>().create() }
}
