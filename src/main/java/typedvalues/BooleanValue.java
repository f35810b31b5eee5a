/*
 * Named Boolean value; adds nothing beyond TypedValue2's shared storage.
 */
package typedvalues;

final class BooleanValue extends TypedValue2
{
	BooleanValue(String name, Boolean value)
	{

		super(name, value);
	}
}
