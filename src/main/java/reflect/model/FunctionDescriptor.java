/*
 * Adds nothing beyond FunctionModifiers; serves as a shared descriptor supertype.
 */
package reflect.model;

public interface FunctionDescriptor extends FunctionModifiers { }
