package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
	// default font of the system and font for images
	private static Font systemFont = Font.getDefaultFont();
	/**
	 * Static fields initialise in order, so the image is loaded before FONT_HEIGHT reads it.
	 */
	private static Image fontImage = getFontImage();
	
	// height of one row of the font image
	private static int FONT_HEIGHT = getFontImage().getHeight() / 6;
	
	// index of a font table
	private static int tableIndex = 0;	
	
	private static Image loadedImage = null;
	
	// image-related offsets
	public static int glyphOffsets0[] = {0, 7, 13, 19, 25, 32, 38, 45, 51, 57,
			63, 69, 75, 82, 88, 95, 101, 107, 114, 121, 127, 134, 141, 148,
			154, 161, 169, 176, 183, 189, 196, 204, 210, 216};
	public static int glyphOffsets1[] = {0, 6, 13, 19, 24, 31, 37, 44, 50, 56,
			62, 67, 73, 80, 86, 92, 98, 104, 110, 115, 121, 128, 135, 142, 148,
			155, 163, 170, 177, 183, 189, 196, 202, 208};
	public static int glyphOffsets2[] = {0, 7, 13, 20, 26, 32, 37, 44, 50, 55,
			60, 67, 72, 79, 85, 92, 98, 105, 111, 118, 125, 131, 138, 145,
			152, 159, 166};
	public static int glyphOffsets3[] = {0, 6, 12, 18, 24, 30, 35, 41, 46, 51,
			56, 61, 66, 73, 79, 85, 91, 97, 102, 108, 113, 119, 124, 131, 136,
			142, 148};
	public static int glyphOffsets4[] = {0, 6, 11, 17, 23, 29, 35, 41, 47, 53,
			59, 65};
	public static int glyphOffsets5[] = {0, 5, 10, 18, 25, 32, 40, 47, 54, 61,
			66, 71, 76, 83, 88, 93, 98, 103, 108, 113, 118, 123, 128, 133,
			138, 143, 148, 153};
	
	/**
	 * Loads the font image on first use.
	 * 
	 * @return an image object of font
	 */
	public static final Image getFontImage() {		
			try {
				if(loadedImage == null){
					loadedImage = Image.createImage("/font");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loadedImage;
	}
	
	public static final int getMetric(int fontLoc) {		
		if (fontLoc == 101) {
			return FONT_HEIGHT;
		} else if (fontLoc == 100) {

			return systemFont.getHeight();
		}
		return -1;	
	}
	
	/**
	 * This method returns a width of a text. Format of text is related to format of text used to call drawText().
	 * 
	 * @param text a String object with text
	 * @return return width of text
	 */
	public static final int measureWidth(String text, int font) {
		int curw = 0;		
		if (font == 100) {
			return systemFont.stringWidth(text);
		} else {
			try {	
				for (int i = 0; i < text.length(); i++) {
					int ci = charIndex(text.charAt(i));
					try {
						// Indices out of range, such as -1 for an unlisted character, add no
						// width.
						curw += (currentOffsets()[ci + 1] - currentOffsets()[ci]);
					} catch (Exception e) {
					}
				}
				// Adjacent glyphs overlap by 1 px, so one pixel per character is subtracted, e.g.
				// glyphs of 7 and 6 px measure 12.
				return curw - text.length();
			} catch (Exception e) {
				return curw - text.length();
			}
		}
	}
	
	public static final String[] wrapToWidthLimit(String text, int maxWidth,
			int maxLines, int mode) {
		String[] words = TextRenderer.splitWords(text);
		Vector strings = new Vector();
		// A single word is added here because the loop below never runs.
		if (words.length == 1) {
			strings.addElement(words[0]);

		}
		String current = words[0];
		int currentWidth = TextRenderer.measureWidth(current, mode);
		
		// add words sequently to the line
		for (int i = 1; i < words.length; i++) {
						
			// The extra 1 accounts for the joining space.
			if (currentWidth + TextRenderer.measureWidth(words[i], mode) + 1 > maxWidth) {
				strings.addElement(current);
				current = words[i];
				currentWidth = TextRenderer.measureWidth(current, mode);
			} else {
				// word accepted as a whole
				current += " " + words[i];
				currentWidth = TextRenderer.measureWidth(current, mode);
			}
			if (i == words.length - 1) {
				// last pass- include the last line to the list
				strings.addElement(current);
			}
			// -1 means unlimited; words after the limit is reached are dropped.
			if (maxLines != -1 && strings.size() >= maxLines) {
				break;
			}
		}
		
		String[] res = new String[strings.size()];
		strings.copyInto(res);
		return res;
	}
	
	/**
	 * Splits a text in fixed-width (in pixels) lines.
	 * 
	 * @param text    Text to split.
	 * @param maxWidth    Maximum width of constraint.
	 * 
	 * @param font 		font used by text renderer
	 * 
	 * @return array of created lines
	 */
	public static final String[] wrapToWidth(String text, int maxWidth, int font) {
		return wrapToWidthLimit(text, maxWidth, -1, font);
	}
	
	/**
	 * Splits a text into a array of words.
	 * 
	 * @param text a text to split
	 * @returns an array of words
	 */
	public static final String[] splitWords(String text) {
		text = text.trim();
		Vector words = new Vector();
		int s = 0;// start index
		int e = 0;// end index
		while (e < text.length()) {
			if (text.charAt(e) == ' ') {
				// Consecutive spaces produce empty words.
				words.addElement(text.substring(s, e));
				s = e + 1;
			}
			e++;
		}
		words.addElement(text.substring(s, text.length()));
		String[] strings = new String[words.size()];
		words.copyInto(strings);
		return strings;
	}
	
	/**
	 * This method draws a text to graphics. This method based on drawTextFont method
	 * 
	 * @param g a Graphic object to which text is drawn
	 * @param text a String object with text
	 * @param x x-coordinate where text is placed
	 * @param y y-coordinate where text is placed
	 * @param anchor anchor according to which text is placed
	 */
	public static final void drawText(Graphics g, String text, int x, int y,
			int anchor){
		drawTextFont(g, text, x, y, anchor, 101);
	}
	
	/**
	 * This method draws a text to graphics.
	 * 
	 * @param g a Graphic object to which text is drawn
	 * @param text a String object with text
	 * @param x x-coordinate where text is placed
	 * @param y y-coordinate where text is placed
	 * @param anchor anchor according to which text is placed
	 */
	public static final void drawTextFont(Graphics g, String text, int x, int y,
			int anchor, int font) {
		if (font == 100) {			
			if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
				// Centred text is drawn from the top with the system font, in black, with the
				// previous colour restored.
				anchor = Graphics.HCENTER | Graphics.TOP;
			}
			int col = g.getColor();
			g.setColor(0x00000000);
			g.drawString(text, x, y, anchor);
			g.setColor(col);
			return;
		}
		int ci = 0;

		int th = FONT_HEIGHT;
		
		int ch = g.getClipHeight(), cw = g.getClipWidth();
		int ox = g.getClipX(), oy = g.getClipY();
		

		if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
			x -= measureWidth(text, font) / 2;
			y -= th / 2;
		}
		if (anchor == (Graphics.TOP | Graphics.RIGHT)) {
			x -= measureWidth(text, font);
		}
		for (int i = 0; i < text.length(); i++) {
			ci = charIndex(text.charAt(i));
			try {
				// The clip exposes one glyph cell, and the whole image is shifted so that glyph's
				// column and tableIndex's row fall inside it.
				g.setClip(x, y, (currentOffsets()[ci + 1] - currentOffsets()[ci]), th);
				g.drawImage(fontImage, x - (currentOffsets()[ci]),
						y - tableIndex * th, Graphics.TOP | Graphics.LEFT);								
				x += (currentOffsets()[ci + 1] - currentOffsets()[ci]) - 1;
			} catch (Exception e) {
			}
		}
		// Restores the caller's clip, which the per-glyph clipping replaced.
		g.setClip(ox, oy, cw, ch);
	}
	
	private static int[] currentOffsets() {
		switch (tableIndex) {
		case 0:
			return glyphOffsets0;
		case 1:
			return glyphOffsets1;
		case 2:
			return glyphOffsets2;
		case 3:
			return glyphOffsets3;
		case 4:
			return glyphOffsets4;
		case 5:
			return glyphOffsets5;
		default:
			return null;
		}
	}
	
	/**
	 * Besides returning the index, this selects tableIndex, so it must run before currentOffsets()
	 * for each character.
	 */
	private static int charIndex(char c) {
		if (c == '\u0408') {
			tableIndex = 1;
			return 32;
		}
		if (c == '\u03f8') {
			tableIndex = 0;
			return 32;
		}
		if (c >= 'a' && c <= 'z') {
			tableIndex = 3;
			return (c) - 'a';
		} else if (c >= '\u0430' && c <= '\u044f') {
			tableIndex = 1;
			return (c) - '\u0430';
		} else if (c >= '0' && c <= '9') {
			tableIndex = 4;
			return (c) - '0';
		} else if (c >= 'A' && c <= 'Z') {
			tableIndex = 2;
			return (c) - 'A';
		} else if (c >= '\u0410' && c <= '\u042f') {
			tableIndex = 0;
			return (c) - '\u0410';
		} else if (c == ' ') {
			tableIndex = 4;
			return 10;
		} else {
			tableIndex = 5;
			// Characters not in this list give -1 and are skipped when drawn or measured.
			return "`!@#$%^&*()-+,.\"';:[]{}/\\<>".indexOf(String.valueOf(c));
		}
	}
}
