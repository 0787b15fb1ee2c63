package nova.system.sdk.inter.core.basecomponent.exception.bean

/**
 * The body of an error reply. The field name is the JSON key, spelling included.
 */
class ErrorDescriptionBean(var errorDiscription: String?)
