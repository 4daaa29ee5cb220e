/*
 * Creates a MIDI player for an id on first use and prefetches it; a failure leaves it null, so
 * play() does nothing for that id. play() stops the current player, rewinds, and loops forever or
 * plays once.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** MMAPI players of /1.mid (music), /2.mid (goal) and /3.mid (game over); silent where they fail. */
public final class Sound {
	/**
	 * Indexed by id, so ids must be 0..3.
	 */
	private final Player[] players = new Player[4];
	private Player playing;

	public void prepare(int id) {
		if(players[id]!=null) return;
		try {
			players[id] = Manager.createPlayer(getClass().getResourceAsStream("/"+id+".mid"), "audio/midi");
			players[id].prefetch();
		} catch(Exception e) {
			players[id] = null;
		}
	}

	public void play(int id, boolean loop) {
		prepare(id);
		stop();
		if((playing = players[id])==null) return;
		try {
			playing.setMediaTime(0);
			playing.setLoopCount(loop ? -1 : 1);
			playing.start();
		} catch(Exception e) {}
	}

	public void stop() {
		try {
			if(playing!=null) playing.stop();
		} catch(Exception e) {}
	}
}
