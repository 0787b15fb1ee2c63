package nova.system.sdk.inter.core.basecomponent.exception

/**
 * An error with the status code a reply carries. Unchecked, so Java callers may catch it where
 * they expect it without every Kotlin caller having to declare it.
 */
open class NovaException(val code: Short, message: String) : RuntimeException(message)
