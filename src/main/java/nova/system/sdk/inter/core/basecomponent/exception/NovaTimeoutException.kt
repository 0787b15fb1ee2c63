package nova.system.sdk.inter.core.basecomponent.exception

/**
 * An operation did not finish in time.
 */
class NovaTimeoutException(message: String) : NovaException(6, message)
