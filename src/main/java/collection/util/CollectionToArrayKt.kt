package collection.util

import java.lang.reflect.Array as ReflectArray

/**
 * A zero-length array has no slots to write, so one instance is shared by every empty result.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

/**
 * Returns an array containing all of the elements of this collection.
 */
fun <T> Collection<T>.toArray(): Array<Any?> {
  val size = size
  if (size == 0) return EMPTY_ARRAY

  val iterator = iterator()
  // The reported size can be stale, so an iterator that yields nothing still gives the empty
  // result.
  if (!iterator.hasNext()) return EMPTY_ARRAY

  var result = arrayOfNulls<Any?>(size)
  var i = 0
  while (true) {
    result[i++] = iterator.next()
    if (i >= result.size) {
      if (!iterator.hasNext()) return result
      // grow by about half when the collection yields more items than its size reported
      var newSize = (i * 3 + 1).ushr(1)
      if (newSize <= i) {
        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
        newSize = Int.MAX_VALUE - 2
      }
      result = result.copyOf(newSize)
    } else {
      // The collection yielded fewer items than its size reported, so the array is trimmed to the
      // i items read.
      if (!iterator.hasNext()) return result.copyOf(i)
    }
  }
}

/**
 * Returns an array of the runtime type of the given `array` containing all of the collection items.
 * If the array capacity is not enough to hold all the collection items,
 * returns a new array. Otherwise, the collection items get copied into the given `array`,
 * and if it has room left, the element right after the last item is set to `null`.
 * If the collection is empty, it returns the given array with its first element set to `null`.
 */
fun <T> Collection<T>.toArrayInto(array: Array<T?>): Array<T?> {
  var result = array
  val size = size
  if (size == 0) {
    if (result.isNotEmpty()) result[0] = null
    return result
  }

  val iterator = iterator()
  if (!iterator.hasNext()) {
    if (result.isNotEmpty()) result[0] = null
    return result
  }

  if (size > result.size)
    // The new array keeps the runtime component type of the given array.
    result = ReflectArray.newInstance(result.javaClass.componentType, size) as Array<T?>

  var i = 0
  var arr: Array<T?> = result
  while (true) {
    arr[i++] = iterator.next() as T?
    if (i >= arr.size) {
      if (!iterator.hasNext()) return arr
      // grow by about half when the collection yields more items than its size reported
      var newSize = (i * 3 + 1).ushr(1)
      if (newSize <= i) {
        if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
        newSize = Int.MAX_VALUE - 2
      }
      arr = arr.copyOf(newSize)
    } else {
      if (!iterator.hasNext()) {
        when {
          // Only the caller's array gets a null marker after the last item; a replaced array is
          // trimmed to exactly i items.
          arr === array -> {
            arr[i] = null
            return arr
          }
          else -> return arr.copyOf(i)
        }
      }
    }
  }
}
