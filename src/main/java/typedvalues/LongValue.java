/*
 * Named Long value; adds nothing beyond TypedValue2's shared storage.
 */
package typedvalues;

final class LongValue extends TypedValue2
{
	LongValue(String name, Long value)
	{
		super(name, value);
	}
}
