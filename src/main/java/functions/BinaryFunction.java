/*
 * Operation on two untyped objects that returns an untyped result.
 */
package functions;

public interface BinaryFunction
{
	public Object apply(Object valueA, Object valueB);
}
