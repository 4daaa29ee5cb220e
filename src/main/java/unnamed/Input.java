package unnamed;

import javax.microedition.lcdui.Canvas;

/** The keys of the Game canvas: those held now, and those pressed between two polls. Also Game.keys. */
public final class Input {
	private static final int LEFT_SOFT = 1 << 10, RIGHT_SOFT = 1 << 11, DIGIT = 1 << 12;
	private static int held, pressedSincePoll, pressedNow, digitSincePoll = -1, digitNow = -1;

	static synchronized void key(int code, int action, boolean down) {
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

	public boolean up() {
		return (held & 1 << Canvas.UP) != 0;
	}

	public boolean down() {
		return (held & 1 << Canvas.DOWN) != 0;
	}

	public boolean left() {
		return (held & 1 << Canvas.LEFT) != 0;
	}

	public boolean right() {
		return (held & 1 << Canvas.RIGHT) != 0;
	}

	public static boolean held() {
		return (held & 1 << Canvas.FIRE) != 0;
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
