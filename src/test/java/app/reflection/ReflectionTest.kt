/*
 * Tests class and metadata lookups through a SecureStorageHelper built from a class reader and a
 * class finder over the test's own class loader. The tests cover finding Kotlin class data by
 * package and relative name and which metadata versions are accepted. They also cover primitive
 * and wrapper mapping, class reference round trips, merging member scopes and building
 * slash-separated qualified member names. Only findsKotlinClassData goes through the helper; the
 * rest call GlanceUtils or MetadataVersion directly.
 */
package app.reflection

import app.glance.widget.GlanceUtils as G
import app.secure.SecureStorageHelper
import components.ClassReader
import descriptors.ClassDescriptorRef
import finder.BinaryClassFinder
import memberscope.ChainedScopes
import memberscope.EmptyScopes.EMPTY
import memberscope.MemberScopeRef
import metadata.MetadataVersion
import names.ClassIdentifier
import org.junit.Assert.*
import org.junit.Test

class ReflectionTest {
    // Secondary (reader) first.
    private val h = SecureStorageHelper(ClassReader(), BinaryClassFinder(javaClass.classLoader))

    /**
     * Converts a Java class to the Kotlin class reference that the GlanceUtils helpers take.
     */
    private fun k(c: Class<*>) = G.classToKClass(c)

    @Test
    fun findsKotlinClassData() {
        // A top-level class yields its kind, metadata version and string table. The string table
        // must contain a member name known to be in that class.
        val info = h.findKotlinClass(ClassIdentifier("mapping", "PlatformClassMap"))
        assertEquals(1, info.kind)
        assertEquals(MetadataVersion.CURRENT.major, info.metadataVersion.major)
        assertTrue(info.strings.contains("toJavaClassId"))
        // Nested: a dotted relative name.
        assertNotNull(h.findKotlinClass(ClassIdentifier("resolve", "DescriptorUtils.FqName")))
        // A name that gives no usable data returns null rather than throwing, both for an existing
        // class and for one that does not exist.
        assertNull(h.findKotlinClass(ClassIdentifier("runtime", "ClassIds")))
        assertNull(h.findKotlinClass(ClassIdentifier("runtime", "Missing")))
    }

    @Test
    fun acceptsOlderAndNextMinorMetadataOnly() {
        // Against a current version of 2.2.0, versions 1.9.0 and 2.3.5 are accepted. Versions
        // 2.4.0, 3.0.0 and 1.0.3 are rejected, so acceptance is bounded both above and below.
        val current = MetadataVersion(2, 2, 0)
        assertTrue(MetadataVersion(1, 9, 0).isCompatible(current))
        assertTrue(MetadataVersion(2, 3, 5).isCompatible(current))
        assertFalse(MetadataVersion(2, 4, 0).isCompatible(current))
        assertFalse(MetadataVersion(3, 0, 0).isCompatible(current))
        assertFalse(MetadataVersion(1, 0, 3).isCompatible(current))
    }

    @Test
    fun mapsPrimitivesAndWrappersBothWays() {
        // For each of the eight primitive types both helpers are idempotent. A wrapper maps to
        // itself in one direction and a primitive maps to itself in the other.
        for (c in listOf(Boolean::class, Char::class, Byte::class, Short::class, Int::class,
                Float::class, Long::class, Double::class)) {
            val p = c.javaPrimitiveType!!
            val w = c.javaObjectType
            assertEquals(w, G.primitiveWrapperClass(k(p)))
            assertEquals(w, G.primitiveWrapperClass(k(w)))
            assertEquals(p, G.wrapperToPrimitiveClass(k(w)))
            assertEquals(p, G.wrapperToPrimitiveClass(k(p)))
        }
        // void pairs with Void like the other primitives. A non-primitive class comes back
        // unchanged from the wrapper mapping but gives null from the primitive mapping.
        assertEquals(Void::class.java, G.primitiveWrapperClass(k(Void.TYPE)))
        assertEquals(Void.TYPE, G.wrapperToPrimitiveClass(k(Void::class.java)))
        assertEquals(String::class.java, G.primitiveWrapperClass(k(String::class.java)))
        assertNull(G.wrapperToPrimitiveClass(k(String::class.java)))
    }

    @Test
    fun roundTripsClassReferences() {
        // Two conversions of the same class are equal, and converting back gives the identical
        // Java class.
        assertEquals(k(List::class.java), k(List::class.java))
        assertSame(List::class.java, G.toJavaClass(k(List::class.java)))
        // Reads this method's own @Test annotation so that annotationToClassId can be checked
        // against the annotation's type.
        val test = javaClass.getMethod("roundTripsClassReferences").getAnnotation(Test::class.java) as java.lang.annotation.Annotation
        assertEquals(k(Test::class.java), G.annotationToClassId(test))
    }

    private class Scope : MemberScopeRef

    @Test
    fun composesScopes() {
        val a = Scope()
        val b = Scope()
        val c = Scope()
        // Merging drops EMPTY entries. If none are left the result is EMPTY itself, and if one is
        // left it is returned as is. Nested chains are flattened, so the result holds a, b and c
        // in order under the outer debug name.
        assertSame(EMPTY, G.composite("x", listOf<Any>()))
        assertSame(EMPTY, G.composite("x", listOf(EMPTY, EMPTY)))
        assertSame(a, G.composite("x", listOf(EMPTY, a)))
        val ab = G.composite("z", listOf(a, b))
        val all = G.composite("y", listOf(ab, EMPTY, c)) as ChainedScopes
        assertEquals("y", all.debugName)
        assertArrayEquals(arrayOf(a, b, c), all.scopes)
    }

    private fun name(pkg: String, vararg names: String) =
        G.qualifiedMemberName(ClassDescriptorRef(pkg, names.toList()), "m")

    @Test
    fun qualifiesMemberNames() {
        // Built-in names map to Java classes, for example MutableList to java/util/List, Int to
        // java/lang/Integer, and Map.Entry joined with $. Other classes keep their package with
        // slashes and $ between nested names. Function1 goes under kotlin/jvm/functions, and Int's
        // companion maps to IntCompanionObject.
        assertEquals("java/util/List.m", name("kotlin.collections", "MutableList"))
        assertEquals("java/lang/Integer.m", name("kotlin", "Int"))
        assertEquals("java/util/Map\$Entry.m", name("kotlin.collections", "Map", "Entry"))
        assertEquals("a/b/Outer\$Inner.m", name("a.b", "Outer", "Inner"))
        assertEquals("kotlin/jvm/functions/Function1.m", name("kotlin", "Function1"))
        assertEquals("kotlin/jvm/internal/IntCompanionObject.m", name("kotlin", "Int", "Companion"))
    }
}
