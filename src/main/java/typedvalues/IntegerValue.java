/*
 * Named Integer value; adds nothing beyond TypedValue2's shared storage.
 */
package typedvalues;

final class IntegerValue extends TypedValue2
{
	IntegerValue(String name, Integer value)
	{
		super(name, value);
	}
}
