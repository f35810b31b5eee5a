/*
 * Named Float value; adds nothing beyond TypedValue2's shared storage.
 */
package typedvalues;

final class FloatValue extends TypedValue2
{
	FloatValue(String name, Float value)
	{
		super(name, value);
	}
}
