/*
 * Loads the onboarding Lottie animation off the main thread and pairs it with caption segments,
 * which compositions exposes. The init block starts loadComposition. It builds the composition on
 * the io scheduler and posts the result on the main thread. buildSegments reads the StartCopy-n
 * and EndCopy-n markers and divides each start frame by the frame of the last end marker, so the
 * final segment ends at 1. disposables holds the load until onCleared.
 */
package app.onboarding

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieComposition
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import app.gohere.hemelsmadrid.R
import onboarding.AnimationTextSegment
import onboarding.OnboardingAnimationData
import onboarding.SegmentSpec

class OnboardingViewModel(
    copies: Array<String>,
    application: Application
) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()
    private val animationsLiveData = MutableLiveData<OnboardingAnimationData>()

    // --- Init ---

    init {
        // Runs once per view model instance, so a recreated fragment reuses the loaded data.
        loadComposition(copies)
    }

    // --- Private ---

    private fun buildComposition(copies: Array<String>) =
        requireNotNull(
            LottieCompositionFactory.fromRawResSync(
                getApplication(),
                R.raw.onboarding_animation
            )
                .value
        )
            .run {
                // requireNotNull throws when the raw resource yields no composition; inside
                // fromCallable, that surfaces as an error of the Single.
                OnboardingAnimationData(
                    this,
                    buildSegments(copies, this)
                )
            }

    /**
     * The three specs read copies[0] to copies[2], so a shorter array throws an index error during
     * loading.
     */
    private fun createSegments(copies: Array<String>) =
            arrayOf(
                SegmentSpec(
                    "StartCopy-1",
                    "EndCopy-1",
                    copies[0]
                ),
                SegmentSpec(
                    "StartCopy-2",
                    "EndCopy-2",
                    copies[1]
                ),
                SegmentSpec(
                    "StartCopy-3",
                    "EndCopy-3",
                    copies[2]
                )
            )


    /**
     * Example: if EndCopy-3 starts at frame 240, scaleFactor is 1/240. StartCopy-1 at frame 60
     * becomes 0.25, and EndCopy-2 at frame 180 becomes 0.75. Any missing marker throws.
     */
    private fun buildSegments(copies: Array<String>, composition: LottieComposition) =
        createSegments(copies).let { segments ->
            // Frames are normalised against the start frame of the last segment's end marker
            val scaleFactor = requireNotNull(composition.getMarker(segments.last().toMarker))
                .startFrame
                .let { 1 / it }

            segments
                .map { segment ->
                    val animationStartTime = requireNotNull(composition.getMarker(segment.fromMarker)).startFrame
                    // The segment's end is the end marker's start frame, not that marker's start
                    // plus its duration.
                    val animationEndTime = requireNotNull(composition.getMarker(segment.toMarker)).startFrame

                    AnimationTextSegment(
                        animationStartTime * scaleFactor,
                        animationEndTime * scaleFactor,
                        segment.text
                    )
                }
        }

    private fun loadComposition(copies: Array<String>) {
        // fromCallable defers the synchronous parse until subscription, so it runs on the io
        // thread chosen below.
        Single.fromCallable { buildComposition(copies) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { animationsLiveData.value = it }
            )
            .addTo(disposables)
    }

    // --- Lifecycle ---

    override fun onCleared() {
        // Disposing here cancels a load that is still running, so no value is posted after the
        // view model is cleared.
        disposables.dispose()

        super.onCleared()
    }

    // --- Public ---

    val compositions: LiveData<OnboardingAnimationData>
        get() = animationsLiveData
}
