/*
 * Builds one hole from a row of LEVELS and draws it in world pixels shifted by the current view.
 * The constructor reads the ground, bounds, start, cup and flag, then makes one Target for each
 * group of five trailing numbers. Every Target shares the course's Animator, which starts paused.
 * prepare() resumes it, pause() stops it, and updateView() both stores the view and ticks it, so
 * turning barrels move only while resumed and updateView is being called. paint draws the sky,
 * ground, raised cup block, flag and targets; draw adds the target rims.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A hole: flat ground, targets, a raised cup (goal) and the flag beside it (home), in world pixels. */
public final class Course {
	/** A hole a row: width, ground height, start x, cup x, cup y, flag x, then kind, x, y, angle, power of each target. */
	static final int[][] LEVELS = {
		{480, 440, 60, 400, 360, 450, 0, 124, 260, -45, 14},
		{720, 440, 60, 640, 360, 690, 0, 124, 260, -45, 20, 1, 400, 200, 0, 16},
		{720, 440, 60, 640, 360, 690, 2, 184, 425, -90, 20, 0, 184, 200, -45, 20}
	};
	private static final int[] SKY = {0x80C0FF, 0xFFB080, 0x203060};

	public int[] bounds, goal, home;
	public Target[] targets;
	public Animator animator = new Animator(72, true);
	private final int ground;
	private final int[] start;
	/**
	 * The screen size is the default until setViewSize or updateView replaces it, and floor()
	 * depends on it.
	 */
	private int[] view = new int[2], size = {Game.screenWidth, Game.screenHeight};

	public Course() {
		this(Game.level);
	}

	public Course(int n) {
		int[] data = LEVELS[n];
		ground = data[1];
		// {left, top, right, bottom}, with the bottom 40 px below the ground: a ground of 440
		// gives 480.
		bounds = new int[] {0, 0, data[0], ground + 40};
		start = new int[] {data[2], ground};
		goal = new int[] {data[3], data[4]};
		home = new int[] {data[5], data[4]};
		// The six fixed numbers come first, so a 16-number row gives (16 - 6) / 5 = 2 targets and
		// an 11-number row gives 1.
		targets = new Target[(data.length - 6) / 5];
		for(int t = 0, i = 6; t < targets.length; t++, i += 5)
			targets[t] = new Target(data[i], data[i + 1], data[i + 2], data[i + 3], data[i + 4], animator);
		// Paused so that kind-1 barrels keep their start angle until prepare() is called.
		animator.pause();
	}

	/** The ball's bottom centre at the start. */
	public int[] ballStart() {
		return start;
	}

	public int[] tee() {
		return home;
	}

	public int[] firstTarget() {
		// Returns null for a row with no targets.
		return targets.length > 0 ? targets[0].center() : null;
	}

	public int floor() {
		// The bottom bound minus the view height: 480 - 320 = 160 on a 320-pixel screen.
		return bounds[3] - size[1];
	}

	public void setViewSize(int[] size) {
		this.size = size;
	}

	public void updateView(int[] view, int[] size) {
		this.view = view;
		this.size = size;
		// Each call moves the shared frame by one, which turns kind-1 targets 5 degrees while the
		// animator is resumed.
		animator.tick();
	}

	public void prepare() {
		animator.resume();
	}

	public void pause() {
		animator.pause();
	}

	public void paint(Graphics g) {
		int x = -view[0], y = -view[1];
		// GameScene.mode must be 0..2 to index SKY.
		g.setColor(SKY[GameScene.mode]);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x30A030);
		g.fillRect(0, ground + y, Game.screenWidth, Game.screenHeight);
		g.setColor(0x806040);
		// The block runs from 40 px left of the cup to 20 px right of the flag and down to the
		// ground: for cup 400, 360 and flag 450 that is 110 px wide from x 360 and 80 px high.
		g.fillRect(goal[0] - 40 + x, goal[1] + y, home[0] - goal[0] + 60, ground - goal[1]);
		g.setColor(0);
		g.fillRect(goal[0] - 30 + x, goal[1] + y, 60, 8);
		g.drawLine(home[0] + x, home[1] + y, home[0] + x, home[1] - 50 + y);
		g.setColor(0xFF0000);
		g.fillTriangle(home[0] + x, home[1] - 50 + y, home[0] + 20 + x, home[1] - 44 + y, home[0] + x, home[1] - 38 + y);
		for(int t = 0; t < targets.length; t++) targets[t].paint(g, view[0], view[1]);
	}

	public void draw(Graphics g) {
		for(int t = 0; t < targets.length; t++) targets[t].drawRim(g, view[0], view[1]);
	}

	/**
	 * Redraws the whole course first, then a box in font 1 with the selector image and text 2.
	 */
	public void paintOverlay(Graphics g) {
		paint(g);
		Resources.setFont(1);
		Game.drawBox(g, 40, 130, 160, 60, Game.boxColor);
		Game.drawImage(g, Game.selector, 50, 152, 0);
		Game.font.draw(g, Game.text(2), Game.centerX, 150, 1);
	}

	public void dispose() {
		targets = null;
	}
}
