/*
 * Keeps at most maxSize items in a deque, which items exposes as a live read-only view; pushFront
 * evicts from the back, while addAll evicts from the front.
 */
package fj

class BoundedHistory<T>(private val maxSize: Int) {
    private val buffer = ArrayDeque<T>(maxSize)
    val items: List<T> = buffer

    fun pushFront(item: T) {
        if (buffer.size == maxSize) {
            buffer.removeLast()
        }
        buffer.addFirst(item)
    }

    fun addAll(elements: Collection<T>) {
        elements.forEach { item ->
            if (buffer.size == maxSize) {
                buffer.removeFirst()
            }
            buffer.addLast(item)
        }
    }
}
