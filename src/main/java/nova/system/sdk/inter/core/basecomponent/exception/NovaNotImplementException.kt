package nova.system.sdk.inter.core.basecomponent.exception

/**
 * The request asks for something that is not implemented, such as an unknown data type.
 */
class NovaNotImplementException(message: String) : NovaException(4, message)
