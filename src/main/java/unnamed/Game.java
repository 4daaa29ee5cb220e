/*
 * Runs the game loop on its own thread and holds the static state the other classes share: level
 * progress, shots, score, the current font, input and the high-score tables. run() sleeps 50 ms
 * between steps, and frame() latches input, updates the scene, then repaints and waits for the
 * paint. Texts are read once, lazily, from /text.txt, one entry per line. Scores live in two 4x5
 * arrays; saveScores and loadScores copy them to and from one record of the "scores" store in the
 * same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** The canvas that runs the scene about 20 frames a second, with the drawing helpers, the texts and the scores. */
public final class Game extends Canvas implements Runnable {
	public static int screenWidth = 240, screenHeight = 320, centerX = 120, boxColor = 0x204080;
	public static long now;
	public static Resources font;
	public static final Input keys = new Input();
	public static final Sound sound = new Sound();
	public static boolean soundOn = true, timedMode, paused;
	public static int shots, score, level, levelsLeft;
	public static Image selector, bgImage;
	static GameScene scene;
	/** Slot 0 the timed game, slot 1+n hole n: five entries each, best first; a null name is a free entry. */
	static final int[][] scores = new int[4][5];
	static final String[][] names = new String[4][5];
	private static Vector texts;
	/**
	 * The radius of drawMarker's circle. It starts at the screen width and is put back there each
	 * time it closes.
	 */
	private static int marker = screenWidth;

	Game() {
		setFullScreenMode(true);
	}

	public void run() {
		while(true) {
			// Frames are skipped while there is no scene or the canvas is hidden, but the loop
			// still sleeps, so it never spins.
			if(scene!=null && isShown()) {
				now = System.currentTimeMillis();
				frame();
			}
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {}
		}
	}

	void frame() {
		Input.poll();
		scene.update();
		repaint();
		// Blocks until paint has run, so each drawing shows the state update() just left and the
		// next update cannot overlap it.
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		// Reads scene once, so a goTo on the loop thread that nulls it between the check and the
		// call cannot break painting.
		GameScene running = scene;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if(running!=null) running.paint(g);
	}

	protected void keyPressed(int code) {
		Input.key(code, getGameAction(code), true);
	}

	protected void keyReleased(int code) {
		Input.key(code, getGameAction(code), false);
	}

	public static void goTo(int where, boolean dispose) {
		if(dispose && scene!=null) scene.dispose();
		// A new scene of the current level opens only for where 5 with shots left; every other
		// case clears the scene and returns to the menu.
		scene = where==5 && shots > 0 ? new GameScene(level) : null;
		if(scene==null) Main.midlet.showMenu();
	}

	/**
	 * On success it moves to the next hole: with level 0 and levelsLeft 2 the result is level 1,
	 * levelsLeft 1, true.
	 */
	public static boolean hasMoreLevels() {
		if(levelsLeft <= 0) return false;
		level++;
		levelsLeft--;
		return true;
	}

	public static String text(int id) {
		if(texts==null) {
			texts = new Vector();
			StringBuffer line = new StringBuffer();
			try {
				Reader in = new InputStreamReader(Game.class.getResourceAsStream("/text.txt"), "UTF-8");
				// Lines end only at '\n'. A last line without a trailing newline is not stored,
				// and a '\r' stays in the text.
				for(int c; (c = in.read()) != -1;) {
					if(c!='\n') line.append((char) c);
					else {
						texts.addElement(line.toString());
						line.setLength(0);
					}
				}
				in.close();
			} catch(IOException e) {}
		}
		// ids count lines from 0 in file order.
		return (String) texts.elementAt(id);
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch(IOException e) {
			return null;
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if(img!=null) g.drawImage(img, x, y, anchor);
	}

	/** A circle closing in on pos by speed a call; true, and ready to start over, once closed. */
	public static boolean drawMarker(Graphics g, int[] pos, int speed) {
		// With speed 24 from 240 the radius goes 216, 192, and so on; the tenth call reaches 0,
		// draws nothing and returns true.
		if((marker -= speed) <= 0) {
			marker = screenWidth;
			return true;
		}
		g.setColor(0xFFFFFF);
		g.drawArc(pos[0] - marker, pos[1] - marker, marker * 2, marker * 2, 0, 360);
		return false;
	}

	public static void drawButtons(Graphics g, boolean confirm, boolean back) {
		// Uses the current font, so Resources.setFont must have run; the labels sit one font
		// height plus 2 px above the bottom.
		int y = screenHeight - Resources.fontHeight() - 2;
		if(confirm) font.draw(g, text(0), 4, y, 0);
		if(back) font.draw(g, text(1), screenWidth - 4, y, 2);
	}

	public static void drawBox(Graphics g, int x, int y, int w, int h, int colour) {
		g.setColor(colour);
		g.fillRect(x, y, w, h);
		g.setColor(0xFFFFFF);
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void vibrate(int ms) {
		Display.getDisplay(Main.midlet).vibrate(ms);
	}

	/** The place (0..4) that score would take in slot, or -1. */
	public static int rankOf(int slot, int score) {
		// Takes the first free entry, or the first one with a strictly lower score, so a tie goes
		// below the entries already there. With 50,40,30,20,10 stored, 35 ranks 2 and 10 ranks -1.
		for(int i = 0; i < 5; i++) if(names[slot][i]==null || score > scores[slot][i]) return i;
		return -1;
	}

	public static void addScore(int slot, int score, String name) {
		int rank = rankOf(slot, score);
		if(rank==-1) return;
		// Shifting from the bottom up drops the fifth entry and opens the slot at rank.
		for(int i = 4; i > rank; i--) {
			scores[slot][i] = scores[slot][i - 1];
			names[slot][i] = names[slot][i - 1];
		}
		scores[slot][rank] = score;
		names[slot][rank] = name;
	}

	/** Writes all slots to the record store "scores". */
	public static void saveScores(boolean all) {
		// Each of the 20 entries is written as an int then a UTF string, with a free entry as "",
		// in the order loadScores reads them back.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			for(int s = 0; s < 4; s++) for(int i = 0; i < 5; i++) {
				out.writeInt(scores[s][i]);
				out.writeUTF(names[s][i]==null ? "" : names[s][i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("scores", true);
			// The first record added to a new store gets id 1, so later saves overwrite that
			// record.
			if(store.getNumRecords()==0) store.addRecord(data, 0, data.length);
			else store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		} catch(Exception e) {}
	}

	static void loadScores() {
		try {
			RecordStore store = RecordStore.openRecordStore("scores", true);
			if(store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				for(int s = 0; s < 4; s++) for(int i = 0; i < 5; i++) {
					scores[s][i] = in.readInt();
					String name = in.readUTF();
					// "" turns back into null, so free entries still count as free in rankOf after
					// a reload.
					names[s][i] = name.length()==0 ? null : name;
				}
			}
			store.closeRecordStore();
		} catch(Exception e) {}
	}
}
