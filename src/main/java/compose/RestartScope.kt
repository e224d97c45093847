package compose

import functions.Func2

/**
 * The scope of a restart group: its composer (owner), its group (anchor, valid while the group is
 * in the composition) and the block that composes the group again, called with the composer and
 * the changed bits.
 */
class RestartScope(val owner: ComposeWriter?, val anchor: ComposeWriter.Group?) {
    var block: Func2? = null
}
