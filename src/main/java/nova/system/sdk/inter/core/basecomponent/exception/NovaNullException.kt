package nova.system.sdk.inter.core.basecomponent.exception

/**
 * A value that must be there is null or empty.
 */
class NovaNullException(message: String) : NovaException(2, message)
