/*
 * Shared popup coordinates, both {0}, and the colour 0xFFFFFF.
 */
package unnamed;

public final class Constants {
	public static final int[] popupX = {0}, popupY = {0};
	public static final int colour = 0xFFFFFF;
}
