/*
 * ADDRESS_NOVA is read anew from the system property on each access, so a change to the property
 * shows at the next read.
 */
package nova.system.sdk.inter.extendbusiness.network

/**
 * Names of the network check.
 */
object NetWorkContract {

    /**
     * With nova.ping.hosts set to "a,,b" the list is [a, b]; with it unset, the list is empty.
     */
    object NetWorkType {
        /**
         * The maker's own hosts, pinged for a type 2 ping config. They are not in the program: the
         * system property nova.ping.hosts names them, comma-separated.
         */
        val ADDRESS_NOVA: List<String>
            get() = System.getProperty("nova.ping.hosts", "").split(',').filter { it.isNotBlank() }
    }
}
