/*
 * Runs one level of a ball-and-course game as a frame-driven state machine: update() advances and
 * paint() draws according to state (0 intro camera pan, 1 play, 2 end-of-hole tally, 3 game-over
 * message, 4 name entry, 5 pause, 6 win screen). The constructor only builds the Course; the first
 * update() sees loading and calls setupLevel, and paintPlay draws nothing until then. During play,
 * handleInput pans the camera, updateBall runs the ball's own state machine, and followBall
 * re-aims the camera through moveTo and stepTowardTarget. Once outcome turns 1 or 2, paintPlay
 * waits for the marker animation, then enters the tally or the message and disposes course and
 * ball. High scores pass through Game.rankOf, the name entry and saveScore.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScene {
	public int state;
	/**
	 * 0 while the hole is in play, 1 after the ball finishes its home animation, 2 when a timed
	 * game runs out of shots; any nonzero value stops the clock.
	 */
	private int outcome;
	
	public static int mode;
	
	private int level;
	private Course course;
	private Ball ball;
	/**
	 * Index into course.targets of the target the ball last landed on, set by collectNearby and
	 * read by ball state 3.
	 */
	private int ballIndex;
	/**
	 * viewPos is the camera's top-left corner in course coordinates; viewSize is the screen size,
	 * so the camera centre is viewPos plus half of viewSize.
	 */
	private int[] viewPos = new int[2];
	private int[] viewSize = new int[2];
	/**
	 * Set while left or right steers the ball, which stops the same keys from also panning the
	 * camera.
	 */
	private boolean inputLocked = false;
	/**
	 * True only in a frame where the player panned the camera; updateBall then ignores ball input
	 * and followBall does not re-centre.
	 */
	private boolean justMoved = false;
	
	/**
	 * Camera tween state written by moveTo and consumed by stepTowardTarget.
	 */
	public boolean moving = false;
	public int[] targetPos = new int[2];
	public int moveSpeed;
	
	public boolean loading;
	/**
	 * Intro pan step: 0 before the pan to the first target, 1 before the pan to the ball, 2 done.
	 */
	private int stepCounter;
	public int parScore = 500;
	public int elapsed;
	/**
	 * One timestamp shared by the clock, the intro delays, the tally animation, the score-board
	 * fade and name-entry cycling, so each state that uses it resets it on entry.
	 */
	public long lastTickTime;
	public int hits;
	public int bonusHits;
	
	private String messageText;
	private MessageBox dialog;
	private boolean drawingMessage;
		/**
		 * Typewriter reveal of the game-over text: clip origin, revealed width and index of the
		 * current character.
		 */
		private static int messageX, messageY, messageWidth, charIndex;
		private static boolean charPending = false;
	
	private int subState;
	public boolean waitingTap;
	/**
	 * Counters animated by paintTally; bonusPhase -1 asks it to reset them on its next call.
	 */
	public int bonusPhase, parCounter, timeLeft, bonusHitCounter, hitCounter;
	public int bonusTotal;
	
	/**
	 * High-score table slot: 0 for the whole-game table, 1 + level for the per-level table in
	 * classic play.
	 */
	private static int saveSlot;
	private static int rankIndex;
	private static boolean showingRank;
	private static int maxNameLength = 6;
	private static String nameText;
	private static int lastKey;
	private static int keyCycle;

	/* KEYPAD CHARACTERS
	 * 
	 * {'.', ',', '?', '!', '*', '+', '-'},
	 * SPACE, 1
	 * A, B, C, 2
	 * D, E, F, 3
	 * G, H, I, 4
	 * J, K, L, 5
	 * M, N, O, 6, Ñ
	 * P, Q, R, S, 7
	 * T, U, V, 8
	 * W, X, Y, Z, 9
	 */
	public static char[][] keyChars = {
		{'.', ',', '?', '!', '*', '+', '-'},
		{' ', '1'},
		{'A', 'B', 'C', '2'},
		{'D', 'E', 'F', '3'},
		{'G', 'H', 'I', '4'},
		{'J', 'K', 'L', '5'},
		{'M', 'N', 'O', '6', 'Ñ'},
		{'P', 'Q', 'R', 'S', '7'},
		{'T', 'U', 'V', '8'},
		{'W', 'X', 'Y', 'Z', '9'}
	};

	/**
	 * Picks mode at random, builds the course and sets loading so the first update() finishes
	 * setup.
	 */
	public GameScene(int level) {

		this.level = level;
		mode = Util.random(0, 2);
		
		this.course = new Course(this.level);

		loading = true;
		viewSize[0] = Game.screenWidth;
		viewSize[1] = Game.screenHeight;
	}
	
	/**
	 * Resets the play state, snaps the camera to the tee by running the tween to completion at
	 * once, prepares the course and creates a 60x60 ball at its start point.
	 */
	private void setupLevel() {

		loading = false;
		course.setViewSize(viewSize);

		state = 0;
		stepCounter = 0;
		outcome = 0;
		viewPos = new int[2];
		
		moveTo(course.tee(), 10);
			while(moving) stepTowardTarget();

		course.prepare();
		
		int[] ballSize = new int[] {60,60};
		int[] ballStart = course.ballStart();
		ball = new Ball(ballStart[0], ballStart[1], ballSize);

		// Par grows by 50 per level, e.g. level 2 gives 600; it is always a multiple of 10, which
		// paintTally's counter relies on.
		parScore = 500 + (level * 50);
		elapsed = 0;
		bonusHits = 0;
		hits = 0;
			
		Resources.setFont(3);
		// Starting the clock here makes the intro's one-second delays count from setup.
		lastTickTime = Game.now;
	}

	public final void pause() {
		if(course!=null) course.pause();
	}

	public final void paint(Graphics g) {
		switch(state) {
			case 0: // START
			case 1: // PLAY
				paintPlay(g);
				break;
			case 2: // BONUS
				paintBonus(g);
				break;
			case 3: // MESSAGE
				paintMessage(g);
				break;
			case 4: // NAME ENTRY
				paintNameEntry(g);
				break;
			case 5: // PAUSE
				course.paintOverlay(g);
				break;
			case 6: // WIN
				paintTitle(g);
				break;
		}
	}
	
	private void paintPlay(Graphics g) {
		
		if(loading || course==null || ball==null) return;
		
		// The hole has ended; course and ball are released only after paintMarker reports
		// completion, and the return keeps the now-null objects from being drawn.
		if(outcome==1 || outcome==2) { 
			if(paintMarker(g)) {
				if(outcome==1) enterBonus();
				else  beginMessage();
				dispose();
				return;
			}
		}

		// The course is drawn in two calls around the ball, so what course.draw renders lies on
		// top of it.
		course.paint(g);
		ball.paint(g, viewPos[0], viewPos[1]);
		course.draw(g);
		if(state==1) paintHud(g);
	}
	
	/**
	 * Places the marker half a ball width right of and half a ball height above the ball's screen
	 * position and returns Game.drawMarker's result.
	 */
	private boolean paintMarker(Graphics g) {
		int[] pos = ball.screenPosition(viewPos[0], viewPos[1]);
		pos[0] += ball.size[0] >> 1;
		pos[1] -= ball.size[1] >> 1;
		if(Game.drawMarker(g, pos, 5)) return true;
		return false;
	}
	
	private void paintHud(Graphics g) {
		
		// Formats elapsed seconds as m:ss, e.g. 125 gives 2:05; the x position shifts left by one
		// font ascent while minutes has a single digit.
		int seconds = elapsed % 60;
		int minutes = elapsed / 60;
		
		StringBuffer timer = new StringBuffer();
		timer.append(minutes);
		timer.append(":");
		timer.append((seconds > 9) ? ""+seconds : "0"+seconds);
		Game.font.draw(g, timer.toString(), (minutes >= 10) ? 96 : 96-Resources.getFont().ascent, 5, 0);
		
		// Show remaining shots when timed
		if(isTimed()) {
			// Timed games show the shot count, drawn dim while the ball is flat; other games show
			// a fixed label.
			if(ball.isFlat())
				Game.font.drawDim(g, "d "+getShotsLeft(), 10, 5, 0);
			else
				Game.font.draw(g, "a "+getShotsLeft(), 10, 5, 0);
		} else
			Game.font.draw(g, (!ball.isFlat() ? "a" : "d")+" u", 10, 5, 0);
		
		Game.drawButtons(g, false, true);
	}
	
	private static boolean isTimed() {
		return Game.timedMode;
	}
	
	private static int getShotsLeft() {
		return Game.shots;
	}
	
	
	/**
	 * Pans the camera 5 pixels per held direction unless the ball is being steered; any pan
	 * cancels a running tween.
	 */
	private void handleInput() {
		
		justMoved = false;

		if(!inputLocked) {
			if(Game.keys.down()) {
				// Downward panning stops once viewPos[1] reaches floor + 20, so with floor 100 a
				// pan from 119 still reaches 124.
				if(viewPos[1] < course.floor()+20) {
					viewPos[1] += 5;
					justMoved = true;
					moving = false;
				}
			}
			
			if(Game.keys.up()) {
				viewPos[1] -= 5;
				if(viewPos[1] < 0) viewPos[1] = 0;
				justMoved = true;
				moving = false;
			}
			if(Game.keys.left()) {
				viewPos[0] -= 5;
				justMoved = true;
				moving = false;
			}
			if(Game.keys.right()) {
				viewPos[0] += 5;
				justMoved = true;
				moving = false;
			}
		}

		// A tween that survived the key checks advances one step here.
		if(moving) stepTowardTarget();
		
		// Limit vertical movement
		if(viewPos[1] < 0) viewPos[1] = 0;
	}
	
	private void moveTo(int[] targetPosition, int speed) {
		// Coordinates are copied, so the target stays where it was at the time of the call.
		targetPos[0] = targetPosition[0]; targetPos[1] = targetPosition[1];
		moveSpeed = speed;
		moving = true;
	}
	
	/**
	 * Moves the view so its centre (viewPos plus half of viewSize) approaches targetPos by
	 * moveSpeed per axis per call, snapping to the target instead of overshooting. With viewSize
	 * {240, 320} and a target y of 400, viewPos[1] settles at 240. moving clears once neither axis
	 * changed.
	 */
	private void stepTowardTarget() {

		boolean done = true;

		if(viewPos[1] + (viewSize[1] >> 1) < targetPos[1]) {
			viewPos[1] += moveSpeed;
			if(viewPos[1] + (viewSize[1] >> 1) > targetPos[1]) viewPos[1] = targetPos[1] - (viewSize[1] >> 1);
			done = false;
			
		} else if(viewPos[1] + (viewSize[1] >> 1) > targetPos[1]) {
			viewPos[1] -= moveSpeed;
			if(viewPos[1] + (viewSize[1] >> 1) < targetPos[1]) viewPos[1] = targetPos[1] - (viewSize[1] >> 1);
			// Moving up, the vertical axis counts as finished only when the view is clamped at the
			// top edge; any other step keeps the tween running.
			done = (viewPos[1] < 0) ? (viewPos[1] = 0)==0 : false;
		}

		if(viewPos[0] + (viewSize[0] >> 1) < targetPos[0]) {
			viewPos[0] += moveSpeed;
			if(viewPos[0] + (viewSize[0] >> 1) > targetPos[0]) viewPos[0] = targetPos[0] - (viewSize[0] >> 1);
			done = false;
			
		} else if(viewPos[0] + (viewSize[0] >> 1) > targetPos[0]) {
			viewPos[0] -= moveSpeed;
			if(viewPos[0] + (viewSize[0] >> 1) < targetPos[0]) viewPos[0] = targetPos[0] - (viewSize[0] >> 1);
			done = false;
		}

		moving = !done;
	}

	public final void update() {

		if(loading) {
			setupLevel();
			// Setup happens inside update, before the state switch, so state 0 logic runs in the
			// same frame.
			Game.sound.play(1, true);
		}

		switch(state) {
			case 0:
				updateStart();
				Input.poll();
				Input.clear();

				// handleInput still runs during the intro because it is what advances the camera
				// tween.
				handleInput();
				course.updateView(viewPos, viewSize);
				break;
			
			case 1:
				// updateBall inside updateCounting reads justMoved before handleInput rewrites it,
				// so it sees the previous frame's pan.
				updateCounting();
				handleInput();
				course.updateView(viewPos, viewSize);
				handlePauseKey();
				break;
			
			case 2:
				updateBonus();
				break;
			
			case 3:	
				updateMessage(); 
				break;
			
			case 4: 
				updateNameEntry();
				break;
			
			case 5:
				handlePauseKey();
				break;
			
			case 6:
				updateWin();
				break;
		}
	}

	/**
	 * The same press toggles pause on and off; it is only checked in states 1 and 5.
	 */
	private void handlePauseKey() {
		if(state!=5 && Input.pressed()) pauseGame();
		else if(state==5 && Input.pressed()) resumeGame();
	}

	/**
	 * Swaps font/resource set 3 for set 1 and loads the selector; System.gc between unload and
	 * load lets the freed set be reclaimed first.
	 */
	private void pauseGame() {
		Game.paused = true;
		state = 5;
		course.animator.pause();
		ball.animator.pause();
		Resources.unload(3);
		System.gc();
		Resources.load(1);
		Game.selector = Game.loadImage("/selector.png");
	}
	
	/**
	 * Reverses pauseGame and always returns to state 1.
	 */
	public final void resumeGame() {
		Game.paused = false;
		state = 1;
		Resources.unload(1);
		Game.selector = null;
		System.gc();
		course.animator.resume();
		ball.animator.resume();
		Resources.setFont(3);
	}
	
	/**
	 * lastTickTime is not updated here, so after the first second both camera steps wait only for
	 * the previous pan to stop.
	 */
	private void updateStart() { // Intro camera moves before play
	
		// Move camera to the course's first target
		if(!moving && stepCounter==0 && Game.now - lastTickTime > 1000) {
			int[] target;
			// With no first target the counter still advances, skipping straight to the pan to the
			// ball.
			if((target = course.firstTarget()) != null) moveTo(target, 4);
			stepCounter++;
		}
		
		// Move camera to the ball
		if(!moving && stepCounter==1 && Game.now - lastTickTime > 1000) {
			moveTo(ball.position(), 4);
			stepCounter++;
		}
		
		// Start
		if(!moving && stepCounter==2) {
			state = 1;
		}
	}
	
	private void updateCounting() {
		if(outcome==0) tickTime();
		updateBall();
	}
	
	/**
	 * Adds at most one second per call and restarts from now, dropping the remainder; a 1500 ms
	 * gap counts as one second.
	 */
	private void tickTime() {
		if(Game.now - lastTickTime > 1000L) {
			elapsed++;
			lastTickTime = Game.now;
		}
	}
	
	/**
	 * Clears the name and multi-tap state; showingRank keeps the rank line visible until the first
	 * key.
	 */
	private void beginNameEntry() {
		state = 4;
		
		nameText = "";
		lastKey = -1;
		keyCycle = 0;
		
		lastTickTime = Game.now;
		showingRank = true;

		Resources.setFont(0);
	}
	
	private void beginMessage() {
		state = 3;

		charIndex = 0;
		charPending = false;
		drawingMessage = true;
		
		Resources.setFont(2);
		messageText = Game.text(41);

		// Centres the text horizontally; the clip width starts at the first character, so
		// messageText must not be empty.
		messageX = Game.centerX - (Game.font.width(messageText) >> 1);
		messageY = 26;
		messageWidth = Resources.getFont().charWidth(messageText.charAt(charIndex));
	}
	
	/**
	 * The dialog is built on the first paintMessage, so nothing advances until then; each time it
	 * reports ready the next character is scheduled and the next frame widens the clip and moves
	 * the dialog by that character's width plus spacing.
	 */
	private void updateMessage() {

		if(dialog==null) return;

		if(charPending) {

			charPending = false;
			drawingMessage = true;

			int move = Resources.getFont().charWidth(messageText.charAt(charIndex)) + Resources.getFont().spacing;
			messageWidth += move;
			dialog.x += move;

			// A space is revealed without showing the dialog and immediately schedules the
			// following character.
			if(messageText.charAt(charIndex)==' ') {
				drawingMessage = false;
				charPending = true;
				charIndex++;
			}
		
		} else if(dialog.ready) {
			
			charIndex++;
			dialog.setStyle((dialog.selected==0) ? 1 : 0);
	
			if(charIndex < messageText.length()) charPending = true;
			else charPending = false;

			drawingMessage = false;
			
		} else dialog.tick();
		
		// A press at any point ends the message; a whole-game rank leads to name entry only while
		// Game.levelsLeft is positive.
		if(Input.pressed()) {
			saveSlot = 0;
			rankIndex = Game.rankOf(saveSlot, Game.score);
			if(Game.levelsLeft > 0 && rankIndex!=-1) {
				Resources.unload(2);
				Game.bgImage = null;
				System.gc();
				Game.bgImage = Game.loadImage("/win.png");
				beginNameEntry();
				return;
			}
			Game.goTo(5, true);
		}
	}

	/**
	 * The first call only loads the background and builds the dialog at the text origin offset by
	 * 5, and draws nothing.
	 */
	private void paintMessage(Graphics g) {
		
		if(dialog==null) {
			Resources.setFont(2);
			Game.bgImage = Game.loadImage("/GameOver.png");

			dialog = new MessageBox(0, Constants.popupX[0], Constants.popupY[0], 0, 0, Constants.colour);
			dialog.show();
			dialog.setStyle(0);
			dialog.x = messageX + 5;
			dialog.y = messageY + 5;
			return;
		}
		
		Game.drawImage(g, Game.bgImage, 0, 0, 0);
		if(messageText==null) return;
		
		// The clip hides the unrevealed part of the text and is reset before the buttons are
		// drawn.
		g.setClip(messageX, messageY, messageWidth, Resources.fontHeight());
		Game.font.draw(g, messageText, messageX, messageY, 0);
		
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		Game.drawButtons(g, false, true);
		
		if(drawingMessage) dialog.paint(g);
	} 
	
	public final void dispose() {
		Resources.unload(3);
		if(ball!=null) ball.dispose();
		ball = null;
		if(course!=null) course.dispose();
		course = null;
		Game.bgImage = null;
	}
	
	
	/**
	 * Steps the ball's state machine once, then lets the camera follow it; early returns skip the
	 * follow.
	 */
	private void updateBall() {

		switch(ball.state) {

		case 0:
		case 1:

			if(justMoved) return;
			
			if(Game.keys.left()) {
				// Steering is allowed only while the ball's x stays between -30 and the course's
				// right bound plus 30; a held press inside that range shoots short, outside it
				// long.
				if(ball.position()[0] > -30) {
					ball.setDir(0, 2);
					inputLocked = true;
				}
			} else if(Game.keys.right()) {
				if(ball.position()[0] < course.bounds[2]+30) {
					ball.setDir(1, 2);
					inputLocked = true;
				}

			} else if(Input.held()) {
				if(ball.position()[0] > -30 && ball.position()[0] < course.bounds[2]+30)
					ball.shootShort();
				else
					ball.shootLong();
				inputLocked = false;
			} else {
				inputLocked = false;
				ball.stop();
			}
			ball.animator.tick();
			break;

		case 2:

			// While fly() returns true each frame looks for a landing target and the goal;
			// otherwise the flight ends with a vibration.
			if(ball.fly()) {
				collectNearby();
				checkGoal();
			} else {
				ball.setState(4);
				Game.vibrate(200);
			}
			break;

		case 3:

			// Ball rests on target ballIndex; a held press hits along the target's aim and counts
			// a bonus hit, while up hits with only the third aim component unless the target is a
			// hole.
			ball.setMotion(course.targets[ballIndex].kind, course.targets[ballIndex].center());
			
			if(Input.held()) {
				int[] dir = course.targets[ballIndex].aim();
				ball.hit(dir[0], dir[1], dir[2]);
				bonusHits++;

			} else if(Game.keys.up()) {
				if(!course.targets[ballIndex].isHole()) {
					int[] dir = course.targets[ballIndex].aim();
					ball.hit(0, 0, dir[2]);
				}
			}
			break;

		case 4:

			if(outcome==2) return;

			// A stroke is counted once the landing animation finishes; in timed play shots is
			// spent first, so with 1 shot left the stroke leaves 0 and play goes on, and the next
			// drives it to -1, which clamps to 0 and sets outcome 2.
			if(ball.animator.ready) {
				hits++;

				if(isTimed()) {
					Game.shots--;
					if(Game.shots<0) { // Out of shots
						Game.shots = 0;
						outcome = 2;
						Game.sound.stop();
						if(Game.soundOn) {
							Game.sound.prepare(3);
							Game.sound.play(3, false);
						}
						return;
					}
				}

				ball.setState(0);
				ball.resetStroke();
				moveTo(ball.position(), 10);

			} else ball.animator.tick();
			break;

		case 5:

			// Walks the ball toward course.home[0] and moves on to state 6 only when its x equals
			// it exactly.
			if(ball.position()[0] > course.home[0])
				ball.setDir(0, 1);
			else if(ball.position()[0] < course.home[0])
				ball.setDir(1, 1);
			else {
				ball.stopX = 0;
				ball.setState(6);
			}
			ball.animator.tick();
			break;

		case 6:
			
			if(!ball.animator.ready) ball.animator.tick();
			else {
				// Seen by paintPlay, which then shows the marker and enters the tally.
				outcome = 1;
			}
			break;
		}

		followBall();
	}

	/**
	 * Checks every free target against the ball's low aim point before any against the high one;
	 * the first hit places the ball on that target and records its index.
	 */
	private void collectNearby() {
		int[] dir = null;

		for(int t=0; dir==null && t < course.targets.length; t++) {
			
			if(!course.targets[t].isFree()) continue;

			dir = Util.hitPoint(course.targets[t].ballPos(), ball.aimLow);
			if(dir!=null) {
				ball.clearAim();
				course.targets[t].place(dir);
				ballIndex = t;
				return;
			}
		}

		for(int t=0; dir==null && t < course.targets.length; t++) {
			
			if(!course.targets[t].isFree()) continue;

			dir = Util.hitPoint(course.targets[t].ballPos(), ball.aimHigh);
			if(dir!=null) {
				ball.clearAim();
				course.targets[t].place(dir);
				ballIndex = t;
				return;
			}
		}
	}

	private void checkGoal() {

		int goal[] = course.goal;

		// The goal is tested only once the low aim point is below goal[1]; either of two ball
		// corners inside the goal starts the home walk with the ball snapped to the goal's y.
		if(ball.aimLow[1] > goal[1]) {
			int[] corner1 = new int[2]; corner1[0] = ball.edges[0]; corner1[1] = ball.edges[1];
			int[] corner2 = new int[2]; corner2[0] = ball.edges[2]; corner2[1] = ball.edges[3];
			if(Util.inRange(corner1, goal) || Util.inRange(corner2, goal)) {
				ball.setState(5);
				ball.setY(goal[1]);
				Game.sound.stop();
				if(Game.soundOn) {
					Game.sound.prepare(2);
					Game.sound.play(2, false);
				}
			}
		}
	}
	
	/**
	 * Re-centres the camera when any ball edge leaves the view, fast (10) for high, flat or fast
	 * balls and slow (2) otherwise.
	 */
	private void followBall() {
		if(!justMoved) {
			boolean move = false;
			if(ball.left() < viewPos[0]) move = true;
			else if(ball.right() > viewPos[0]+viewSize[0]) move = true;
			if(ball.bottom() > viewPos[1]+viewSize[1]) move = true;
			else if(ball.top() < viewPos[1]) move = true;
			if(move) moveTo(ball.position(), (ball.isHigh() || ball.isFlat() || ball.isFast()) ? 10 : 2);
		}
	}
	
	/**
	 * subState 1 shows the tally; bonusPhase -1 makes paintTally reset its counters on the first
	 * paint.
	 */
	private void enterBonus() {
		state = 2;
		subState = 1;
		bonusPhase = -1;
	}
	
	/**
	 * The tally's tap uses holeScore directly, so tapping before the animation ends does not
	 * change the score.
	 */
	private void updateBonus() {
		
		switch(subState) {
		
		case 0:
			if(!waitingTap && Input.tapped()) break;
			return;
		
		case 1:
			if(!Input.tapped()) return;
			
			// Timed play banks the hole score; without going to the win screen it shows the score
			// board and waits for the extra-shot animation before a tap continues.
			if(isTimed()) {
				Game.score += holeScore();
				lastTickTime = Game.now;
				if(Game.hasMoreLevels()) {
					beginWin();
					return;
				}
				waitingTap = true;
				subState = 0;
				return;
			}
			// Classic
			saveSlot = 1 + level;
			rankIndex = Game.rankOf(saveSlot, holeScore());
			if(rankIndex!=-1) {
				beginNameEntry();
				return;
			}
			break;

		default:
			return;
		}
		Game.goTo(8, true);
	}
	
	private void paintBonus(Graphics g) {
		
		// Background and resource set 0 are loaded on the first paint of the tally.
		if(Game.bgImage==null) {
			Game.bgImage = Game.loadImage("/win.png");
			Resources.load(0);
		}
		Game.drawImage(g, Game.bgImage, 0, 0, 0);
		
		switch(subState) {
		
		case 0:
			Resources.setFont(0);
			Game.font.drawStyled(g, Game.text(42), Game.centerX, 5, 1, 1);

			paintScoreBoard(g);
			Game.drawButtons(g, !waitingTap, false);
			break;

		case 1:
			Resources.setFont(0);
			Game.font.drawWrapped(g, Game.text(45), Game.centerX, 5, 1, Game.screenWidth - 20, 0);

			paintTally(g);
			Game.drawButtons(g, true, false);		
			break;
		}
	}
	
	private void paintScoreBoard(Graphics g) {
		
		Game.font.drawWrapped(g, Game.text(43), Game.centerX, 35, 1, Game.screenWidth - 20, 0);
		
		int fadeDir = -1;
		// While waiting, the shot count changes style after 1 s and after 2.5 s gains one shot and
		// re-enables the tap; this award happens during painting.
		if(waitingTap && Game.now - lastTickTime > 1000L) fadeDir = 1;
		if(waitingTap && Game.now - lastTickTime > 2500L) {
			Game.shots++;
			waitingTap = false;
		}

		Resources.setFont(3);
		int shotWidth = Game.font.width("a  "+Game.shots) + 20;
		int shotHeight = Resources.fontHeight() + 20;
		Game.drawBox(g, Game.centerX - (shotWidth >> 1), 80, shotWidth, shotHeight, Game.boxColor);
		Game.font.drawStyled(g, "a  "+Game.shots, Game.centerX, 90, 1, fadeDir);
		
		Resources.setFont(0);
		Game.font.draw(g, Game.text(44), Game.centerX, 135, 1);

		Game.font.draw(g, ""+Game.score, Game.centerX, 135+Resources.fontHeight(), 1);
	}
	
	/**
	 * Animates the tally during painting, one line per phase: par counts up 10 per paint, time
	 * counts down one second per 20 ms, bonus hits up per 200 ms, hits up per 300 ms, each
	 * subtracting its share from bonusTotal.
	 */
	private void paintTally(Graphics g) {
		
		if(bonusPhase==-1) {
			bonusPhase++;
			parCounter = 0;
			timeLeft = elapsed;
			bonusHitCounter = 0; hitCounter = 0;
			bonusTotal = 0;
		}
		
		Game.font.draw(g, Game.text(40), 10, 50, 0);
		if(bonusPhase==0) {
			Game.font.draw(g, ""+parCounter, Game.screenWidth - 10, 50, 2);
			parCounter += 10;
			if(parCounter==parScore) {
				bonusTotal += parScore;
				bonusPhase++;
			}
		} else if(bonusPhase>0)
			Game.font.draw(g, "+"+parScore, Game.screenWidth - 10, 50, 2);

		Game.font.draw(g, Game.text(46), 10, 75, 0);
		if(bonusPhase<1) {
			int secs = elapsed % 60;
			int mins = elapsed / 60;
			Game.font.draw(g, ""+mins+":"+((secs > 9) ? ""+secs : "0"+secs), Game.screenWidth - 10, 75, 2);
		} else if(bonusPhase==1) {
			int secs = timeLeft % 60;
			int mins = timeLeft / 60;
			Game.font.draw(g, ""+mins+":"+((secs > 9) ? ""+secs : "0"+secs), Game.screenWidth - 10, 75, 2);
			if(Game.now-lastTickTime > 20) {
				timeLeft--;
				lastTickTime = Game.now;
			}
			if(timeLeft==0) {
				bonusPhase++;
				bonusTotal -= elapsed;
			}
		} else if(bonusPhase>1)
			Game.font.draw(g, "-"+elapsed, Game.screenWidth - 10, 75, 2);

		Game.font.draw(g, Game.text(47), 10, 100, 0);
		if(bonusPhase<2)
			Game.font.draw(g, "0", Game.screenWidth - 10, 100, 2);
		else if(bonusPhase==2) {
			Game.font.draw(g, ""+bonusHitCounter, Game.screenWidth - 10, 100, 2);
			if(Game.now-lastTickTime > 200) {
				bonusHitCounter++;
				lastTickTime = Game.now;
			}
			if(bonusHitCounter==bonusHits) {
				bonusPhase++;
				bonusTotal -= bonusHits;
			}
		} else if(bonusPhase>2) {
			Game.font.draw(g, "-"+bonusHits, Game.screenWidth - 10, 100, 2);
		}

		Game.font.draw(g, Game.text(48), 10, 125, 0);
		if(bonusPhase<3)
			Game.font.draw(g, "0x10", Game.screenWidth - 10, 125, 2);
		else if(bonusPhase==3) {
			Game.font.draw(g, ""+hitCounter+"x10", Game.screenWidth - 10, 125, 2);
			if(Game.now-lastTickTime > 300) {
				hitCounter++;
				lastTickTime = Game.now;
			}
			if(hitCounter==hits) {
				bonusPhase++;
				bonusTotal -= hits * 10;
			}
		} else if(bonusPhase>3)
			Game.font.draw(g, "-"+hits+"x10", Game.screenWidth - 10, 125, 2);
		
		if(bonusPhase<4) {
			Game.font.drawStyled(g, Game.text(49)+"  "+bonusTotal, Game.centerX, 150, 1, -1);
		} else {
			// From phase 4 the total comes from holeScore; e.g. par 500, 90 s, 2 bonus hits and 3
			// hits give 378.
			Game.font.drawStyled(g, Game.text(49)+"  "+holeScore(), Game.centerX, 150, 1, 1);
		}
	} 
	
	private int holeScore() {
		return parScore - elapsed - bonusHits - (hits*10);
	}
	
	/**
	 * Multi-tap entry: the same key within 1.5 s replaces the last character with the next one in
	 * its keyChars row, wrapping; key 2 pressed five times gives A, B, C, 2, A. keyHit must return
	 * 0 to 9.
	 */
	private void updateNameEntry() {
		
		int key; 
		if((key = Input.keyHit()) != -1) {
			showingRank = false;
			
			// At the length limit only cycling the current key is accepted.
			if(nameText.length() >= maxNameLength && lastKey!=key) return;

			if(lastKey==key && (Game.now - lastTickTime <= 1500 || lastKey==-1)) { // Cycle letters
				lastTickTime = Game.now;

				lastKey = key;

				keyCycle++;
				if(keyCycle >= keyChars[key].length) keyCycle = 0;
				nameText = nameText.substring(0, nameText.length()-1);
				nameText += keyChars[key][keyCycle];

			} else { // New letter
				lastTickTime = Game.now;

				lastKey = key;

				keyCycle = 0;

				nameText += keyChars[key][keyCycle];
			}
		} else if(Game.now - lastTickTime > 1500) { // Commit the current letter after a pause
			if(lastKey!=-1) {
				keyCycle = 0;
				lastKey = -1;
			}
		}
		
		// Confirm with a non-empty name saves the whole-game score in timed play and the hole
		// score otherwise; a press without confirm deletes a character.
		if(!nameText.equals("") && Input.confirmed())
			saveScore(saveSlot, isTimed() ? Game.score : holeScore(), nameText);

		else if(Input.pressed()) {
			deleteChar();
		}
	}
	
	private static void saveScore(int slot, int score, String name) {		
		Game.addScore(slot, score, name);
		Game.saveScores(true);
		
		if(isTimed())
			Game.goTo(5, true);
		else
			Game.goTo(8, true);
	}
	
	/**
	 * Also resets multi-tap so the next key appends instead of cycling.
	 */
	private void deleteChar() {
		if(nameText.length() > 0) {
			nameText = nameText.substring(0, nameText.length() - 1);
			lastKey = -1;
			keyCycle = 0;
			lastTickTime = Game.now;
		}
	}
	
	private void paintNameEntry(Graphics g) {
		Game.drawImage(g, Game.bgImage, 0, 0, 0);
		
		String complete = nameText;
		// A blinking cursor is shown only when no letter is being cycled and there is room for
		// another.
		if(lastKey==-1 && nameText.length() < maxNameLength && (Game.now>>3) % 2 > 0) complete += "-";
			
		Resources.setFont(0);
		Game.font.draw(g, 
				isTimed() ? Game.text(50) : Game.text(40)+" "+(level + 1), 
				Game.centerX, 10, 
				1);
		
		if(showingRank) {
			// drawWrapped returns the y below the wrapped text, which places the score line.
			int y = Game.font.drawWrapped(g, Game.text(51)+" "+(rankIndex+1), Game.centerX, 30, 1, Game.screenWidth-20, 0);
			Game.font.draw(g, Game.text(44)+": "+(isTimed() ? Game.score : holeScore()) , Game.centerX, y, 1);
		}

		Game.font.draw(g, Game.text(52), Game.centerX, 130, 1);
		Game.font.draw(g, complete, Game.centerX, 150, 1);
		
		if(nameText.length() > 0) Game.drawButtons(g, true, true);
	}
	
	/**
	 * Builds a level-less Course for the win screen, snaps the camera to its ball start and then
	 * pans slowly (speed 1) to the tee.
	 */
	private void beginWin() {
		state = 6;
		
		Resources.unload(2);
		Game.bgImage = null;
		System.gc();
		course = new Course();
		
		Resources.setFont(0);
			
		moveTo(course.ballStart(), 10);
			while(moving) stepTowardTarget();
		if(!moving) moveTo(course.tee(), 1);
	}

	private void updateWin() {
		handleInput();
		course.updateView(viewPos, viewSize);

		// Confirm is accepted only after the pan stops; the course is disposed on both paths.
		if(!moving && Input.confirmed()) {
			saveSlot = 0;
			rankIndex = Game.rankOf(saveSlot, Game.score);
			if(rankIndex!=-1) {
				course.dispose(); course = null;
				System.gc(); 
				Game.bgImage = Game.loadImage("/win.png");
				beginNameEntry();
				return;
			}
			course.dispose(); course = null;
			Game.goTo(5, true);
		}
	}
	
	private void paintTitle(Graphics g) {
		course.paint(g);
		Game.font.draw(g, Game.text(42), Game.centerX, 5, 1);
		Game.font.drawWrapped(g, Game.text(53), Game.centerX, 40, 1, Game.screenWidth - 20, 0);
		Game.font.drawWrapped(g, Game.text(54), Game.centerX, 140, 1, Game.screenWidth - 20, 0);

		// Buttons appear only after the pan ends, matching when updateWin accepts confirm.
		if(!moving) Game.drawButtons(g, true, false);
	}
}
