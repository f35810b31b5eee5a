/*
 * Four error correction levels, each mapped to a fixed integer returned by getBits.
 */
package errorcorrection;

 public enum ErrorCorrectionLevel
{
	L(0x01),
	M(0x00),
	Q(0x03),
	H(0x02);

	 private final static ErrorCorrectionLevel ordering[] = new ErrorCorrectionLevel[]{M, L, H, Q};
	private final int bits;

	private ErrorCorrectionLevel(int bits)
	{
		this.bits = bits;
	}

	public int getBits()
	{
		return bits;
	}
}
