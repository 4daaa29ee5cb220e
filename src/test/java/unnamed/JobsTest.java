/*
 * Boots the real MIDlet once in a headless MicroEmulator, then drives a Game canvas by hand. Each
 * step moves the shared clock on 50 ms and calls frame and paint, and keys go in as press-release
 * pairs of emulator codes. scene() waits for the play state 1, play() fires whenever the ball
 * stands (0) or sits in a target (3), and tally() waits for bonusPhase 4. Scores are emptied and
 * the clock reset before each test.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import org.junit.Before;
import org.junit.Test;

/** One test a job: the real MIDlet started headless, the scene driven frame by frame with keys as the emulator sends them. */
public class JobsTest {
	static final int FIRE = -5, RIGHT_SOFT = -7;
	static Game game;
	static Graphics g;

	static void started() {
		if(Main.midlet!=null) return;
		// The check on Main.midlet makes this start run once per JVM, shared by every test class.
		org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--resizableDevice", "240", "320", "--appclassloader", "system", "unnamed.Main"});
		// This canvas's own thread is never started, so frames advance only through step().
		game = new Game();
		g = Image.createImage(240, 320).getGraphics();
	}

	@Before
	public void setUp() {
		emptyScores();
		// A fixed clock makes Target's one-second cooldown and every timing reproducible.
		Game.now = 1000000;
		Game.timedMode = false;
		// Drops presses left over from the previous test.
		Input.poll();
	}

	static void emptyScores() {
		started();
		for(int s = 0; s < 4; s++) for(int i = 0; i < 5; i++) Game.names[s][i] = null;
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch(Exception e) {
			throw new AssertionError(e);
		}
	}

	static void step(int frames) {
		// Stops early once the scene becomes null after the game returns to the menu.
		for(int i = 0; i < frames && Game.scene!=null; i++) {
			Game.now += 50;
			game.frame();
			game.paint(g);
		}
	}

	static void press(int code) {
		// The key is released before the step, but the press survives in the since-poll bits and
		// counts for that frame.
		game.keyPressed(code);
		game.keyReleased(code);
		step(1);
	}

	static GameScene scene(int level) {
		Game.scene = new GameScene(level);
		// Up to 1000 frames for the opening state 0 to end.
		for(int i = 0; i < 1000 && Game.scene.state==0; i++) step(1);
		assertEquals(1, Game.scene.state);
		return Game.scene;
	}

	static int ballState(GameScene s) {
		return ((Ball) field(s, "ball")).state;
	}

	/** Fires whenever the ball stands or sits in a target, until the hole is won or lost. */
	static GameScene play(int level) {
		GameScene s = scene(level);
		for(int i = 0; i < 2000 && s.state==1; i++) {
			if(ballState(s)==0 || ballState(s)==3) press(FIRE);
			else step(1);
		}
		return s;
	}

	static GameScene tally() {
		GameScene s = play(0);
		for(int i = 0; i < 2000 && s.bonusPhase < 4; i++) step(1);
		return s;
	}

	@Test
	public void startShowsTheMenu() {
		List menu = (List) Display.getDisplay(Main.midlet).getCurrent();
		assertEquals(4, menu.size());
		assertEquals(Game.text(50), menu.getString(0));
		assertEquals(Game.text(40)+" 3", menu.getString(3));
	}

	@Test
	public void classicHoleIsPlayedToTheBonus() {
		GameScene s = play(0);
		assertEquals(2, s.state);
		assertEquals(1, s.bonusHits);
		assertEquals(0, s.hits);
	}

	@Test
	public void arrowsPanTheViewBetweenFloorAndTop() {
		GameScene s = scene(0);
		int[] view = (int[]) field(s, "viewPos");
		// -1 and -2 are up and down. After 100 frames each, the view is expected clamped at 0 and
		// at floor() + 20. The 200 frames of 50 ms make the 10 seconds expected in elapsed.
		game.keyPressed(-1);
		step(100);
		game.keyReleased(-1);
		assertEquals(0, view[1]);
		game.keyPressed(-2);
		step(100);
		game.keyReleased(-2);
		assertEquals(((Course) field(s, "course")).floor() + 20, view[1]);
		assertEquals(10, s.elapsed);
	}

	@Test
	public void rightSoftKeyPausesAndResumes() {
		GameScene s = scene(0);
		press(RIGHT_SOFT);
		assertEquals(5, s.state);
		assertTrue(Game.paused);
		Animator turning = ((Course) field(s, "course")).animator;
		int frame = turning.frame;
		step(10);
		assertEquals(frame, turning.frame);
		press(RIGHT_SOFT);
		assertEquals(1, s.state);
		step(10);
		assertFalse(frame==turning.frame);
	}

