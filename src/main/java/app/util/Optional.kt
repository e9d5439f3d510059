package app.util

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * A value that may be absent, so that it can travel through Rx streams, which refuse null.
 */
sealed class Optional<out T : Any> {
    fun orNull(): T? = (this as? Some)?.value

    fun toNullable(): T? = orNull()
}

data class Some<out T : Any>(val value: T) : Optional<T>()

object None : Optional<Nothing>()

fun <T : Any> T?.toOptional(): Optional<T> = if (this == null) None else Some(this)

fun <T : Any> Observable<out Optional<T>>.filterSome(): Observable<T> =
    filter { it is Some }.map { (it as Some).value }

fun <T : Any> Flowable<out Optional<T>>.filterSome(): Flowable<T> =
    filter { it is Some }.map { (it as Some).value }

/**
 * Fails with NoSuchElementException when the optional is None.
 */
fun <T : Any> unwrapOptional(single: Single<out Optional<T>>): Single<T> =
    single.map { it.orNull() ?: throw NoSuchElementException("No value present") }
