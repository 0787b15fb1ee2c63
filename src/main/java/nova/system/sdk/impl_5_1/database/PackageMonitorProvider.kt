/*
 * Reads every row of the packageMonitor table exposed by another app's content provider. Each row
 * becomes a PackageMonitorInfo whose fields copy the columns, with database nulls kept as null. A
 * null resolver, a null cursor or zero rows all give an empty list.
 */
package nova.system.sdk.impl_5_1.database

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri

import nova.system.sdk.impl_5_1.module.core.handler.systeminfo.bean.PackageMonitorInfo

class PackageMonitorProvider(val context: Context) {

    companion object {
        const val SYSTEM_INFO_PROVIDER = "nova.priv.terminal.syssetting.provider.SystemInfoProvider"
        const val COLUMN_IS_MONITOR = "_is_monitor"
        const val COLUMN_PACKAGE_NAME = "_packageName"
        const val COLUMN_ACTION = "_action"
        const val COLUMN_PACKAGE_TYPE = "_packageType"
        const val COLUMN_START_UP = "_startup"
        const val COLUMN_TAG = "_tag"
    }

    fun queryAll(): List<PackageMonitorInfo> {
        var list = ArrayList<PackageMonitorInfo>()
        var cursor: Cursor? = null
        var contentResolver: ContentResolver? = null
        contentResolver = context.getContentResolver();
        if (null != contentResolver) {
            // No projection, selection or sort order, so all columns and rows come back in the
            // provider's own order; a null cursor is possible when the provider is unavailable.
            val queryCursor = contentResolver.query(getUri(), null, null, null, null)
            cursor = queryCursor
            try {
                if (null !== cursor) {
                    // An empty cursor is replaced by null to skip the loop; the original cursor is
                    // still closed through queryCursor.
                    cursor = if ((cursor.getCount() > 0)) cursor else null
                }
                if (null !== cursor) {
                    while (cursor.moveToNext()) {
                        var packageMonitorInfo = PackageMonitorInfo()
                        // Column indexes are looked up by name for each row, and isNull checks
                        // keep SQL NULL from turning into 0 or an empty string.
                        var columnIndex = cursor.getColumnIndex(COLUMN_ACTION)
                        packageMonitorInfo.action = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
                        columnIndex = cursor.getColumnIndex(COLUMN_IS_MONITOR)
                        packageMonitorInfo.monitor = if (cursor.isNull(columnIndex)) null else cursor.getInt(columnIndex)
                        columnIndex = cursor.getColumnIndex(COLUMN_PACKAGE_NAME)
                        packageMonitorInfo.packageName = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
                        columnIndex = cursor.getColumnIndex(COLUMN_PACKAGE_TYPE)
                        packageMonitorInfo.packageType = if (cursor.isNull(columnIndex)) null else cursor.getInt(columnIndex)
                        columnIndex = cursor.getColumnIndex(COLUMN_START_UP)
                        packageMonitorInfo.startUp = if (cursor.isNull(columnIndex)) null else cursor.getInt(columnIndex)
                        columnIndex = cursor.getColumnIndex(COLUMN_TAG)
                        packageMonitorInfo.tag = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
                        list.add(packageMonitorInfo)
                    }
                }
            } finally {
                // Closes queryCursor rather than cursor, because cursor may have been set to null
                // above while the query result stays open.
                queryCursor?.close()
            }
        }
        return list
    }

    private fun getUri(): Uri {
        // Builds the URI from the provider authority plus the packageMonitor path.
        return Uri.parse("content://${SYSTEM_INFO_PROVIDER}/packageMonitor")
    }
}
