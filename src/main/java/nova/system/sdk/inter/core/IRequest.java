/*
 * C is the command type each implementer picks; getIdentifier gives its text identifier.
 */
package nova.system.sdk.inter.core;

/**
 * Something addressed by a command: a module by its module code, a handler by its packed
 * what/action/type.
 */
public interface IRequest<C> {
    C getCommand();

    String getIdentifier();
}
