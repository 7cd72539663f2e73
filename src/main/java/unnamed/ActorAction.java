package unnamed;

/** An object that offers its own menu when fired on. */
public interface ActorAction {

	Menu getMenu();
}
