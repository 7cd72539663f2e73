package unnamed;

/** The scene of a map that world.txt marks as a home. */
public class FriendScene extends WorldScene {

	FriendScene() {
		ground = 0x8a6a40;
	}
}
