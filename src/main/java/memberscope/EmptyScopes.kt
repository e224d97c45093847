package memberscope

/** Holds the scope with no members. */
object EmptyScopes {
    val EMPTY: MemberScopeRef = object : MemberScopeRef {}
}