	@Test
	public void classicTallyEndsAtTheScoreThenAsksTheName() {
		GameScene s = tally();
		// The bonus is par minus elapsed seconds, minus bonus hits, minus 10 per hit.
		assertEquals(s.parScore - s.elapsed - s.bonusHits - 10 * s.hits, s.bonusTotal);
		press(FIRE);
		assertEquals(4, s.state);
	}

	@Test
	public void nameIsTypedByMultiTapAndSaved() {
		GameScene s = tally();
		press(FIRE);
		// This sequence of taps, with a 31-frame pause, is expected to type "CD". It is stored at
		// rank 0 of slot 1, hole 0's table. An equal score then ranks 1, below it.
		press(Game.KEY_NUM2);
		press(Game.KEY_NUM2);
		press(Game.KEY_NUM2);
		step(31);
		press(Game.KEY_NUM3);
		press(Game.KEY_NUM4);
		press(RIGHT_SOFT);
		press(FIRE);
		assertNull(Game.scene);
		assertEquals("CD", Game.names[1][0]);
		assertEquals(s.bonusTotal, Game.scores[1][0]);
		assertEquals(1, Game.rankOf(1, s.bonusTotal));
	}

	@Test
	public void timedGameLosesOnTheStrokeAfterItsLastShot() {
		// Five entries of 999 fill the timed table, so only a final score above 999 ranks; the
		// score starts at 1000.
		for(int i = 0; i < 5; i++) Game.addScore(0, 999, "TOP");
		Game.timedMode = true;
		Game.shots = 1;
		Game.levelsLeft = 2;
		Game.score = 1000;
		GameScene s = scene(0);
		press(FIRE);
		step(20);
		press(-1);
		for(int i = 0; i < 200 && Game.shots==1; i++) step(1);
		assertEquals(0, Game.shots);
		assertEquals(1, s.hits);
		for(int i = 0; i < 500 && s.state==1; i++) press(FIRE);
		assertEquals(3, s.state);
		assertEquals(0, Game.shots);
		step(100);
		press(RIGHT_SOFT);
		assertEquals(4, s.state);
	}

	@Test
	public void wonTimedHoleLeadsToTheNextHole() {
		for(int i = 0; i < 5; i++) Game.addScore(0, 999, "TOP");
		Game.timedMode = true;
		Game.level = 0;
		Game.levelsLeft = 2;
		Game.shots = 3;
		Game.score = 1000;
		GameScene s = play(0);
		press(FIRE);
		assertEquals(6, s.state);
		assertEquals(1000 + s.parScore - s.elapsed - s.bonusHits - 10 * s.hits, Game.score);
		assertEquals(1, Game.level);
		press(-4);
		press(FIRE);
		assertEquals(4, s.state);
		// A MIDlet pause during name entry must not stop the save or the move to hole 1.
		Main.midlet.pauseApp();
		press(Game.KEY_NUM2);
		press(FIRE);
		assertEquals(Game.score, Game.scores[0][0]);
		assertNotSame(s, Game.scene);
		assertEquals(1, field(Game.scene, "level"));
	}

	@Test
	public void lastTimedHoleGrantsAShotThenTheMenu() {
		Game.timedMode = true;
		Game.level = 2;
		Game.levelsLeft = 0;
		Game.shots = 1;
		GameScene s = play(2);
		press(FIRE);
		// After the last timed hole, the scene waits for a tap and gains one shot after each wait;
		// the test expects a further tap to return to the menu.
		assertTrue(s.waitingTap);
		step(40);
		assertEquals(1, Game.shots);
		press(FIRE);
		assertSame(s, Game.scene);
		step(20);
		assertEquals(2, Game.shots);
		press(FIRE);
		assertNull(Game.scene);
	}

	@Test
	public void midletPauseReachesTheCourse() {
		GameScene s = scene(0);
		Animator turning = ((Course) field(s, "course")).animator;
		Main.midlet.pauseApp();
		int frame = turning.frame;
		step(10);
		assertEquals(frame, turning.frame);
	}

	@Test
	public void soundAndVibrationRunWithoutADevice() {
		// Ids 1 and 3 go through prepare, play and stop, and must not throw when no audio plays.
		Game.sound.play(1, true);
		Game.sound.prepare(3);
		Game.sound.play(3, false);
		Game.sound.stop();
		Game.vibrate(200);
	}
}
