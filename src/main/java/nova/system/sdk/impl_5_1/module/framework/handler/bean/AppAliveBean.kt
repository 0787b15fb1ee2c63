/*
 * A Parcelable map from package name to memory level. writeToParcel writes the entry count first,
 * then each name and level pair. CREATOR reads the same layout back in the same order, so both
 * sides must change together.
 */
package nova.system.sdk.impl_5_1.module.framework.handler.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The processes kept alive, each with its memory level; stored as a Parcelable.
 */
class AppAliveBean(var pkgNameMap: HashMap<String, Int>) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pkgNameMap.size)
        pkgNameMap.forEach { (pkg, level) ->
            dest.writeString(pkg)
            dest.writeInt(level)
        }
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR exposes it to Java as the static CREATOR field that Android
     * looks up when it unparcels.
     */
    companion object CREATOR : Parcelable.Creator<AppAliveBean> {
        override fun createFromParcel(source: Parcel): AppAliveBean {
            val map = HashMap<String, Int>()
            // Reads exactly the written count of pairs in write order. The !! throws on a null
            // name; the map's Kotlin type already keeps names non-null on the writing side.
            repeat(source.readInt()) { map[source.readString()!!] = source.readInt() }
            return AppAliveBean(map)
        }

        override fun newArray(size: Int) = arrayOfNulls<AppAliveBean>(size)
    }
}
