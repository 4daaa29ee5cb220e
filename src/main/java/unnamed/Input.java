/*
 * Latches keys across the event thread and the game loop. key() runs on key events and sets held
 * bits and bits pressed since the last poll; poll(), at the start of each frame, moves those
 * presses into pressedNow and clears them. A key pressed and released between two frames therefore
 * still counts for one frame. Game actions use bit 1 << action, the soft keys bits 10 and 11, and
 * any digit bit 12, with the digit itself kept apart.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/** The keys of the Game canvas: those held now, and those pressed between two polls. Also Game.keys. */
public final class Input {
	private static final int LEFT_SOFT = 1 << 10, RIGHT_SOFT = 1 << 11, DIGIT = 1 << 12;
	private static int held, pressedSincePoll, pressedNow, digitSincePoll = -1, digitNow = -1;

	static synchronized void key(int code, int action, boolean down) {
		// Codes -6 and -7 count as the left and right soft keys. A digit replaces whatever bit its
		// game action gave it.
		int bit = code==-6 ? LEFT_SOFT : code==-7 ? RIGHT_SOFT : 1 << action;
		if(code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
			bit = DIGIT;
			if(down) digitSincePoll = code - Canvas.KEY_NUM0;
		}
		if(down) {
			held |= bit;
			pressedSincePoll |= bit;
		} else held &= ~bit;
	}

	public static synchronized void poll() {
		pressedNow = pressedSincePoll;
		pressedSincePoll = 0;
		digitNow = digitSincePoll;
		digitSincePoll = -1;
	}

	public static void clear() {
		pressedNow = 0;
		digitNow = -1;
	}

	/** Held now, or pressed and let go again since the last poll. */
	private static boolean isDown(int bit) {
		return ((held | pressedNow) & bit) != 0;
	}

	public boolean up() {
		return isDown(1 << Canvas.UP);
	}

	public boolean down() {
		return isDown(1 << Canvas.DOWN);
	}

	public boolean left() {
		return isDown(1 << Canvas.LEFT);
	}

	public boolean right() {
		return isDown(1 << Canvas.RIGHT);
	}

	public static boolean held() {
		return isDown(1 << Canvas.FIRE);
	}

	public static boolean pressed() {
		return (pressedNow & RIGHT_SOFT) != 0;
	}

	public static boolean confirmed() {
		return (pressedNow & (1 << Canvas.FIRE | LEFT_SOFT)) != 0;
	}

	public static boolean tapped() {
		return pressedNow != 0;
	}

	public static int keyHit() {
		return digitNow;
	}
}
