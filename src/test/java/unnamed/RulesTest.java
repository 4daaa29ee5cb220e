/*
 * Unit checks of the rules the jobs depend on: Input latching, score ranking and storage, catch
 * and goal distances, ball flight, target cooldown and the six-letter name limit. The test uses
 * JobsTest's single boot and emptied score tables.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on. */
public class RulesTest {
	@Before
	public void setUp() {
		JobsTest.emptyScores();
	}

	@Test
	public void pollMakesThePressesSinceTheLastPollThisFramesPresses() {
		Input.poll();
		// Presses made between polls stay invisible until the next poll. The -7 pressed and
		// released still counts as pressed.
		Input.key(Canvas.KEY_NUM7, 0, true);
		Input.key(-7, 0, true);
		Input.key(-7, 0, false);
		assertFalse(Input.tapped());
		Input.poll();
		assertTrue(Input.pressed());
		assertFalse(Input.confirmed());
		assertEquals(7, Input.keyHit());
		Input.clear();
		assertFalse(Input.tapped());
		assertEquals(-1, Input.keyHit());
		Input.key(-5, Canvas.FIRE, true);
		Input.poll();
		// The second poll clears the latched fire press, so confirmed is false; held stays true
		// while the key is down.
		Input.poll();
		assertTrue(Input.held());
		assertFalse(Input.confirmed());
		Input.key(-5, Canvas.FIRE, false);
		assertFalse(Input.held());
	}

	@Test
	public void scoresKeepTheBestFiveInOrder() {
		// Stores 50..10. A 10 cannot displace the last 10, and 35 lands at rank 2.
		for(int score = 10; score <= 50; score += 10) Game.addScore(2, score, "N"+score);
		assertEquals(-1, Game.rankOf(2, 10));
		assertEquals(2, Game.rankOf(2, 35));
		Game.addScore(2, 35, "NEW");
		Game.addScore(2, 5, "LOW");
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, Game.scores[2]);
		assertEquals("NEW", Game.names[2][2]);
	}

	@Test
	public void scoresAreReadBackFromTheRecordStore() {
		Game.addScore(0, 700, "ABC");
		Game.saveScores(true);
		Game.names[0][0] = null;
		Game.scores[0][0] = 0;
		Game.loadScores();
		assertEquals("ABC", Game.names[0][0]);
		assertEquals(700, Game.scores[0][0]);
		assertNull(Game.names[0][1]);
	}

	@Test
	public void catchingAndGoalDistancesEndAtTheirEdges() {
		int[] b = {130, 140};
		int[] hit = Util.hitPoint(new int[] {100, 140}, b);
		assertArrayEquals(b, hit);
		assertNotSame(b, hit);
		// dx -21 and dy -22 give 441 + 484 = 925, more than 900, so there is no catch.
		assertNull(Util.hitPoint(new int[] {100, 139}, new int[] {121, 161}));
		// Both distance limits are inclusive.
		assertTrue(Util.inRange(new int[] {30, 24}, new int[] {0, 0}));
		assertFalse(Util.inRange(new int[] {31, 0}, new int[] {0, 0}));
		assertFalse(Util.inRange(new int[] {0, -25}, new int[] {0, 0}));
	}

	@Test
	public void flightEndsLyingOnTheGround() {
		Ball ball = new Ball(100, 440, new int[] {60, 60});
		ball.shootShort();
		int steps = 1;
		while(ball.fly()) steps++;
		// Speed 4 across and -16 up, with gravity 1 a step: after k steps the rise is -16k +
		// k(k+1)/2, which first reaches 0 at k = 31. The left edge moves from 70 by 124 to 194, so
		// the centre is at 224.
		assertEquals(31, steps);
		assertEquals(440, ball.bottom());
		assertEquals(224, ball.position()[0]);
	}

	@Test
	public void targetThatJustFiredDoesNotCatch() {
		Game.now = 50000;
		Target target = new Target(0, 0, 0, -90, 20, new Animator(72, true));
		target.place(new int[] {0, 30});
		assertFalse(target.isFree());
		// At -90 degrees, cos rounds to 0 and sin to -1, giving dx 0 and dy -100.
		assertArrayEquals(new int[] {0, -100, 20}, target.aim());
		assertFalse(target.isFree());
		// The cooldown is strict: 1001 ms frees the target, and 1000 would not.
		Game.now += 1001;
		assertTrue(target.isFree());
	}

	@Test
	public void nameStopsAtSixLettersButStillCycles() {
		GameScene s = JobsTest.tally();
		JobsTest.press(JobsTest.FIRE);
		// One tap each on keys 2 to 8 is expected to give first letters and stop at six.
		for(int key = 2; key <= 8; key++) JobsTest.press(Canvas.KEY_NUM0 + key);
		assertEquals("ADGJMP", JobsTest.field(s, "nameText"));
		for(int i = 0; i < 5; i++) JobsTest.press(Canvas.KEY_NUM7);
		assertEquals("ADGJMP", JobsTest.field(s, "nameText"));
	}
}
