package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Fonts 0..3 (titles, pause, message, play), each a lcdui Font of one size and colour; an instance is the font object. */
public final class Resources {
	private static final int[][] LOOKS = {
		{Font.SIZE_LARGE, 0xFFE040}, {Font.SIZE_LARGE, 0xFFFFFF}, {Font.SIZE_LARGE, 0xFF4040}, {Font.SIZE_MEDIUM, 0xFFFFFF}
	};
	private static final Resources[] fonts = new Resources[4];
	private static Resources current;

	public int ascent, spacing;
	private final Font font;
	private final int colour;

	private Resources(int[] look) {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, look[0]);
		colour = look[1];
		ascent = font.getBaselinePosition();
	}

	public static void load(int n) {
		if(fonts[n]==null) fonts[n] = new Resources(LOOKS[n]);
	}

	public static void unload(int n) {
		fonts[n] = null;
	}

	public static void setFont(int n) {
		load(n);
		Game.font = current = fonts[n];
	}

	public static Resources getFont() {
		return current;
	}

	public static int fontHeight() {
		return current.font.getHeight();
	}

	public int charWidth(char c) {
		return font.charWidth(c);
	}

	public int width(String s) {
		return font.stringWidth(s);
	}

	/** anchor 0 left, 1 centre, 2 right. */
	public void draw(Graphics g, String s, int x, int y, int anchor) {
		drawStyled(g, s, x, y, anchor, 0);
	}

	public void drawDim(Graphics g, String s, int x, int y, int anchor) {
		drawStyled(g, s, x, y, anchor, -1);
	}

	/** style 1 bright, -1 dim, 0 the font's colour. */
	public void drawStyled(Graphics g, String s, int x, int y, int anchor, int style) {
		g.setFont(font);
		g.setColor(style > 0 ? 0xFFFFFF : style < 0 ? (colour >> 1) & 0x7F7F7F : colour);
		g.drawString(s, x, y, Graphics.TOP | (anchor==0 ? Graphics.LEFT : anchor==1 ? Graphics.HCENTER : Graphics.RIGHT));
	}

	/** Breaks s at spaces to lines no wider than width; returns the y under the last line. */
	public int drawWrapped(Graphics g, String s, int x, int y, int anchor, int width, int style) {
		while(s.length() > 0) {
			int end = s.length();
			while(end > 1 && font.stringWidth(s.substring(0, end)) > width) {
				int space = s.lastIndexOf(' ', end - 1);
				end = space > 0 ? space : end - 1;
			}
			drawStyled(g, s.substring(0, end), x, y, anchor, style);
			s = s.substring(end).trim();
			y += font.getHeight();
		}
		return y;
	}
}
