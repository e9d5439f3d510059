// Stand-in for androidx.paging:paging-rxjava3, which is not served: the two calls that the app
// makes of it, handed on to kotlinx-coroutines-rx3 (through Observable, as its Flowable bridge
// needs kotlinx-coroutines-reactive, which is not on the class path).
package androidx.paging.rxjava3

import androidx.paging.Pager
import androidx.paging.PagingData
import androidx.paging.cachedIn
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

/** The pager's PagingData stream as a Flowable; a slow subscriber gets the latest PagingData. */
val <Key : Any, Value : Any> Pager<Key, Value>.flowable: Flowable<PagingData<Value>>
    get() = flow.toFlowable()

/** Keeps the loaded pages in the scope, so that a new subscriber (or a new screen) gets them again. */
fun <T : Any> Flowable<PagingData<T>>.cachedIn(scope: CoroutineScope): Flowable<PagingData<T>> =
    toObservable().asFlow().cachedIn(scope).toFlowable()

private fun <T : Any> Flow<T>.toFlowable() = asObservable().toFlowable(BackpressureStrategy.LATEST)
