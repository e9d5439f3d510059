package kf

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.core.Observable

/** Subscribes until the owner is destroyed. */
fun <T : Any> Observable<T>.subscribeWithLifecycle(owner: LifecycleOwner, onNext: (T) -> Unit) {
    val disposable = subscribe { onNext(it) }
    owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = disposable.dispose()
    })
}

/** Clears the layout's error each time its text changes, until the owner is destroyed. */
fun TextInputLayout.clearErrorOnChange(owner: LifecycleOwner) {
    editText?.textChanges()?.skipInitialValue()?.subscribeWithLifecycle(owner) { error = null }
}
