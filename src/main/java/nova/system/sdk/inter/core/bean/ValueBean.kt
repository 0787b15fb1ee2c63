package nova.system.sdk.inter.core.bean

/**
 * A reply or request body that is one value.
 */
data class ValueBean<T>(var value: T)
