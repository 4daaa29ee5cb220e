/*
 * On the first start, creates the Game canvas, starts its loop thread, loads the scores and builds
 * the menu: the timed game, then one entry per LEVELS row. Choosing item 0 starts a timed run from
 * hole 0 with the other holes queued; item n plays hole n-1 alone.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: a menu of the timed game and the holes, played on the Game canvas. */
public final class Main extends MIDlet implements CommandListener {
	static Main midlet;
	private Game game;
	private List menu;

	protected void startApp() {
		// startApp also runs on each resume, and this keeps a second canvas and thread from being
		// made.
		if(game!=null) return;
		midlet = this;
		game = new Game();
		new Thread(game).start();
		Game.loadScores();
		menu = new List(Game.text(3), List.IMPLICIT);
		menu.append(Game.text(50), null);
		for(int n = 1; n <= Course.LEVELS.length; n++) menu.append(Game.text(40)+" "+n, null);
		menu.setCommandListener(this);
		showMenu();
	}

	protected void pauseApp() {
		if(Game.scene!=null) Game.scene.pause();
	}

	protected void destroyApp(boolean unconditional) {}

	void showMenu() {
		Display.getDisplay(this).setCurrent(menu);
	}

	public void commandAction(Command c, Displayable d) {
		int n = menu.getSelectedIndex();
		Game.timedMode = n==0;
		if(n==0) {
			Game.level = 0;
			Game.levelsLeft = Course.LEVELS.length - 1;
			Game.score = 0;
			// Shots are refilled to 3 only when none are left.
			if(Game.shots <= 0) Game.shots = 3;
		}
		Game.scene = new GameScene(n==0 ? 0 : n - 1);
		Display.getDisplay(this).setCurrent(game);
	}
}
