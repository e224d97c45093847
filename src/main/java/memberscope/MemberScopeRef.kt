package memberscope

/** A scope of members. */
interface MemberScopeRef
