package descriptors

/**
 * A class described by its package ("a.b") and its names from the outermost class inward
 * (["Outer", "Inner"] for a.b.Outer.Inner).
 */
class ClassDescriptorRef(val packageName: String, val names: List<String>)
