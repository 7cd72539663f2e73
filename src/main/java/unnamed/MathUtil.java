/*
 * Values carry 16 fraction bits; multiply and divide work in long so the shift cannot overflow
 * midway.
 */
package unnamed;

/** Fixed point numbers with 16 fraction bits. */
public final class MathUtil {

	private MathUtil() {
	}

	public static int toFixed(int i) {
		return i << 16;
	}

	public static int toInt(int f) {
		return f >> 16;
	}

	public static int multiply(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	public static int divide(int a, int b) {
		return (int) (((long) a << 16) / b);
	}
}
