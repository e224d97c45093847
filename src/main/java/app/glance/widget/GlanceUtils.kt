/*
 * Collects helpers for an app widget and the code around it: view alpha and view-flag access that
 * falls back on older platforms, moving the work database into the no-backup directory,
 * composables that resolve widget sizes and draw a track card, protobuf wire-format readers, and
 * class, intent, window and scope utilities. The protobuf readers form one family: each takes a
 * byte array and a position, returns the position just after what it read, and leaves the decoded
 * value in the shared Registers object (int1, long1 or object1), so a caller must take that value
 * before the next reader call overwrites it. The repeated-field readers also peek at the next tag
 * through the same registers and stop at the first tag that differs. The composables share one
 * pattern: open a restart group, ask the composer which arguments changed, skip when none did, and
 * register a restart block holding the same arguments. Static flags in the companion remember
 * reflection and API lookups for all instances.
 */
package app.glance.widget

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.SizeF
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.datastore.preferences.protobuf.Checks
import androidx.glance.appwidget.protobuf.CodedInputStream
import appwidget.ExactSizeMode
import appwidget.FallbackSizeProvider
import appwidget.ResponsiveSizeMode
import appwidget.RestartUpdate
import appwidget.RoundedModifier
import appwidget.SingleSizeMode
import appwidget.SizeSelectors
import appwidget.SizedContent
import appwidget.WidgetLocals
import appwidget.WidgetSizeMode
import base.BaseContract
import collectionutils.ArrayOps
import collectionutils.CollectionSizes
import collectionutils.IterableOps
import collectionutils.ListFactory
import collectionutils.MapOps
import com.google.crypto.tink.shaded.protobuf.BooleanArrayList
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.DoubleArrayList
import com.google.crypto.tink.shaded.protobuf.FloatArrayList
import com.google.crypto.tink.shaded.protobuf.IntArrayList
import com.google.crypto.tink.shaded.protobuf.Internal
import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
import com.google.crypto.tink.shaded.protobuf.LongArrayList
import com.google.crypto.tink.shaded.protobuf.MessageSchema
import com.google.crypto.tink.shaded.protobuf.ProtobufList
import com.google.crypto.tink.shaded.protobuf.Registers
import com.google.crypto.tink.shaded.protobuf.Schema
import com.google.crypto.tink.shaded.protobuf.UnknownFieldSetLite
import com.google.crypto.tink.shaded.protobuf.Utf8Processor
import compose.ComposeFunctions
import compose.ComposeWriter
import compose.ComposerDefaults
import compose.EnumIndex
import compose.ProvidedLocalValue
import compose.RestartScope
import core.UnitValue
import core.ValuePair
import coroutines.CoroutineBuilders
import coroutines.DispatcherSet
import datastore.DefaultMigrations
import datastore.PreferencesDelegate
import descriptors.ClassDescriptorRef
import dimens.CornerSize
import dpsize.SizeUtils
import embedding.EngineHandle
import errors.UnmatchedBranchError
import factories.FactoryWrapper
import functions.Func0
import functions.Func1
import functions.Func2
import glance.BitmapSource
import glance.EmptyModifier
import glance.Locals
import glance.WidgetModifier
import http.HttpProtocol
import insets.InsetsBuilder29
import insets.InsetsBuilder30
import insets.InsetsBuilderLegacy
import java.io.File
import java.io.IOException
import java.lang.annotation.Annotation
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import jvmnames.JvmNames
import lambdas.TrackedLambda
import layout.ColumnLayout
import lists.CompactList
import mapping.PlatformClassMap
import memberscope.ChainedScopes
import memberscope.EmptyScopes
import memberscope.MemberScopeRef
import nodes.EmittableFactory
import nodes.NodeSetters
import nodes.RestartLambda
import ordering.SelectorComparator
import oss.krtirtho.spotube.glance.models.Track
import platform.Api30Insets
import predicates.ViewPredicate
import reflection.KClassRef
import rendering.RendererImpl
import rendering.RendererOptions
import resolve.DescriptorUtils
import resources.DrawableManager
import runtime.ClassReference
import runtime.KotlinClasses
import runtime.TriFunction
import support.MiscFunctions
import support.WorkLogger
import trackui.TrackInfoContent
import typemapping.TypeMappingModes
import ui.UiFunctions
import immutable.PersistentMap
import units.PackedSize
import workdb.NoBackupDirs
import workdb.WorkDatabasePaths

/**
 * Instances carry the view alpha and view-flag helpers; everything else sits in the companion and
 * is called statically. Subclasses supply the four reflection lookups declared first.
 */
abstract class GlanceUtils : BaseContract {
    /**
     * Declared without a body here, so what a subclass returns (including null for the nullable
     * lookups) depends entirely on the implementation.
     */
    abstract fun findConstructor(source: Class<*>): Constructor<*>?
    abstract fun findMethod(copyConstructor: Class<*>, field: Field): Method?
    abstract fun findFieldNames(source: Class<*>): Array<String>
    abstract fun isRecordClass(cls: Class<*>): Boolean

    /**
     * Prefers View.transitionAlpha and falls back to View.alpha. A NoSuchMethodError means the
     * running platform lacks that accessor, so the shared transitionAlphaSupported flag is cleared
     * and every later call, on any instance, goes straight to alpha without trying again.
     */
    fun getViewAlpha(view: View): Float {
        if (transitionAlphaSupported) {
            try {
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }
        return view.alpha
    }

    /**
     * Mirrors getViewAlpha: a successful transitionAlpha write returns at once, so alpha is left
     * untouched. Only when the accessor throws NoSuchMethodError is the flag cleared and the value
     * written to alpha instead.
     */
    fun setViewAlpha(view: View, alpha: Float) {
        if (transitionAlphaSupported) {
            try {
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                transitionAlphaSupported = false
            }
        }
        view.alpha = alpha
    }

    /**
     * Writes into View's private mViewFlags field by reflection. The field is looked up once;
     * viewFlagsFieldChecked is set even when the lookup fails, so a field that cannot be found is
     * not searched for again and later calls return without changing the view.
     */
    fun setViewFlags(view: View, flags: Int) {
        if (!viewFlagsFieldChecked) {
            try {
                viewFlagsField = View::class.java.getDeclaredField("mViewFlags").apply {
                    isAccessible = true
                }
            } catch (e: NoSuchFieldException) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ")
            }
            viewFlagsFieldChecked = true
        }
        // Copied into a local val so Kotlin can smart-cast it after the null check below, which it
        // cannot do for the shared mutable companion var.
        val mViewFlagsField = viewFlagsField

        try {
            // Returns without writing when the field could not be found. Worked example:
            // mViewFlags 0x18 and flags 0x4 give 0x18 and not 0xC = 0x10, then or 0x4 = 0x14. Bits
            // of flags outside 0xC are ORed into the field as well. An IllegalAccessException is
            // swallowed and leaves the view unchanged.
            val mViewFlags = mViewFlagsField?.getInt(view) ?: return
            // Replaces the visibility bits (0xC) of the view's flags.
            mViewFlagsField.setInt(view, (mViewFlags and (0xC.inv())) or flags)
        } catch (e: IllegalAccessException) {
        }
    }

