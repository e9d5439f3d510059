package app.profile

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import model.ProfileUpdate
import model.User
import ownprofile.OwnProfileRepository
import state.UpdateState
import users.UserRepository
import util.SingleLiveEvent

class ProfileViewModel(
    userRepository: UserRepository,
    private val ownProfileRepo: OwnProfileRepository,
    private val contentResolver: ContentResolver
) : ViewModel() {
    private val disposables = xc.a_2()

    init {
        sd.a_2.b(
            disposables,
            sd.e_2.m(
                userRepository.getMe()
                    .z(td.a_2.b())
                    .u(wc.a_2.a()),
                null,
                {
                     userMutable.value = it
                },
                1,
                null
            )
        )
    }

    override fun onCleared() {
        disposables.d()
        avatarDisposable.f()

        super.onCleared()
    }


    private val userMutable = MutableLiveData<User>()
    val user: LiveData<User> = userMutable


    fun setName(name: String?) {
        // A null name is ignored, so the previous value stays.
        name ?: return
        nameMutable.value = name
    }

    fun updateAvatar(avatar: String) {
        // Only start a new upload once the previous one has finished
        if (!avatarDisposable.h()) {return}

        // Loading is published before the upload is built, so observers see it before any result.
        avatarStateMutable.value = UpdateState.loading()
        avatarDisposable = sd.e_2.d(
            ownProfileRepo.update(
                ProfileUpdate(contentResolver = contentResolver, avatar = avatar)
            )
                .x(td.a_2.b())
                .p(wc.a_2.a()),
            {
                // Each result goes both to avatarState, which keeps the latest value, and to the
                // one-shot updateEvent.
                avatarStateMutable.value = UpdateState.error(it)
                updateEvent.value = UpdateState.error(it)
            },
            {
                // Success takes the same two steps as the error branch, so the state and the event
                // stay paired.
                avatarStateMutable.value = UpdateState.success()
                updateEvent.value = UpdateState.success()
            }
        )
    }

    private var avatarDisposable: xc.b_2 = xc.c_2.a()
    private val avatarStateMutable = MutableLiveData<UpdateState>()
    val avatarState: LiveData<UpdateState> = avatarStateMutable


    /**
     * This is a one-shot channel for update results, kept apart from avatarState.
     */
    private val updateEvent = SingleLiveEvent<UpdateState>()
    val updateEvents: LiveData<UpdateState> = updateEvent

    private val nameMutable = MutableLiveData<String>()
    val name: LiveData<String> = nameMutable
}
