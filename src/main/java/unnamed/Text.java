package unnamed;

/** Money amounts as text. */
public final class Text {

	private Text() {
	}

	/** Groups the digits by thousands with dots: 1234567 gives "1.234.567". */
	public static String format(int amount) {
		return String.format(java.util.Locale.ROOT, "%,d", amount).replace(',', '.');
	}
}
