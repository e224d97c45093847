package app.glance.widget

import android.database.Cursor
import android.database.MatrixCursor
import androidx.work.impl.WorkDatabase
import http.ContentType
import java.util.Locale
import sqlite.PooledQuery

/** Helpers shared by SecureStorageHelper. */
object SharedHelpers {
    /**
     * Runs query with its bound arguments on database. With maybeCopy the rows are copied into
     * memory and the database cursor is closed.
     */
    @JvmStatic
    fun query(database: WorkDatabase, query: PooledQuery, maybeCopy: Boolean): Cursor {
        val cursor = database.query(query.sql, query.args)
        if (!maybeCopy) {
            return cursor
        }
        cursor.use {
            val copy = MatrixCursor(it.columnNames, it.count)
            while (it.moveToNext()) {
                copy.addRow(Array<Any?>(it.columnCount) { column ->
                    when (it.getType(column)) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> it.getLong(column)
                        Cursor.FIELD_TYPE_FLOAT -> it.getDouble(column)
                        Cursor.FIELD_TYPE_BLOB -> it.getBlob(column)
                        else -> it.getString(column)
                    }
                })
            }
            return copy
        }
    }

    /**
     * Parses a media type such as "text/plain; charset=utf-8". A ";" with nothing after it is
     * skipped. Throws IllegalArgumentException when text does not start with type/subtype or a
     * parameter is malformed.
     */
    @JvmStatic
    fun parseMediaType(text: String): ContentType {
        val typeSubtype = ContentType.TYPE_SUBTYPE.matcher(text)
        require(typeSubtype.lookingAt()) { "No subtype found for: \"$text\"" }
        val parameters = ArrayList<String>()
        val parameter = ContentType.PARAMETER.matcher(text)
        var start = typeSubtype.end()
        while (start < text.length) {
            parameter.region(start, text.length)
            require(parameter.lookingAt()) { "Parameter is not formatted correctly: \"$text\"" }
            val name = parameter.group(1)
            if (name != null) {
                parameters.add(name)
                parameters.add(parameter.group(2) ?: parameter.group(3))
            }
            start = parameter.end()
        }
        return ContentType(
            typeSubtype.group(1).lowercase(Locale.US),
            typeSubtype.group(2).lowercase(Locale.US),
            parameters.toTypedArray(),
        )
    }
}
