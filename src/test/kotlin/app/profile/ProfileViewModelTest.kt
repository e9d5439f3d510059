/*
 * Runs ProfileViewModel against the stub server with u1 signed in. The first test waits until the
 * user LiveData fills from the server. The second records every avatarState value through a
 * forever observer and expects Loading then Success, then Loading then Error once the server
 * refuses an empty image.
 */
package app.profile

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import state.UpdateState
import testing.AppTest
import testing.idleUntil

class ProfileViewModelTest : AppTest() {
    @Test
    fun showsTheSignedInUserFromTheServer() {
        server()
        signIn("u1")
        val viewModel = koin<ProfileViewModel>()
        idleUntil { viewModel.user.value != null }
        assertEquals("Ana Lopez", viewModel.user.value!!.name)
    }

    @Test
    fun avatarUpdateReportsLoadingThenSuccessOnceAndErrorWhenRefused() {
        val server = server()
        signIn("u1")
        val resolver = shadowOf(RuntimeEnvironment.getApplication().contentResolver)
        // Robolectric's content resolver serves these bytes for the two content URIs: one has data
        // and one is empty.
        resolver.registerInputStream(Uri.parse("content://photos/1"), "jpeg bytes".byteInputStream())
        resolver.registerInputStream(Uri.parse("content://photos/empty"), ByteArray(0).inputStream())
        val viewModel = koin<ProfileViewModel>()
        val states = mutableListOf<UpdateState>()
        viewModel.avatarState.observeForever { states += it }

        viewModel.updateAvatar("content://photos/1")
        // A second upload while the first runs is not started.
        viewModel.updateAvatar("content://photos/1")
        // After the wait, the assert below fails if the duplicate call added states of its own.
        idleUntil { states.size == 2 }
        assertEquals(listOf(UpdateState.Loading, UpdateState.Success), states)
        assertNotNull(server.state.users.getValue("u1").avatarUrl)

        viewModel.updateAvatar("content://photos/empty")
        idleUntil { states.size == 4 }
        assertEquals(UpdateState.Loading, states[2])
        // The stub server refuses the empty upload with HTTP 422, and that HttpException itself
        // reaches the Error state.
        assertEquals(422, ((states[3] as UpdateState.Error).throwable as HttpException).code())
    }
}