    companion object {
        @JvmField
        var transitionAlphaChecked = false

        @JvmField
        var mainHandler: Handler? = null

        @JvmField
        var backgroundHandler: Handler? = null

        /**
         * Reflective handle to View.mViewFlags, already made accessible; null until the first
         * lookup and stays null when that lookup failed.
         */
        @JvmField
        var viewFlagsField: Field? = null

        /**
         * Set after the first lookup attempt whether or not it succeeded, so later setViewFlags
         * calls skip the reflection.
         */
        @JvmField
        var viewFlagsFieldChecked = false

        /**
         * Starts true; getViewAlpha and setViewAlpha clear it when transitionAlpha throws
         * NoSuchMethodError. Being a companion field, it is shared by every instance.
         */
        @JvmField
        var transitionAlphaSupported = true

        /**
         * File name of the work database, used both for the source under the app's database
         * directory and for the target under the no-backup directory.
         */
        private const val DATABASE_NAME = "androidx.work.workdb"

        @JvmStatic
        fun emptyPersistentMap(): PersistentMap {
            // Returns the shared PersistentMap.EMPTY constant rather than building a new map on
            // each call.
            return PersistentMap.EMPTY
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Moves the work database and its companion files into the no-backup directory.
            // Nothing happens unless the main database file exists. Then each source that exists
            // is renamed onto its target, an existing target is overwritten after a warning, and a
            // failed rename is logged while the loop goes on with the next file.
            val databasePath: File = context.getDatabasePath(DATABASE_NAME)
            if (databasePath.exists()) {
                WorkLogger.get()
                    .debug(WorkDatabasePaths.TAG, "Migrating WorkDatabase to the no-backup directory")
                val databasePath2: File = context.getDatabasePath(DATABASE_NAME)
                val target =
                    File(
                        NoBackupDirs.INSTANCE.noBackupDir(context),
                        DATABASE_NAME,
                    )
                // Each suffix names a companion file next to the database; it is appended to both
                // the source and target paths, so source <db><suffix> maps to <no-backup
                // dir>/<db><suffix>.
                val suffixes = WorkDatabasePaths.SUFFIXES
                val capacity = MapOps.mapCapacity(suffixes.size)
                // The map is presized from the suffix count with a floor of 16; a mapCapacity
                // result of 4, for instance, still gives an initial capacity of 16.
                val initialCapacity = if (capacity < 16) 16 else capacity
                val paths =
                    LinkedHashMap<File, File>(
                        initialCapacity
                    )
                for (suffix in suffixes) {
                    paths.put(File(databasePath2.path + suffix), File(target.path + suffix))
                }
                // The main database pair is added to the suffix pairs, so the main file and its
                // companions are moved by the same loop. A pair whose source does not exist is
                // skipped without a log entry.
                for (entry in (MapOps.plus(paths, ValuePair(databasePath2, target)) as Map<*, *>).entries) {
                    val first = entry.key as File

                    val second = entry.value as File

                    if (first.exists()) {

                        if (second.exists()) {
                            WorkLogger.get().warning(WorkDatabasePaths.TAG, "Over-writing contents of $second")
                        }

                        // File.renameTo reports an ordinary failure by returning false instead of
                        // throwing, so the outcome shows up only in the debug message.
                        val message = if (first.renameTo(second)) {
                            "Migrated " + first + " to " + second
                        } else {
                            "Renaming $first to $second failed"
                        }
                        WorkLogger.get()
                            .debug(WorkDatabasePaths.TAG, message)
                    }
                }
            }
        }

        /*
         * Compose
         * */
        @JvmStatic
        fun rememberComposableLambda(
            composer: ComposeWriter,
            digest: Int,
            block: TriFunction,
        ): TrackedLambda {
            // Keeps one TrackedLambda per call site across recompositions: the replace group keyed
            // by digest gives the slot a stable identity, the first composition stores a new
            // tracked instance, and later ones read it back. update(block) runs on every call, so
            // the remembered object always holds the newest block while its identity stays the
            // same for anything that compares it.
            composer.startReplaceGroup(digest)
            val value = composer.rememberedValue()
            val composableLambdaImpl: TrackedLambda
            // ComposerDefaults.EMPTY marks a slot that has never been written, which is the case
            // on the first composition of this group.
            if (value === ComposerDefaults.EMPTY) {
                composableLambdaImpl = TrackedLambda(digest, true)
                composer.updateRememberedValue(composableLambdaImpl)
            } else {
                composableLambdaImpl = value as TrackedLambda
            }
            composableLambdaImpl.update(block)
            // Closes the group opened above. Throughout this file every startReplaceGroup is
            // matched by one endGroup on the same path; the pairs must stay balanced when branches
            // are changed.
            composer.endGroup(false)
            return composableLambdaImpl
        }

        @JvmStatic
        fun composableLambdaInstance(
            digest: Int,
            tracked: Boolean,
            block: TriFunction,
        ): TrackedLambda {
            // Builds a TrackedLambda without a composer, so nothing is remembered and each call
            // returns a fresh instance already holding block.
            return TrackedLambda(digest, tracked).apply { update(block) }
        }

        // Renders the content once for every distinct size the size mode resolves to.
        @JvmStatic
        fun WidgetSizeContent(
            changed: Int,
            size: Long,
            content: Func2,
            composer: ComposeWriter,
            sizeMode: WidgetSizeMode,
        ) {
            // changed packs a few flag bits per argument: mask 6 for sizeMode, 0x30 for size and
            // 0x180 for content. A slot left at zero means the caller did not know, so the
            // composer is asked and the slot becomes 4, 32 or 256 when the value changed and 2, 16
            // or 128 when it did not. Example: changed 0 with all three arguments unchanged gives
            // dirty2 = 2 + 16 + 128 = 146.
            composer.startRestartGroup(1526030150)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changed(sizeMode)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedLong(size)) 32 else 16)
            }
            val dirty2 = if ((changed and 0x180) == 0) dirty or (if (composer.changed(content)) 256 else 128) else dirty
            // 0x93 keeps the three "unchanged" bits plus bit 0. Only 146, meaning every argument
            // unchanged and bit 0 clear, allows the skip, and then only while the composer reports
            // that it is skipping.
            if ((dirty2 and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val sizes: Iterable<*>
                // A single size mode renders exactly once, at the size passed in; the empty
                // replace group still gives this branch its own keyed group.
                if (sizeMode is SingleSizeMode) {
                    composer.startReplaceGroup(-1173540356)
                    composer.endGroup(false)
                    sizes = MiscFunctions.setOf(PackedSize(size))
                } else if (sizeMode is ExactSizeMode) {
                    composer.startReplaceGroup(-1173538668)
                    // From API 31 the widget options may carry the list of sizes the launcher uses
                    // under "appWidgetSizes"; earlier versions only have the min/max values.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        composer.startReplaceGroup(-2019914396)
                        val options = composer.consume(WidgetLocals.OPTIONS) as Bundle
                        composer.startReplaceGroup(-1173535336)
                        val sizeChanged = composer.changedLong(size)
                        // The fallback provider is rebuilt only when size changed or nothing was
                        // stored yet, so the one it hands out always reflects the latest size.
                        var remembered = composer.rememberedValue()
                        if (sizeChanged || remembered === ComposerDefaults.EMPTY) {
                            remembered = FallbackSizeProvider(size)
                            composer.updateRememberedValue(remembered)
                        }
                        val fallbackSize = remembered as Func0
                        composer.endGroup(false)
                        val parcelableSizes = options.getParcelableArrayList<SizeF>("appWidgetSizes")
                        // Each SizeF from the options becomes a packed dp size, keeping the order
                        // of the list.
                        if (parcelableSizes != null && !parcelableSizes.isEmpty()) {
                            val list = ArrayList<Any?>(CollectionSizes.sizeOrDefault(parcelableSizes, 10))
                            for (sizeF in parcelableSizes) {
                                val packed = SizeUtils.dpSize(sizeF.width, sizeF.height)
                                list.add(PackedSize(packed))
                            }
                            sizes = list
                        } else {
                            val minHeight = options.getInt("appWidgetMinHeight", 0)
                            val maxHeight = options.getInt("appWidgetMaxHeight", 0)
                            val minWidth = options.getInt("appWidgetMinWidth", 0)
                            val maxWidth = options.getInt("appWidgetMaxWidth", 0)
                            // Without a size list, the four option values form two sizes: min
                            // width with max height, and max width with min height. Example: width
                            // 100..200 and height 80..150 give 100x150 and 200x80. If any of the
                            // four reads as 0, the remembered fallback supplies a single size
                            // instead.
                            if (minHeight != 0 && maxHeight != 0 && minWidth != 0 && maxWidth != 0) {
                                val landscape = SizeUtils.dpSize(minWidth.toFloat(), maxHeight.toFloat())
                                val portrait = SizeUtils.dpSize(maxWidth.toFloat(), minHeight.toFloat())
                                sizes = ListFactory.listOf(PackedSize(landscape), PackedSize(portrait))
                            } else {
                                sizes = MiscFunctions.setOf(fallbackSize.invoke())
                            }
                        }
                        composer.endGroup(false)
                    } else {
                        composer.startReplaceGroup(-2019826759)
                        // Before API 31 the orientation sizes are derived from the same options
                        // bundle; an empty result falls back to the size argument alone.
                        val list = SizeUtils.extractOrientationSizes(composer.consume(WidgetLocals.OPTIONS) as Bundle)
                        sizes = if (list.isEmpty()) MiscFunctions.setOf(PackedSize(size)) else list
                        composer.endGroup(false)
                    }
                    composer.endGroup(false)
                } else {
                    // Any size mode other than the three handled ones throws UnmatchedBranchError
                    // after opening and closing its own group.
                    if (sizeMode !is ResponsiveSizeMode) {
                        composer.startReplaceGroup(-1173645715)
                        composer.endGroup(false)
                        throw UnmatchedBranchError(0)
                    }
                    composer.startReplaceGroup(-2019661188)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // On API 31 and later the declared responsive sizes are used unchanged;
                        // the launcher picks among them.
                        sizes = sizeMode.sizes
                    } else {
                        // smallest is the first declared size after sorting by the two selector
                        // keys; it stands in whenever no declared size fits an available size.
                        val selectors = arrayOf<Func1>(SizeSelectors.PRIMARY_KEY, SizeSelectors.SECONDARY_KEY)
                        val smallest = (IterableOps.sortedWith(sizeMode.sizes, SelectorComparator(selectors))[0] as PackedSize).packedValue
                        val orientationSizes = SizeUtils.extractOrientationSizes(composer.consume(WidgetLocals.OPTIONS) as Bundle)
                        val mapped = ArrayList<Any?>(CollectionSizes.sizeOrDefault(orientationSizes, 10))
                        // Each available orientation size maps to exactly one declared size: the
                        // closest one that fits, or smallest when none fits.
                        for (widgetSize in orientationSizes) {
                            val available = (widgetSize as PackedSize).packedValue
                            // Responsive sizes that fit into the available size, with their squared distance to it.
                            val candidates = ArrayList<ValuePair>()
                            val iterator = sizeMode.sizes.iterator()
                            while (iterator.hasNext()) {
                                val candidate = (iterator.next() as PackedSize).packedValue
                                // A candidate fits when the available width and height, each
                                // rounded up and given 1 dp of slack, exceed the candidate's.
                                // Example: available 120.4x90 accepts 121x90 because ceil(120.4) +
                                // 1 = 122 > 121 and 90 + 1 = 91 > 90.
                                val width = Math.ceil(PackedSize.widthOf(available).toDouble()).toFloat()
                                val tolerance = 1f
                                val pair: ValuePair?
                                if (width + tolerance > PackedSize.widthOf(candidate) &&
                                    Math.ceil(PackedSize.heightOf(available).toDouble()).toFloat() + tolerance > PackedSize.heightOf(candidate)
                                ) {
                                    val deltaWidth = PackedSize.widthOf(available) - PackedSize.widthOf(candidate)
                                    val deltaHeight = PackedSize.heightOf(available) - PackedSize.heightOf(candidate)
                                    // Squared Euclidean distance; no square root is needed because
                                    // only the ordering matters. Continuing the example, 121x90
                                    // scores 0.6 squared = 0.36 while 100x80 scores 20.4 squared +
                                    // 10 squared = 516.16, so 121x90 wins.
                                    val distance: Float = deltaHeight * deltaHeight + deltaWidth * deltaWidth
                                    pair = ValuePair(PackedSize(candidate), distance)
                                } else {
                                    pair = null
                                }
                                if (pair != null) {
                                    candidates.add(pair)
                                }
                            }
                            // Linear scan for the smallest distance. Float.compare(...) > 0
                            // replaces the current pick only on a strictly smaller distance, so
                            // among equal distances the earliest candidate is kept.
                            val candidateIterator = candidates.iterator()
                            var closest: ValuePair?
                            if (!candidateIterator.hasNext()) {
                                closest = null
                            } else {
                                closest = candidateIterator.next()
                                if (candidateIterator.hasNext()) {
                                    var minDistance = (closest.second as Number).toFloat()
                                    do {
                                        val next = candidateIterator.next()
                                        val distance = (next.second as Number).toFloat()
                                        if (java.lang.Float.compare(minDistance, distance) > 0) {
                                            closest = next
                                            minDistance = distance
                                        }
                                    } while (candidateIterator.hasNext())
                                }
                            }
                            val best = if (closest != null) closest.first as PackedSize? else null
                            // An empty candidate list leaves closest null, which falls back to
                            // smallest.
                            val chosen = if (best != null) best.packedValue else smallest
                            mapped.add(PackedSize(chosen))
                        }
                        // When the options yield no orientation sizes, smallest is used twice,
                        // once for each orientation.
                        sizes = if (mapped.isEmpty()) ListFactory.listOf(PackedSize(smallest), PackedSize(smallest)) else mapped
                    }
                    composer.endGroup(false)
                }
                // Duplicates are dropped so a size reached by several routes, for example both
                // orientations choosing the same declared size, is rendered only once.
                val distinctSizes = IterableOps.distinct(sizes)
                val results = ArrayList<Any?>(CollectionSizes.sizeOrDefault(distinctSizes, 10))
                val iterator = distinctSizes.iterator()
                while (iterator.hasNext()) {
                    // The flags are re-packed for SizeDebugBox: shl 3 and 0x70 moves this call's
                    // sizeMode slot (mask 6) into the callee's sizeMode slot (0x30), and 0x380
                    // carries content's slot over as is. No size bits are passed, since each
                    // iteration hands over a different size and the callee checks it itself.
                    SizeDebugBox(
                        dirty2 shl 3 and 0x70 or (dirty2 and 0x380),
                        (iterator.next() as PackedSize).packedValue,
                        content,
                        composer,
                        sizeMode
                    )
                    results.add(UnitValue.INSTANCE)
                }
            }
            // A non-null scope means this group can be recomposed on its own; the RestartUpdate
            // block captures the original arguments and changed flags so the runtime can call
            // again with them.
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = RestartUpdate(sizeMode, size, content, changed)
            }
        }

        // Provides the given size as the local size to the content.
        @JvmStatic
        fun SizeDebugBox(
            changed: Int,
            size: Long,
            content: Func2,
            composer: ComposeWriter,
            sizeMode: WidgetSizeMode,
        ) {
            // Uses the same flag scheme as WidgetSizeContent, but with size in the first slot (6),
            // sizeMode in the second (0x30) and content in the third (0x180).
            composer.startRestartGroup(-53921383)
            var dirty = if ((changed and 6) == 0) {
                (if (composer.changedLong(size)) 4 else 2) or changed
            } else {
                changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changed(sizeMode)) 32 else 16)
            }
            val dirty2 = if ((changed and 0x180) == 0) dirty or (if (composer.changed(content)) 256 else 128) else dirty
            if ((dirty2 and 0x93) == 146 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Content runs inside provideLocals, so anything reading Locals.LOCAL_SIZE beneath
                // it, such as TrackCard, sees this one size rather than an outer value.
                val localSize = Locals.LOCAL_SIZE
                val sizeValue = PackedSize(size)
                val providedValues = arrayOf(ProvidedLocalValue(localSize, sizeValue))
                // The SizedContent wrapper goes through rememberComposableLambda, so the lambda
                // object keeps its identity across recompositions while its block is refreshed
                // with the current content, size and mode.
                ComposeFunctions.provideLocals(
                    providedValues,
                    rememberComposableLambda(composer, -1209815847, SizedContent(content, size, sizeMode)),
                    composer,
                    48
                )
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block replays this call with the same size, mode, content and
                // changed flags.
                scope.block = RestartUpdate(size, sizeMode, content, changed)
            }
        }

        @JvmStatic
        fun Spacer(modifier: WidgetModifier, composer: ComposeWriter, changed: Int) {
            // Emits one node built by EmittableFactory with only its modifier set. With a single
            // argument the skip test is (dirty and 3) == 2: the modifier known to be unchanged and
            // bit 0 clear.
            composer.startRestartGroup(1380468206)
            val dirty = if ((changed and 6) == 0) (if (composer.changed(modifier)) 4 else 2) or changed else changed
            if ((dirty and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val factory = EmittableFactory.INSTANCE
                composer.startReplaceGroup(-1115894518)
                composer.startReplaceGroup(1886828752)
                composer.startNode()
                // A new node is created only while the composer is inserting; on recomposition the
                // existing node is reused and only the modifier property is written again.
                if (composer.inserting) {
                    composer.createNode(FactoryWrapper(factory))
                } else {
                    composer.useNode()
                }
                ComposeFunctions.setNodeProperty(composer, modifier, NodeSetters.MODIFIER)
                // endGroup(true) closes the node opened by startNode; the next two calls close the
                // replace groups in reverse order of opening.
                composer.endGroup(true)
                composer.endGroup(false)
                composer.endGroup(false)
            }
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block replays Spacer with the same modifier and changed flags.
                scope.block = RestartLambda(modifier, changed, 0)
            }
        }

        /**
         * Maps an exact, case-sensitive protocol identifier to its enum value; any other text
         * throws IOException carrying the rejected value.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): HttpProtocol =
            when (protocol) {
                "http/1.0" -> HttpProtocol.HTTP_1_0
                "http/1.1" -> HttpProtocol.HTTP_1_1
                "h2_prior_knowledge" -> HttpProtocol.H2_PRIOR_KNOWLEDGE
                "h2" -> HttpProtocol.HTTP_2
                "spdy/3.1" -> HttpProtocol.SPDY_3
                "quic" -> HttpProtocol.QUIC
                else -> throw IOException("Unexpected protocol: $protocol")
            }

        @JvmStatic
        fun parseRepeatedGroup(
            schema: Schema,
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            list: ProtobufList?,
            registers: Registers,
        ): Int {
            // Reads consecutive group-encoded messages of one field into list. endGroup turns the
            // start tag into its end tag by clearing the three wire-type bits and setting wire
            // type 4; for field 5 the start tag 43 gives 40 or 4 = 44.
            val endGroup = tag and -0x8 or 4
            var message: Any? = schema.newInstance()
            var pos = parseMessageField(message, schema, data, position, limit, endGroup, registers)
            schema.makeImmutable(message)
            registers.object1 = message
            // A null list throws NullPointerException here, after the first message has already
            // been parsed.
            list!!.add(message)
            // After each element the next tag is peeked into registers.int1; a different tag ends
            // the loop and pos stays in front of it, so the caller reads that tag again.
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                message = schema.newInstance()
                pos = parseMessageField(
                    message,
                    schema,
                    data,
                    nP,
                    limit,
                    endGroup,
                    registers
                )
                schema.makeImmutable(message)
                registers.object1 = message
                list.add(message)
            }
            return pos
        }

        @JvmStatic
        fun parseGroupField(
            schema: Schema,
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Reads consecutive length-delimited messages carrying the same tag into field, each
            // merged through parseLengthPrefixedMessage and made immutable before it is added. The
            // loop stops at limit or at the first different tag and returns the position of that
            // tag.
            val message = schema.newInstance()
            var pos = parseLengthPrefixedMessage(message, schema, data, position, limit, registers)
            schema.makeImmutable(message)
            registers.object1 = message
            field!!.add(message)
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                val next = schema.newInstance()
                pos = parseLengthPrefixedMessage(next, schema, data, nP, limit, registers)
                schema.makeImmutable(next)
                registers.object1 = next
                field.add(next)
            }
            return pos
        }

        @JvmStatic
        fun parsePackedBools(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            // A field of another list type throws ClassCastException here; every typed reader
            // below casts the same way for its element type.
            field as BooleanArrayList
            // A packed field is one length varint followed by elements up to pos + length. Any
            // nonzero varint becomes true. The check after the loop rejects an element that
            // crosses the declared end; a length of 2 holding one three-byte varint leaves pos at
            // +3 and throws truncatedMessage.
            var pos = parseVarint32(data, position, registers)
            val limit = registers.int1 + pos
            while (pos < limit) {
                pos = parseVarint64(data, pos, registers)
                field.addBoolean(registers.long1 != 0L)
            }
            if (pos != limit) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedDoubles(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as DoubleArrayList
            // Elements are fixed 8-byte little-endian values, so a length that is not a multiple
            // of 8 cannot end exactly on the limit; a length of 12 leaves pos at +16 and the check
            // after the loop rejects it.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                field.addDouble(Double.fromBits(readFixed64(data, pos)))
                pos += 8
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedFixed32s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as IntArrayList
            // Same layout with 4-byte elements; a length of 6 ends at +8 and is rejected after the
            // loop.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                field.addInt(readFixed32(data, pos))
                pos += 4
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedFixed64s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as LongArrayList
            // Same as parsePackedDoubles, but the 8-byte values are kept as raw longs.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                field.addLong(readFixed64(data, pos))
                pos += 8
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedFloats(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as FloatArrayList
            // Same as parsePackedFixed32s, with the 4-byte bits reinterpreted as IEEE 754 floats.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                field.addFloat(Float.fromBits(readFixed32(data, pos)))
                pos += 4
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedSint32s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as IntArrayList
            // Each varint is ZigZag-decoded, so raw values 0, 1, 2, 3 become 0, -1, 1, -2.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                pos = parseVarint32(data, pos, registers)
                field.addInt(CodedInputStream.decodeZigZag32(registers.int1))
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedSint64s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as LongArrayList
            // Like parsePackedSint32s with 64-bit varints; the length prefix itself is still read
            // as a 32-bit varint.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                pos = parseVarint64(data, pos, registers)
                field.addLong(CodedInputStream.decodeZigZag64(registers.long1))
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedUint32s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as IntArrayList
            // Raw varint values are stored; a value above Int.MAX_VALUE comes out negative, since
            // an Int has no unsigned form.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                pos = parseVarint32(data, pos, registers)
                field.addInt(registers.int1)
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parsePackedUint64s(data: ByteArray, position: Int, field: ProtobufList?, registers: Registers): Int {
            field as LongArrayList
            // Raw 64-bit varint values are stored without ZigZag decoding.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1 + pos
            while (pos < length) {
                pos = parseVarint64(data, pos, registers)
                field.addLong(registers.long1)
            }
            if (pos != length) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedSint32(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // The caller has already consumed the first element's tag, so the value is read
            // directly at position. Later elements are taken only while the next tag equals tag;
            // the returned position points at the first tag that differs, or at the end of the
            // run.
            field as IntArrayList
            var pos = parseVarint32(data, position, registers)
            field.addInt(CodedInputStream.decodeZigZag32(registers.int1))
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint32(data, nP, registers)
                field.addInt(CodedInputStream.decodeZigZag32(registers.int1))
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedSint64(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Same as parseRepeatedSint32 with 64-bit values; tags are still peeked with the
            // 32-bit reader.
            field as LongArrayList
            var pos = parseVarint64(data, position, registers)
            field.addLong(CodedInputStream.decodeZigZag64(registers.long1))
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint64(data, nP, registers)
                field.addLong(CodedInputStream.decodeZigZag64(registers.long1))
            }
            return pos
        }

        @JvmStatic
        fun parseString(data: ByteArray, position: Int, registers: Registers): Int {
            // An empty string stores "" without building a String. Otherwise the bytes are decoded
            // with Internal.UTF_8.
            val pos = parseVarint32(data, position, registers)
            // Negative lengths throw negativeSize. The value goes to registers.object1 and the
            // returned position is just past the string. Bytes are not validated as UTF-8 here;
            // the charset decoder replaces malformed sequences instead of rejecting them.
            val length = registers.int1
            if (length < 0) {
                throw InvalidProtocolBufferException.negativeSize()
            }
            return if (length == 0) {
                registers.object1 = ""
                pos
            } else {
                registers.object1 = String(data, pos, length, Internal.UTF_8)
                pos + length
            }
        }

        @JvmStatic
        fun parseRepeatedString(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Repeated form of parseString: the first string is read at position, later ones after
            // each matching tag. A zero length adds "" and leaves pos where it is. Malformed UTF-8
            // is not rejected here either.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1
            if (length < 0) {
                throw InvalidProtocolBufferException.negativeSize()
            }
            if (length == 0) {
                field!!.add("")
            } else {
                field!!.add(String(data, pos, length, Internal.UTF_8))
                pos += length
            }
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint32(data, nP, registers)
                val length2 = registers.int1
                if (length2 < 0) {
                    throw InvalidProtocolBufferException.negativeSize()
                }
                if (length2 == 0) {
                    field.add("")
                } else {
                    field.add(String(data, pos, length2, Internal.UTF_8))
                    pos += length2
                }
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedUtf8String(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Like parseRepeatedString, except each non-empty string is validated over pos until
            // pos + length before it is added; an invalid sequence throws invalidUtf8, so elements
            // added up to that point stay in field.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1
            if (length < 0) {
                throw InvalidProtocolBufferException.negativeSize()
            }
            if (length == 0) {
                field!!.add("")
            } else {
                val endPos = pos + length
                // Bytes for which the UTF-8 check gives a nonzero result throw before a String is
                // built.
                if (Utf8Processor.INSTANCE.partialIsValidUtf8(data, pos, endPos) != 0) {
                    throw InvalidProtocolBufferException.invalidUtf8()
                }
                field!!.add(String(data, pos, length, Internal.UTF_8))
                pos = endPos
            }
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint32(data, nP, registers)
                val length2 = registers.int1
                if (length2 < 0) {
                    throw InvalidProtocolBufferException.negativeSize()
                }
                if (length2 == 0) {
                    field.add("")
                } else {
                    val endPos2 = pos + length2
                    if (Utf8Processor.INSTANCE.partialIsValidUtf8(data, pos, endPos2) != 0) {
                        throw InvalidProtocolBufferException.invalidUtf8()
                    }
                    field.add(String(data, pos, length2, Internal.UTF_8))
                    pos = endPos2
                }
            }
            return pos
        }

        @JvmStatic
        fun parseUtf8String(data: ByteArray, position: Int, registers: Registers): Int {
            // Single-value counterpart of parseRepeatedUtf8String; decoding goes through
            // Utf8Processor.decodeUtf8, and a zero length stores "" without calling it.
            val pos = parseVarint32(data, position, registers)
            val length = registers.int1
            if (length < 0) {
                throw InvalidProtocolBufferException.negativeSize()
            }
            return if (length == 0) {
                registers.object1 = ""
                pos
            } else {
                registers.object1 = Utf8Processor.INSTANCE.decodeUtf8(data, pos, length)
                pos + length
            }
        }

        // Stores a field of unknown tag by its wire type (varint, fixed64, length-delimited, group, fixed32).
        @JvmStatic
        fun parseUnknownField(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            unknownFields: UnknownFieldSetLite,
            registers: Registers,
        ): Int {
            // Field number 0, that is tag ushr 3 == 0, is never valid, so such tags are rejected
            // before the wire type is examined.
            if (tag ushr 3 == 0) {
                throw InvalidProtocolBufferException.invalidTag()
            }
            // The wire type is tag and 7. Type 4, an end-group tag on its own, is not handled here
            // and lands in the else branch with invalidTag, as do 6 and 7.
            when (tag and 7) {
                0 -> {
                    val pos = parseVarint64(data, position, registers)
                    unknownFields.storeField(tag, registers.long1)
                    return pos
                }
                1 -> {
                    // The raw 8 bytes are stored as a long and the position moves past them.
                    unknownFields.storeField(tag, readFixed64(data, position))
                    return position + 8
                }
                2 -> {
                    val pos = parseVarint32(data, position, registers)
                    val length = registers.int1
                    if (length < 0) {
                        throw InvalidProtocolBufferException.negativeSize()
                    }
                    // The length must fit in the bytes remaining in data; ByteString.copyFrom
                    // copies them, so the stored value does not share the input array.
                    if (length > data.size - pos) {
                        throw InvalidProtocolBufferException.truncatedMessage()
                    }
                    if (length == 0) {
                        unknownFields.storeField(tag, ByteString.EMPTY)
                    } else {
                        unknownFields.storeField(tag, ByteString.copyFrom(data, pos, length))
                    }
                    return pos + length
                }
                3 -> {
                    // A group gathers its nested fields into a fresh set by recursing until the
                    // matching end tag; start tag 19 (field 2, wire type 3) expects end tag 20.
                    // Reaching limit without that tag, or running past limit, throws parseFailure.
                    val group = UnknownFieldSetLite.newInstance()
                    val endGroup = tag and -0x8 or 4
                    var lastTag = 0
                    var pos = position
                    while (pos < limit) {
                        pos = parseVarint32(data, pos, registers)
                        lastTag = registers.int1
                        if (lastTag == endGroup) {
                            break
                        }
                        pos = parseUnknownField(lastTag, data, pos, limit, group, registers)
                    }
                    if (pos > limit || lastTag != endGroup) {
                        throw InvalidProtocolBufferException.parseFailure()
                    }
                    unknownFields.storeField(tag, group)
                    return pos
                }
                5 -> {
                    // The raw 4 bytes are stored as an int and the position moves past them.
                    unknownFields.storeField(tag, readFixed32(data, position))
                    return position + 4
                }
                else -> throw InvalidProtocolBufferException.invalidTag()
            }
        }

        // Continues a varint32 whose first byte had the continuation bit set; bytes past the fifth are skipped.
        @JvmStatic
        fun decodeVarint32Slow(firstByte: Int, data: ByteArray, position: Int, registers: Registers): Int {
            // The caller has consumed firstByte and position points at the following byte. Each
            // byte adds its low 7 bits 7 places further left, and a non-negative byte (top bit
            // clear) ends the value. Example: 0xAC then 0x02 gives 0x2C or (2 shl 7) = 300.
            var result = firstByte and 0x7f
            val byte1 = data[position]
            if (byte1 >= 0) {
                registers.int1 = result or (byte1.toInt() shl 7)
                return position + 1
            }
            result = result or ((byte1.toInt() and 0x7f) shl 7)
            val byte2 = data[position + 1]
            if (byte2 >= 0) {
                registers.int1 = result or (byte2.toInt() shl 14)
                return position + 2
            }
            result = result or ((byte2.toInt() and 0x7f) shl 14)
            val byte3 = data[position + 2]
            if (byte3 >= 0) {
                registers.int1 = result or (byte3.toInt() shl 21)
                return position + 3
            }
            result = result or ((byte3.toInt() and 0x7f) shl 21)
            val byte4 = data[position + 3]
            if (byte4 >= 0) {
                registers.int1 = result or (byte4.toInt() shl 28)
                return position + 4
            }
            result = result or ((byte4.toInt() and 0x7f) shl 28)
            // Only 32 bits are kept: continuation bytes after the fifth, as in a negative int
            // written as ten bytes, are consumed but add nothing to the result.
            var pos = position + 4
            while (data[pos++] < 0) {
            }
            registers.int1 = result
            return pos
        }

        @JvmStatic
        fun parseRepeatedBool(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Any nonzero varint counts as true. Values are read as 64-bit varints, while tags are
            // peeked as 32-bit ones.
            field as BooleanArrayList
            var pos = parseVarint64(data, position, registers)
            field.addBoolean(registers.long1 != 0L)
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint64(data, nP, registers)
                field.addBoolean(registers.long1 != 0L)
            }
            return pos
        }

        @JvmStatic
        fun parseBytes(data: ByteArray, position: Int, registers: Registers): Int {
            // The decoded ByteString goes to registers.object1, and the returned position is just
            // past the bytes.
            val pos = parseVarint32(data, position, registers)
            val length = registers.int1
            // The length must be non-negative and fit in the rest of data. A zero length stores
            // ByteString.EMPTY instead of calling ByteString.copyFrom.
            return if (length >= 0) {
                if (length <= data.size - pos) {
                    if (length == 0) {
                        registers.object1 = ByteString.EMPTY
                        pos
                    } else {
                        registers.object1 =
                            ByteString.copyFrom(data, pos, length)
                        pos + length
                    }
                } else {
                    throw InvalidProtocolBufferException.truncatedMessage()
                }
            } else {
                throw InvalidProtocolBufferException.negativeSize()
            }
        }

        @JvmStatic
        fun parseRepeatedBytes(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Each element is bounds-checked as in parseBytes before copying; a zero length adds
            // ByteString.EMPTY and does not move pos.
            var pos = parseVarint32(data, position, registers)
            val length = registers.int1
            if (length < 0) {
                throw InvalidProtocolBufferException.negativeSize()
            }
            if (length > data.size - pos) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            if (length == 0) {
                field!!.add(ByteString.EMPTY)
            } else {
                field!!.add(ByteString.copyFrom(data, pos, length))
                pos += length
            }
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint32(data, nP, registers)
                val length2 = registers.int1
                if (length2 < 0) {
                    throw InvalidProtocolBufferException.negativeSize()
                }
                if (length2 > data.size - pos) {
                    throw InvalidProtocolBufferException.truncatedMessage()
                }
                if (length2 == 0) {
                    field.add(ByteString.EMPTY)
                } else {
                    field.add(ByteString.copyFrom(data, pos, length2))
                    pos += length2
                }
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedDoubles(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // The first double is read at position; each later one sits 8 bytes after its matching
            // tag, so pos always ends just after the last double read.
            field as DoubleArrayList
            var pos: Int
            field.addDouble(readDouble(data, position))
            pos = position + 8
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                field.addDouble(Double.fromBits(readFixed64(data, nP)))
                pos = nP + 8
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedFixed32s(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Same as parseRepeatedDoubles with 4-byte ints kept as raw bits.
            var pos: Int
            field as IntArrayList
            field.addInt(readFixed32(data, position))
            pos = position + 4
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                field.addInt(readFixed32(data, nP))
                pos = nP + 4
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedFixed64s(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Same as parseRepeatedDoubles with the 8-byte values kept as raw longs.
            var pos: Int
            field as LongArrayList
            field.addLong(readFixed64(data, position))
            pos = position + 8
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                field.addLong(readFixed64(data, nP))
                pos = nP + 8
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedFloats(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Same as parseRepeatedFixed32s with the bits reinterpreted as floats.
            var pos: Int
            field as FloatArrayList
            field.addFloat(readFloat(data, position))
            pos = position + 4
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                field.addFloat(Float.fromBits(readFixed32(data, nP)))
                pos = nP + 4
            }
            return pos
        }

        @JvmStatic
        fun parseRepeatedUint32(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Raw 32-bit varints; the peeked tag and each value share registers.int1, so the value
            // is taken right after its read.
            var pos: Int
            field as IntArrayList
            pos = parseVarint32(data, position, registers)
            field.addInt(registers.int1)
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint32(data, nP, registers)
                field.addInt(registers.int1)
            }
            return pos
        }

        @JvmStatic
        fun parseVarint32(data: ByteArray, position: Int, registers: Registers): Int {
            // Fast path for a one-byte varint (0..127). A byte with the top bit set reads as a
            // negative Byte and goes to decodeVarint32Slow with the position already past it.
            val pointer = position + 1
            val byte = data[position]
            if (byte >= 0) {
                registers.int1 = byte.toInt()
                return pointer
            }
            return decodeVarint32Slow(byte.toInt(), data, pointer, registers)
        }

        @JvmStatic
        fun parseVarint64(data: ByteArray, position: Int, registers: Registers): Int {
            // Every continuation byte is folded into the value, 7 bits further left each time, and
            // the result goes to registers.long1 rather than registers.int1. Example: 0x96 0x01 gives
            // 0x16 or (1 shl 7) = 150.
            var pointer = position + 1
            val firstByte = data[position].toLong()
            if (firstByte >= 0) {
                registers.long1 = firstByte
                return pointer
            }
            var byte = data[pointer].toLong()
            pointer++
            var value = firstByte and 0x7FL or (byte and 0x7FL shl 7)
            var shift = 7
            while (byte < 0) {
                byte = data[pointer].toLong()
                shift += 7
                value = value or (byte and 0x7FL shl shift)
                ++pointer
            }
            registers.long1 = value
            return pointer
        }

        @JvmStatic
        fun parseRepeatedUint64(
            tag: Int,
            data: ByteArray,
            position: Int,
            limit: Int,
            field: ProtobufList?,
            registers: Registers,
        ): Int {
            // Raw 64-bit varint values, stored without ZigZag decoding.
            var pos: Int
            field as LongArrayList
            pos = parseVarint64(data, position, registers)
            field.addLong(registers.long1)
            while (pos < limit) {
                val nP = parseVarint32(data, pos, registers)
                if (tag != registers.int1) {
                    break
                }
                pos = parseVarint64(data, nP, registers)
                field.addLong(registers.long1)
            }
            return pos
        }

        // Parses a group-encoded message that ends at the given end-group tag.
        @JvmStatic
        fun parseMessageField(
            message: Any?,
            schema: Schema,
            data: ByteArray,
            position: Int,
            limit: Int,
            endGroup: Int,
            registers: Registers,
        ): Int {
            // registers.object1 is set to the parsed message after the schema call, where callers read
            // it as they do the other readers' results.
            val pos = (schema as MessageSchema).parseMessage(message, data, position, limit, endGroup, registers)
            registers.object1 = message
            return pos
        }

        @JvmStatic
        fun parseLengthPrefixedMessage(
            message: Any?,
            schema: Schema,
            data: ByteArray,
            position: Int,
            limit: Int,
            registers: Registers,
        ): Int {
            // Reads the length varint inline: a non-negative first byte is the length itself,
            // otherwise decodeVarint32Slow completes it. The length must fit before limit; pos 10,
            // length 5 and limit 14 throw truncatedMessage because 5 > 4. The message is merged
            // over exactly pos until end, and end is returned.
            var pos = position + 1
            var length = data[position].toInt()
            if (length < 0) {
                pos = decodeVarint32Slow(length, data, pos, registers)
                length = registers.int1
            }
            if (length < 0 || length > limit - pos) {
                throw InvalidProtocolBufferException.truncatedMessage()
            }
            val end = length + pos
            schema.mergeFrom(message, data, pos, end, registers)
            registers.object1 = message
            return end
        }

        @JvmStatic
        fun readDouble(data: ByteArray, position: Int): Double {
            // Reinterprets the little-endian bits as an IEEE 754 double; no numeric conversion
            // takes place.
            return Double.fromBits(readFixed64(data, position))
        }

        @JvmStatic
        fun readFloat(data: ByteArray, position: Int): Float {
            // Reinterprets the little-endian bits as an IEEE 754 float.
            return Float.fromBits(readFixed32(data, position))
        }

        // Little-endian 32-bit value.
        @JvmStatic
        fun readFixed32(data: ByteArray, position: Int): Int {
            // Each byte is masked with 0xff before shifting so that sign extension of a negative
            // byte cannot fill the higher bits. Example: FF 00 00 00 reads as 255, not -1.
            val low = data[position].toInt() and 0xff or
                (data[position + 1].toInt() and 0xff shl 8) or
                (data[position + 2].toInt() and 0xff shl 16)
            return (data[position + 3].toInt() and 0xff shl 24) or low
        }

        // Little-endian 64-bit value.
        @JvmStatic
        fun readFixed64(data: ByteArray, position: Int): Long {
            // Same masking as readFixed32 in Long arithmetic; the last byte lands in the sign bit,
            // so 00 00 00 00 00 00 00 80 reads as Long.MIN_VALUE.
            val low = data[position].toLong() and 0xffL or
                (data[position + 1].toLong() and 0xffL shl 8) or
                (data[position + 2].toLong() and 0xffL shl 16) or
                (data[position + 3].toLong() and 0xffL shl 24) or
                (data[position + 4].toLong() and 0xffL shl 32) or
                (data[position + 5].toLong() and 0xffL shl 40) or
                (data[position + 6].toLong() and 0xffL shl 48)
            return (data[position + 7].toLong() and 0xffL shl 56) or low
        }

        @JvmStatic
        fun TrackCard(track: Track?, composer: ComposeWriter, changed: Int) {
            // Lays out album art, a spacer and a column of track details, taking the context and
            // the size from composition locals; LOCAL_SIZE is the value a provider such as
            // SizeDebugBox sets. This composable has no skip check, so its body runs on every
            // composition of its group.
            composer.startRestartGroup(390781842)
            val context = composer.consume(Locals.LOCAL_CONTEXT) as Context
            val size = (composer.consume(Locals.LOCAL_SIZE) as PackedSize).packedValue
            val artists = track?.artists
            val artistText: String
            // A null track or a null artist list shows "<No Artist>"; otherwise the artist names
            // are joined with ", ".
            if (artists != null) {
                val list = ArrayList<Any?>(CollectionSizes.sizeOrDefault(artists, 10))
                for (artist in artists) {
                    list.add(artist.name)
                }
                artistText = IterableOps.joinToString(list, ", ", null, null, null, 62)
            } else {
                artistText = "<No Artist>"
            }
            // Only the first album image is considered. A null track, album or image list, an
            // empty list or a null path all lead to the platform delete icon.
            val path = track?.album?.images?.firstOrNull()?.path
            val name = track?.name ?: "<No Track>"
            val imageSource: BitmapSource
            // Without an album image path, or when its file does not decode, the platform delete
            // icon is shown instead.
            if (path == null) {
                val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, android.R.drawable.ic_delete)
                imageSource = BitmapSource(bitmap)
            } else {
                val bitmap: Bitmap = BitmapFactory.decodeFile(path)
                    ?: BitmapFactory.decodeResource(context.resources, android.R.drawable.ic_delete)
                imageSource = BitmapSource(bitmap)
            }
            val modifier = EmptyModifier.INSTANCE
            val cornerSize = CornerSize(8)
            // The image is 50 when the local height is under 200 and 100 otherwise; a height of
            // 150 gives 50. Float.compare orders NaN above every number, so a NaN height gives
            // 100.
            UiFunctions.image(
                imageSource,
                "Album Art",
                ModifierSizes.size(
                    RoundedModifier(cornerSize),
                    if (java.lang.Float.compare(PackedSize.heightOf(size), 200f) < 0) 50 else 100
                ),
                1,
                null,
                composer,
                56,
                16
            )
            // A fixed spacer of 6 separates the image from the details column.
            Spacer(ModifierSizes.size(modifier, 6), composer, 0)
            // The details column is a remembered lambda holding name, size and artistText, so the
            // same lambda object is reused across recompositions with its contents refreshed.
            ColumnLayout.column(
                null,
                0,
                0,
                rememberComposableLambda(composer, -24387236, TrackInfoContent(name, size, artistText)),
                composer,
                3072,
                7
            )
            val scope = composer.endRestartGroup()
            if (scope != null) {
                // The restart block replays TrackCard with the same track and changed flags.
                scope.block = RestartLambda(track, changed, 1)
            }
        }

        @JvmStatic
        fun primitiveWrapperClass(classType: KClassRef): Class<*> {
            // Boxes a primitive class by its Java name, so int becomes java.lang.Integer and void
            // becomes java.lang.Void; a non-primitive class is returned unchanged.
            val c = (classType as ClassReference).jClass()
            return if (c.isPrimitive) {
                when (c.name) {
                    "boolean" -> Boolean::class.javaObjectType
                    "char" -> Character::class.java
                    "byte" -> Byte::class.javaObjectType
                    "short" -> Short::class.javaObjectType
                    "int" -> Int::class.javaObjectType
                    "float" -> Float::class.javaObjectType
                    "long" -> Long::class.javaObjectType
                    "double" -> Double::class.javaObjectType
                    "void" -> Void::class.java
                    else -> c
                }
            } else c
        }

        @JvmStatic
        fun regionMatches(
            thisOffset: Int,
            otherOffset: Int,
            length: Int,
            a: ByteArray,
            b: ByteArray,
        ): Boolean {
            // Compares length bytes of a from thisOffset with b from otherOffset; a length of 0 or
            // less is a match. Both ranges must lie inside their arrays, since an index past
            // either end throws ArrayIndexOutOfBoundsException.
            for (i in 0 until length) {
                if (a[i + thisOffset] != b[i + otherOffset]) {
                    return false
                }
            }
            return true
        }

        @JvmStatic
        fun wrapperToPrimitiveClass(classRep: KClassRef): Class<*>? {
            // Reverse of primitiveWrapperClass: a primitive class is returned as is, a wrapper
            // maps to its primitive, and any other class gives null. java.lang.Void maps to
            // Void.TYPE, the class object for void.
            val c = (classRep as ClassReference).jClass()
            return if (c.isPrimitive) c
            else when (c.name) {
                "java.lang.Boolean" -> Boolean::class.javaPrimitiveType
                "java.lang.Character" -> Character::class.javaPrimitiveType
                "java.lang.Byte" -> Byte::class.javaPrimitiveType
                "java.lang.Short" -> Short::class.javaPrimitiveType
                "java.lang.Integer" -> Int::class.javaPrimitiveType
                "java.lang.Float" -> Float::class.javaPrimitiveType
                "java.lang.Long" -> Long::class.javaPrimitiveType
                "java.lang.Double" -> Double::class.javaPrimitiveType
                "java.lang.Void" -> Void.TYPE
                else -> null
            }
        }

        @JvmStatic
        fun mixBits(n: Int, value: Int): Int {
            // Shifts n left by 1, 4, 7 and so on up to 28 bits, chosen by the last decimal digit
            // of value; value 12 gives 2 * 3 + 1 = 7, so n shl 7. A negative value gives a
            // negative remainder, and shl uses only the low five bits of its count, so -1 gives a
            // shift of 30.
            val countBits = value % 10 * 3 + 1
            return n shl countBits
        }

        @JvmStatic
        fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
            // (offset or count) < 0 catches either value being negative in one test, since ORing
            // keeps the sign bit. Comparing arrayLength - offset with count avoids the overflow
            // offset + count could hit. Example: size 10, offset 4, count 7 throws because 10 - 4
            // = 6 < 7.
            if ((offset or count) < 0 || offset > arrayLength || arrayLength - offset < count) {
                throw ArrayIndexOutOfBoundsException(
                    "size=$arrayLength offset=$offset byteCount=$count"
                )
            }
        }

        @JvmStatic
        fun classToKClass(clazz: Class<*>): KClassRef {
            // Delegates to the shared KotlinClasses.factory, which decides whether an existing
            // instance is handed back.
            return KotlinClasses.factory.getOrCreateKotlinClass(
                clazz
            )
        }

        @JvmStatic
        fun toJavaClass(kClass: KClassRef): Class<*> {
            // Unwraps through ClassReference; any other KClassRef implementation throws
            // ClassCastException.
            return (kClass as ClassReference).jClass()
        }

        @JvmStatic
        fun annotationToClassId(annotation: Annotation): KClassRef {
            // Uses the annotation's declared interface rather than getClass, which on the JVM
            // would give the runtime proxy class of the annotation instance.
            val annotationClass = annotation.annotationType()
            return classToKClass(annotationClass)
        }

        @JvmStatic
        fun appendElement(
            builder: StringBuilder,
            element: Any?,
            transform: Func1?,
        ) {
            // A transform always wins and its result is appended as a CharSequence; StringBuilder
            // writes a null result, like a null element, as "null". A Char goes through
            // append(Char) so it is added as a character rather than as its code; any other object
            // is appended through toString.
            if (transform != null) {
                builder.append(transform.invoke(element) as CharSequence?)
            } else if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
            } else if (element is Char) {
                builder.append(element)
            } else {
                val s: String = element.toString()
                builder.append(s as CharSequence)
            }
        }

        // Appends count comma-separated "?" placeholders.
        @JvmStatic
        fun appendPlaceholders(builder: StringBuilder, count: Int) {
            // A count of 3 gives "?,?,?"; zero or a negative count appends nothing. The comma is
            // left out after the last placeholder.
            for (i in 0 until count) {
                builder.append("?")
                if (i < count - 1) {
                    builder.append(",")
                }
            }
        }

        @JvmStatic
        fun toCompatMode(mode: Int): Int {
            // Maps the enum position from EnumIndex.indexOf to another int: index 0 gives 3, 1
            // gives 1 and 2 gives 2; any other index throws UnmatchedBranchError.
            Checks.checkNotNullParameter(mode, "<this>")
            return when (EnumIndex.indexOf(mode)) {
                0 -> 3
                1 -> 1
                2 -> 2
                else -> throw UnmatchedBranchError(0)
            }
        }

        @JvmStatic
        fun createDefaultIntent(): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets these intents start from a non-activity context, and
            // CATEGORY_DEFAULT matches the MATCH_DEFAULT_ONLY query in canResolveIntent.
            return Intent().addCategory(Intent.CATEGORY_DEFAULT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        @JvmStatic
        fun canResolveIntent(context: Context, intent: Intent): Boolean {
            // True when at least one activity matches; MATCH_DEFAULT_ONLY limits the query to
            // activities that accept the default category.
            return !context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()
        }

        @JvmStatic
        fun isComponentResolvable(
            context: Context,
            componentName: ComponentName,
        ): Boolean {
            // Checks whether the given component can be launched with a default-category intent.
            return canResolveIntent(
                context,
                createDefaultIntent()
                    .setComponent(componentName)
            )
        }

        @JvmStatic
        fun canResolveAction(context: Context, action: String): Boolean {
            // Checks whether any activity handles the action with a default-category intent.
            return canResolveIntent(
                context,
                createDefaultIntent()
                    .setAction(action)
            )
        }

        @JvmStatic
        fun createTracer(name: String): PreferencesDelegate {
            // Builds a PreferencesDelegate for name with no migrations and a scope on the IO
            // dispatcher. Each call creates its own job and scope, so two delegates never share
            // one.
            val migrations = DefaultMigrations.EMPTY
            val dispatcher = DispatcherSet.IO
            val job = CoroutineBuilders.supervisorJob()
            val scope = CoroutineBuilders.scopeOf(UiFunctions.plusContext(dispatcher, job))
            return PreferencesDelegate(name, migrations, scope)
        }

        @JvmStatic
        fun updateWindowMetrics(context: Context, engine: EngineHandle) {
            // Only a context that unwraps to an Activity is handled; any other context returns
            // without touching the engine.
            val activity: Context? = findActivity(context)
            if (activity != null) {
                val sdk = Build.VERSION.SDK_INT
                val bounds: Rect
                // On API 30 and later the maximum window bounds come from WindowManager; earlier
                // versions use the default display's real size as a rectangle starting at 0,0.
                if (sdk >= Build.VERSION_CODES.R) {
                    bounds = activity.getSystemService(WindowManager::class.java).maximumWindowMetrics.bounds
                } else {
                    val systemService = activity.getSystemService(Context.WINDOW_SERVICE)
                    val defaultDisplay: Display = (systemService as WindowManager).defaultDisplay
                    val point = Point()
                    defaultDisplay.getRealSize(point)
                    bounds = Rect(0, 0, point.x, point.y)
                }
                // The insets are only computed here, not used.
                if (sdk >= Build.VERSION_CODES.R) {
                    if (sdk < Build.VERSION_CODES.R) {
                        throw Exception("Incompatible SDK version")
                    }
                    Api30Insets.INSTANCE.currentInsets(activity)
                } else {
                    (
                        if (sdk >= Build.VERSION_CODES.R) InsetsBuilder30()
                        else if (sdk >= Build.VERSION_CODES.Q) InsetsBuilder29()
                        else InsetsBuilderLegacy()
                    ).build()
                }
                val left = bounds.left
                val top = bounds.top
                val right = bounds.right
                val bottom = bounds.bottom
                // These checks repeat the Rect invariants and throw IllegalArgumentException
                // naming both values; a left of 10 with a right of 5 is rejected.
                if (left > right) {
                    val s = Checks.join(
                        "Left must be less than or equal to right, left: ",
                        left, ", right: ", right
                    )
                    throw IllegalArgumentException(s.toString())
                }
                if (top > bottom) {
                    val s = Checks.join(
                        "top must be less than or equal to bottom, top: ",
                        top, ", bottom: ", bottom
                    )
                    throw IllegalArgumentException(s.toString())
                }
                // Width and height are in pixels; the display density is passed as a separate
                // value to the engine.
                val width = Rect(left, top, right, bottom).width().toFloat()
                val height = Rect(left, top, right, bottom).height().toFloat()
                val density = context.resources.displayMetrics.density
                engine.jni.updateDisplayMetrics(0, width, height, density)
            }
        }

        @JvmStatic
        fun composite(debugName: String, scopes: List<*>): MemberScopeRef {
            // Flattens the list: EMPTY entries are dropped and ChainedScopes are opened into their
            // members. Example: [EMPTY, A, chained(B, C)] becomes chained(debugName, [A, B, C]).
            val result = CompactList()
            for (scope in scopes) {
                scope as MemberScopeRef
                if (scope !== EmptyScopes.EMPTY) {
                    if (scope is ChainedScopes) {
                        result.addAll(ArrayOps.asList(scope.scopes))
                    } else {
                        result.add(scope)
                    }
                }
            }
            val count = result.count
            // No scopes left gives EMPTY, one gives that scope itself without a wrapper, and more
            // build a new ChainedScopes.
            return if (count == 0) EmptyScopes.EMPTY else if (count != 1) ChainedScopes(
                debugName,
                result.toArray(arrayOfNulls<MemberScopeRef>(0))
            ) else result.get(0) as MemberScopeRef
        }

        @JvmStatic
        fun isCompatibleScope(scope: RestartScope?, other: RestartScope?): Boolean {
            // True when scope is null, not valid (no owner, or an absent or invalid anchor), equal
            // to other, or sharing other's anchor. other must be non-null whenever scope is valid
            // and differs from it, or other!! throws NullPointerException.
            var result = true
            if (scope != null) {
                val valid = if (scope.owner != null) {
                    val anchor = scope.anchor
                    if (anchor != null) anchor.isValid() else false
                } else {
                    false
                }
                if (valid && scope != other && scope.anchor != other!!.anchor) {
                    result = false
                }
            }
            return result
        }

        @JvmStatic
        fun qualifiedMemberName(classDescriptor: ClassDescriptorRef, name: String): String {
            // Prefers the Java class that PlatformClassMap maps the Kotlin name to; when there is
            // none, the descriptor's own internal name under the default type mapping is used. The
            // result is that name, a dot, then the member name.
            val unsafeName = DescriptorUtils.fqNameSafe(classDescriptor).toUnsafe()
            val classId = PlatformClassMap.toJavaClassId(unsafeName)
            val internalName: String = if (classId != null) {
                JvmNames.byClassId(classId).internalName()
            } else {
                MiscFunctions.internalNameOf(classDescriptor, TypeMappingModes.DEFAULT)
            }
            return internalName + "." + name
        }

        // Searches the view and its descendants for a view the predicate accepts.
        @JvmStatic
        fun anyViewMatches(view: View?, predicate: ViewPredicate): Boolean {
            // Pre-order depth-first: the view itself is tested before its children, and the search
            // stops at the first match. Recursion goes as deep as the view hierarchy.
            if (view == null) {
                return false
            }
            if (predicate.matches(view)) {
                return true
            }
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    if (anyViewMatches(view.getChildAt(i), predicate)) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun buildRenderer(configure: Func1): RendererImpl {
            // configure runs on fresh options, which are then marked locked before the renderer is
            // built from them.
            val options = RendererOptions()
            configure.invoke(options)
            options.isLocked = true
            return RendererImpl(options)
        }

        @JvmStatic
        fun getDrawable(context: Context, resourceId: Int): Drawable? {
            // Delegates to the shared DrawableManager instance; the result may be null.
            return DrawableManager.get().getDrawable(context, resourceId)
        }

        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            // Walks the ContextWrapper chain through baseContext until an Activity turns up; a
            // chain that ends on a context which is neither returns null.
            if (context == null) {
                return null
            }
            if (context is Activity) {
                return context
            }
            return if (context is ContextWrapper) findActivity(context.baseContext) else null
        }
    }
}
