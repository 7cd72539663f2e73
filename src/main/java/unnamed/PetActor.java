package unnamed;

/** A pet following its owner: an Avatar that actions do not aim at. */
public class PetActor extends Avatar {

	public PetActor(int x, int y, Config config) {
		super(x, y, 0, config, true);
	}
}
