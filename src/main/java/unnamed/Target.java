package unnamed;

import javax.microedition.lcdui.Graphics;

/** What catches the ball and fires it on: kind 0 a fixed barrel, 1 a barrel turned by the course animator, 2 a hole. */
public final class Target {
	public final int kind;
	private final int[] center;
	private final int angle, power;
	private final Animator animator;
	private int[] held;
	private long firedAt = -1000;

	public Target(int kind, int x, int y, int angle, int power, Animator animator) {
		this.kind = kind;
		center = new int[] {x, y};
		this.angle = angle;
		this.power = power;
		this.animator = animator;
	}

	public int[] center() {
		return center;
	}

	public int[] ballPos() {
		return center;
	}

	/** Holds no ball and did not fire one in the last second. */
	public boolean isFree() {
		return held==null && Game.now - firedAt > 1000;
	}

	public void place(int[] at) {
		held = at;
	}

	public boolean isHole() {
		return kind==2;
	}

	/** Fires: empties the target and answers {dx, dy, power}, dx and dy in hundredths. */
	public int[] aim() {
		held = null;
		firedAt = Game.now;
		double a = direction();
		return new int[] {(int) (Math.cos(a) * 100), (int) (Math.sin(a) * 100), power};
	}

	private double direction() {
		return Math.toRadians(kind==1 ? angle + animator.frame * 5 : angle);
	}

	void paint(Graphics g, int viewX, int viewY) {
		int x = center[0] - viewX, y = center[1] - viewY;
		double a = direction();
		g.setColor(kind==2 ? 0x202020 : 0x8B4513);
		g.fillArc(x - 26, y - 26, 52, 52, 0, 360);
		g.setColor(0xFFFF00);
		g.drawLine(x, y, x + (int) (Math.cos(a) * 34), y + (int) (Math.sin(a) * 34));
	}

	void drawRim(Graphics g, int viewX, int viewY) {
		g.setColor(0x402000);
		g.drawArc(center[0] - viewX - 26, center[1] - viewY - 26, 52, 52, 0, 360);
		g.drawArc(center[0] - viewX - 25, center[1] - viewY - 25, 50, 50, 0, 360);
	}
}
