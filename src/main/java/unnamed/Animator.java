package unnamed;

/** Frames advanced by tick() unless paused; ready once a run that does not loop has ended. */
public final class Animator {
	public int frame;
	public boolean ready;
	private final int frames;
	private final boolean loop;
	private boolean paused;

	public Animator(int frames, boolean loop) {
		this.frames = frames;
		this.loop = loop;
	}

	public void tick() {
		if(paused || ready) return;
		if(++frame >= frames) {
			if(loop) frame = 0;
			else {
				frame = frames - 1;
				ready = true;
			}
		}
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
