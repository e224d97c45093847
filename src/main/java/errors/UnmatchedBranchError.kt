package errors

/** Thrown by a when that has no branch for its value; code tells the when sites apart. */
class UnmatchedBranchError(code: Int) : RuntimeException("No when branch matched (code $code)")
