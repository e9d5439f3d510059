package app.social

import android.net.Uri
import app.content.OwnProfile
import app.session.OwnProfileEditor
import app.util.Optional
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import mapper.UserMapper
import io.reactivex.rxjava3.core.Single
import model.ProfileUpdate
import nl.selsaren.gohere.network.ProfileApi
import nl.selsaren.gohere.network.UserApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.FileNotFoundException

/**
 * The signed-in user's own profile counts, kept in the session's OwnProfileEditor.
 */
class OwnProfileRepository(
    private val userApi: UserApi,
    private val ownProfileEditor: OwnProfileEditor,
    private val profileApi: ProfileApi,
) {
    fun observeOwnProfile(): Flowable<Optional<OwnProfile>> =
        ownProfileEditor.observeOwnProfile().toFlowable(BackpressureStrategy.LATEST)

    /** Loads the counts from the server into the session. */
    fun refresh(): Completable = userApi.getMe()
        .doOnSuccess { ownProfileEditor.setOwnProfile(UserMapper.toCounts(it)) }
        .ignoreElement()

    /** Uploads the new avatar, read from its content Uri, as the signed-in user's. */
    fun update(update: ProfileUpdate): Completable = Single.fromCallable {
        val uri = Uri.parse(update.avatar)
        val bytes = update.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: throw FileNotFoundException(update.avatar)
        val type = update.contentResolver.getType(uri)?.toMediaTypeOrNull()
        MultipartBody.Part.createFormData("avatar", uri.lastPathSegment, bytes.toRequestBody(type))
    }
        .flatMap(profileApi::uploadAvatar)
        .ignoreElement()
}
