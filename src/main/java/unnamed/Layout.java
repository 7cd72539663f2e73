package unnamed;

/** Screen layout sizes. */
public final class Layout {

	public static final int inputBarHeight = 30;

	private Layout() {
	}
}
