package nova.system.sdk.inter.core.basecomponent.exception

/**
 * The device or address does not support the operation.
 */
class NovaUnsupportedException(message: String) : NovaException(5, message)
