/*
 * Abstract named value with static factories, one per supported type, each returning the matching
 * package-private subclass.
 */
package typedvalues;

public abstract class TypedValue2
{
	private final static Object lock = new Object();
	protected final Object value;
	protected final String name;
	private Object cachedValue = null;

	protected TypedValue2(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	/**
	 * Outside this package these factories are the only way to build values, since the subclass
	 * constructors are package-private.
	 */
	public static TypedValue2 createFloat(String name, Float value)
	{
		return new FloatValue(name, value);
	}

	public static TypedValue2 createInteger(String name, Integer value)
	{
		return new IntegerValue(name, value);
	}

	public static TypedValue2 createLong(String name, Long value)
	{
		return new LongValue(name, value);
	}

	public static TypedValue2 createString(String name, String value)
	{
		return new StringValue(name, value);
	}

	public static TypedValue2 createBoolean(String name, boolean value)
	{
		// The primitive boolean is autoboxed to Boolean for BooleanValue.
		return new BooleanValue(name, value);
	}

}
