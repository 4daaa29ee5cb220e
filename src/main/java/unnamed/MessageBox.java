/*
 * A box at (x, y) that grows 2 px in each dimension per tick step. setStyle picks filled (1) or
 * outlined and restarts the growth; ready turns true after four ticks. Nothing is drawn until
 * show().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A small box that opens with an animation, filled when selected is 1, else outlined. */
public final class MessageBox {
	public int x, y, selected;
	public boolean ready;
	private final int w, h, colour;
	private int step;
	private boolean visible;

	public MessageBox(int type, int x, int y, int w, int h, int colour) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.colour = colour;
	}

	public void show() {
		visible = true;
	}

	public void setStyle(int s) {
		selected = s;
		step = 0;
		ready = false;
	}

	public void tick() {
		if(++step >= 4) ready = true;
	}

	public void paint(Graphics g) {
		if(!visible) return;
		g.setColor(colour);
		if(selected==1) g.fillRect(x, y, w + step * 2, h + step * 2);
		else g.drawRect(x, y, w + step * 2, h + step * 2);
	}
}
