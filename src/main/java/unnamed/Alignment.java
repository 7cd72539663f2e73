package unnamed;

/** Where the input box puts its text. */
public enum Alignment {
	LEFT, CENTER
}
