/*
 * Named String value; adds nothing beyond TypedValue2's shared storage.
 */
package typedvalues;

final class  StringValue extends TypedValue2
{
	StringValue(String name, String value)
	{
		super(name, value);
	}
}
