package compose

import functions.Func0
import functions.Func1
import factories.FactoryWrapper

/**
 * The program's own small composer. Groups form a tree; each group keeps the slots of the values
 * remembered or compared in it, in call order, so composing the same content again with the same
 * composer finds them. Groups not reached again are dropped. Node groups hold an emitted node; the
 * node tree is read from root.
 */
class ComposeWriter {
    /** An emitted node: its kind, the properties set on it and the nodes emitted inside it. */
    class Node(val kind: String) {
        val props = LinkedHashMap<String, Any?>()
        var children: List<Node> = emptyList()
    }

    /** A group of the composition; valid while it is part of it. */
    class Group(val key: Int) {
        val slots = ArrayList<Any?>()
        val children = ArrayList<Group>()
        var node: Node? = null
        var scope: RestartScope? = null
        var valid = true

        fun isValid(): Boolean = valid
    }

    /** A value that content reads with consume; defaultValue gives it when no provider is around. */
    class Local(val name: String, val defaultValue: Func0)

    // The state of a parent group while one of its children is open.
    private class Frame(val group: Group, val childIndex: Int, val slotIndex: Int, val inserting: Boolean)

    val root = Node("root")
    private val rootGroup = Group(0)
    private var group = rootGroup
    private var childIndex = 0
    private var slotIndex = 0
    private val frames = ArrayList<Frame>()
    private val locals = ArrayList<Map<Local, Any?>>()
    private val localsChanged = ArrayList<Boolean>()

    /** True inside a group made in this composition, which has no slots or node yet. */
    var inserting = false
        private set

    /** The node of the open node group. */
    val currentNode: Node?
        get() = group.node

    /** Composes content (called with this composer) from the root. */
    fun compose(content: Func1) {
        group = rootGroup
        childIndex = 0
        slotIndex = 0
        inserting = false
        content.invoke(this)
        dropUnreached(rootGroup)
        root.children = nodesOf(rootGroup)
    }

    fun startReplaceGroup(key: Int) {
        startGroup(key)
    }

    fun startRestartGroup(key: Int) {
        startGroup(key)
        if (group.scope == null) {
            group.scope = RestartScope(this, group)
        }
    }

    fun endRestartGroup(): RestartScope? {
        val scope = group.scope
        endGroup(false)
        return scope
    }

    fun startNode() {
        startGroup(NODE_KEY)
    }

    fun createNode(factory: FactoryWrapper) {
        group.node = factory.invoke() as Node
    }

    // A node group found again already holds its node, which currentNode gives.
    fun useNode() {
    }

    fun endGroup(isNode: Boolean) {
        dropUnreached(group)
        if (isNode) {
            group.node!!.children = nodesOf(group)
        }
        val frame = frames.removeAt(frames.size - 1)
        group = frame.group
        childIndex = frame.childIndex
        slotIndex = frame.slotIndex
        inserting = frame.inserting
    }

    fun rememberedValue(): Any? {
        if (slotIndex == group.slots.size) {
            group.slots.add(ComposerDefaults.EMPTY)
        }
        return group.slots[slotIndex++]
    }

    /** Replaces the value that the last rememberedValue read. */
    fun updateRememberedValue(value: Any?) {
        group.slots[slotIndex - 1] = value
    }

    /** Records value in the next slot; true when it differs from the value recorded there before. */
    fun changed(value: Any?): Boolean {
        if (rememberedValue() == value) {
            return false
        }
        updateRememberedValue(value)
        return true
    }

    fun changedLong(value: Long): Boolean = changed(value)

    /** Groups may be skipped only when found again and no provided local changed around them. */
    fun isSkipping(): Boolean = !inserting && !localsChanged.contains(true)

    /** Keeps the rest of the open group as it was. */
    fun skipToGroupEnd() {
        childIndex = group.children.size
        slotIndex = group.slots.size
    }

    fun consume(local: Local): Any? {
        for (i in locals.indices.reversed()) {
            if (locals[i].containsKey(local)) {
                return locals[i][local]
            }
        }
        return local.defaultValue.invoke()
    }

    /** Provides values until popLocals; a change from the last composition stops skipping inside. */
    fun pushLocals(values: Array<ProvidedLocalValue>) {
        val map = values.associate { it.local to it.value }
        localsChanged.add(changed(map))
        locals.add(map)
    }

    fun popLocals() {
        locals.removeAt(locals.size - 1)
        localsChanged.removeAt(localsChanged.size - 1)
    }

    private fun startGroup(key: Int) {
        frames.add(Frame(group, childIndex + 1, slotIndex, inserting))
        val existing = if (inserting) null else group.children.getOrNull(childIndex)
        val next: Group
        if (existing != null && existing.key == key) {
            next = existing
        } else {
            next = Group(key)
            group.children.add(childIndex, next)
            inserting = true
        }
        group = next
        childIndex = 0
        slotIndex = 0
    }

    private fun dropUnreached(parent: Group) {
        while (parent.children.size > childIndex) {
            invalidate(parent.children.removeAt(parent.children.size - 1))
        }
        while (parent.slots.size > slotIndex) {
            parent.slots.removeAt(parent.slots.size - 1)
        }
    }

    private fun invalidate(removed: Group) {
        removed.valid = false
        removed.children.forEach { invalidate(it) }
    }

    // The nodes directly inside parent: those of its node groups, and those inside its other groups.
    private fun nodesOf(parent: Group): List<Node> {
        val nodes = ArrayList<Node>()
        for (child in parent.children) {
            val node = child.node
            if (node != null) nodes.add(node) else nodes.addAll(nodesOf(child))
        }
        return nodes
    }

    companion object {
        private const val NODE_KEY = 125
    }
}
