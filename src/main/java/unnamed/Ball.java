package unnamed;

import javax.microedition.lcdui.Graphics;

/** The ball, in world pixels: 0 standing, 1 rolling, 2 flying, 3 in a target, 4 lost stroke, 5 walking, 6 cheering. */
public final class Ball {
	public int state, stopX;
	public int[] size, aimLow = new int[2], aimHigh = new int[2], edges = new int[4];
	public Animator animator;
	private int x, y, speedX, speedY, dir = 1;
	private final int ground;

	/** Stands with its bottom centre on (x, y), y being the ground. */
	public Ball(int x, int y, int[] size) {
		this.size = size;
		ground = y;
		this.x = x - (size[0] >> 1);
		setY(y);
		setState(0);
	}

	public int[] position() {
		return new int[] {x + (size[0] >> 1), y + (size[1] >> 1)};
	}

	public int left() {
		return x;
	}

	public int right() {
		return x + size[0];
	}

	public int top() {
		return y;
	}

	public int bottom() {
		return y + size[1];
	}

	public int[] screenPosition(int viewX, int viewY) {
		return new int[] {x - viewX, y - viewY};
	}

	public void paint(Graphics g, int viewX, int viewY) {
		g.setColor(0xFFFFFF);
		if(state==4) g.fillArc(x - viewX + 5, y - viewY + 45, 50, 15, 0, 360);
		else g.fillArc(x - viewX + 10, y - viewY + 20, 40, 40, 0, 360);
	}

	/** Rolls speed px left (0) or right (1); after the key, stop() rolls on 4 times that. */
	public void setDir(int d, int speed) {
		dir = d;
		x += d==1 ? speed : -speed;
		stopX = speed * 4;
		if(state==0) setState(1);
		moved();
	}

	public void stop() {
		if(stopX > 0) {
			stopX--;
			x += dir==1 ? 1 : -1;
			moved();
		} else if(state==1) setState(0);
	}

	public void shootShort() {
		launch(dir==1 ? 4 : -4, -16);
	}

	public void shootLong() {
		launch(x < 0 ? 8 : -8, -20);
	}

	private void launch(int sx, int sy) {
		speedX = sx;
		speedY = sy;
		setState(2);
	}

	/** One step of flight under gravity; false once it touches the ground, where it then lies. */
	public boolean fly() {
		speedY++;
		x += speedX;
		y += speedY;
		if(bottom() < ground) {
			moved();
			return true;
		}
		setY(ground);
		return false;
	}

	public void clearAim() {
		speedX = speedY = 0;
		setState(3);
	}

	public void setMotion(int kind, int[] center) {
		x = center[0] - (size[0] >> 1);
		y = center[1] - (size[1] >> 1);
		moved();
	}

	public void hit(int dx, int dy, int power) {
		launch(dx * power / 100, dy * power / 100);
	}

	public void setState(int s) {
		state = s;
		animator = new Animator(s==4 || s==6 ? 20 : 8, s!=4 && s!=6);
	}

	public void setY(int y) {
		this.y = y - size[1];
		moved();
	}

	public void resetStroke() {
		speedX = speedY = stopX = 0;
	}

	public boolean isHigh() {
		return state==2 && speedY < 0;
	}

	public boolean isFlat() {
		return state==4;
	}

	public boolean isFast() {
		return Math.abs(speedX) > 8 || Math.abs(speedY) > 8;
	}

	public void dispose() {
		animator = null;
	}

	private void moved() {
		aimLow[0] = aimHigh[0] = x + (size[0] >> 1);
		aimLow[1] = edges[1] = edges[3] = y + size[1];
		aimHigh[1] = y;
		edges[0] = x;
		edges[2] = x + size[0];
	}
}
