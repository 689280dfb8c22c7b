package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements animation of symbols.
 */
final public class Particles {
	// Coordinates of the all symbols and their old coordinates
	private int[] xs, ys, oldxs, oldys;

	// X and Y-coordinates of the center of the explosion
	private int particleX, particleY;
	
	// Number of symbols
	private int count;
        
        //The time of beggining of the creation of particles
        public long startTime = System.currentTimeMillis();
	
	/**
	 * Constructs particles.
	 * 
	 * @param image not used
	 * @param centerX X-coordinate of the center of the explosion
	 * @param centerY Y-coordinate of the center of the explosion
	 * @param t not used
	 * @param count number of particles
	 * @param frame not used
	 */
	public Particles(Image image, int centerX, int centerY, int t, int count, int frame) {
		Random r = new Random();
	
		// count must not exceed 36, the length of the dx and dy tables filled below, or the loop
		// throws.
		xs = new int[count];
		ys = new int[count];
		oldxs = new int[count];
		oldys = new int[count];
		this.count = count;

		particleX = centerX;
		particleY = centerY;
		for (int i = 0; i < count; i++) {
			// nextInt() can be negative, so % 5 gives velocities from -4 to 4 on each axis,
			// replacing the preset table values.
			dx[i] = r.nextInt() % 5;
			dy[i] = r.nextInt() % 5;
			
			xs[i] = particleX;
			ys[i] = particleY;
			
			// -10 marks a particle not yet drawn; draw() overwrites these with the last painted
			// position.
			oldxs[i] = -10;
			oldys[i] = -10;
		}
	}

	/**
	 * Makes a step of animation.
	 */
	public final void move() {
		// Positions grow without bounds; EffectManager discards the whole set 500 ms after
		// creation.
		for (int i = 0; i < count; i++) {
			ys[i] += dy[i];
			xs[i] += dx[i];
		}
	}

	/**
	 * Draws particles.
	 *
	 * @param g graphics context used for painting
	 */	
	public final void draw(Graphics g) {
		int prevColor = g.getColor();
				
		g.setColor(0x00FFFFFF);
				
		for (int i = 0; i < count; i++) {						
			// Every particle uses the same sprite; drawImage ignores the colour set above, which
			// is restored afterwards anyway.
			g.drawImage(Resources.getInstance().getStageImage(46, 0), xs[i], ys[i],
					g.HCENTER | g.VCENTER);

			oldxs[i] = xs[i];
			oldys[i] = ys[i];

		}		
		
		g.setColor(prevColor);
	}

	// Horizontal and vertical velocities of the symbols, replaced with random ones by the constructor
	public int[] dx = new int[] { 0, 5, 10, 14, 19, 22, 25, 28, 29, 30, 29, 28, 25,
			22, 19, 14, 10, 5, 0, -5, -10, -15, -19, -22, -25, -28, -29, -30,
			-29, -28, -25, -22, -19, -15, -10, -5 };

	public int[] dy = new int[] { 30, 29, 28, 25, 22, 19, 15, 10, 5, 0, -5, -10, -14,
			-19, -22, -25, -28, -29, -30, -29, -28, -25, -22, -19, -15, -10, -5,
			0, 5, 10, 15, 19, 22, 25, 28, 29 };

}
