package nova.system.sdk.inter.framework.external.bean

/**
 * Named by IFramework.registerUpdateProgress only; nothing posts or reads it, so it carries
 * nothing.
 */
class OtaUpdateProgressBean
