package unnamed;

/** The scene of a public map of the world. */
public class MainScene extends WorldScene {

	MainScene() {
		ground = 0x3c7a3c;
	}
}
