package unnamed;

import java.awt.Image;

/** An Avatar's face for one emotion. */
public final class EmoteIcon {

	public final Image image;

	public EmoteIcon(Image image) {
		this.image = image;
	}
}
