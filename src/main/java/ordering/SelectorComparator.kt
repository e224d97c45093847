package ordering

import functions.Func1

/** Orders by the first selector whose values differ (nulls first), as compareValuesBy does. */
class SelectorComparator(private val selectors: Array<Func1>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        for (selector in selectors) {
            val result = compareValues(selector.invoke(a) as Comparable<*>?, selector.invoke(b) as Comparable<*>?)
            if (result != 0) {
                return result
            }
        }
        return 0
    }
}
