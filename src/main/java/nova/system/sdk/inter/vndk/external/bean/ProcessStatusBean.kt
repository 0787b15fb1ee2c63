package nova.system.sdk.inter.vndk.external.bean

/**
 * Named by the client interfaces only; no handler answers or takes it, so it carries nothing.
 */
class ProcessStatusBean
