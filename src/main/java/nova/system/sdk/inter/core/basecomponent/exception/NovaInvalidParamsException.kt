package nova.system.sdk.inter.core.basecomponent.exception

/**
 * A parameter is out of range or malformed.
 */
class NovaInvalidParamsException(message: String) : NovaException(3, message)
