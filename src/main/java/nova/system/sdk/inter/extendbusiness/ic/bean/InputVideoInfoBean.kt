package nova.system.sdk.inter.extendbusiness.ic.bean

/**
 * Named by the IC post receivers only; nothing reads a member, so it carries nothing.
 */
class InputVideoInfoBean
