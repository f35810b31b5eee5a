/*
 * Operation on one untyped object that returns an untyped result.
 */
package functions;

public interface UnaryFunction
{
	public Object apply(Object value);
}
