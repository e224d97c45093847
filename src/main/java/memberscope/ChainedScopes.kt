package memberscope

/** A scope made of other scopes, searched in order; debugName names it in diagnostics. */
class ChainedScopes(val debugName: String, val scopes: Array<MemberScopeRef?>) : MemberScopeRef
