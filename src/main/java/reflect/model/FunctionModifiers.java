/*
 * Modifier flags queried on a function: external, infix, inline, operator and suspend.
 */
package reflect.model;

public interface FunctionModifiers extends Logger, function.FunctionBase {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
