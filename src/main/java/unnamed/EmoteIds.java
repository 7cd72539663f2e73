/*
 * Each face is an EmoteIcon over ImageIds.blank(14, 14, colour), built once when the class loads.
 * Config picks the idle ones by sex.
 */
package unnamed;

/** The faces an Avatar can show. */
public final class EmoteIds {

	public static final EmoteIcon idleMale = face(0xf0c8a0), idleFemale = face(0xf8d8c0),
		dizzy = face(0x80c080), happy = face(0xffe040), inLove = face(0xff70b0),
		angry = face(0xe02020), sad = face(0x6080ff), kiss = face(0xff2080), sleep = face(0x8080a0);

	private EmoteIds() {
	}

	private static EmoteIcon face(int rgb) {
		return new EmoteIcon(ImageIds.blank(14, 14, rgb));
	}
}
