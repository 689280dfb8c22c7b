package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Special effects while game.
 */
final public class EffectManager {
	// static instance
	private static EffectManager instance = null;

	// list of particles
	private Particles particles;

	// array of effects
	private TimedEffect[] effects;
	
	// number of effects
	private int effectCount;
	
	// effect under tracking
	private TimedEffect tracked;
	private int targetValue;
	private int trackingSpeed;
	
	// effect under pulsing
	private int baseLevel;
	private int offset;
	private int phase;
	private boolean rising;
	private TimedEffect pulse;
	
	// shake offset
	public int offsetX;
	public int offsetY;
	private long lastShakeTime;
	private long shakeInterval;

	/**
	 * Creates an effect manager.
	 */
	public EffectManager() {						
		particles = null;
		// effect pool
		effects = new TimedEffect[40];
		effectCount = 0;
		tracked = null;
		pulse = null;
	}
	
	/**
	 * Returns instance of this class.
	 */
	public final static EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}
	
	/**
  	 * Resets the state of the effect manager.
  	 */
	public final void reset() {
		stopTracking();
		clearEffects();
		stopPulse();
	}
	
	public final void paint(Graphics g) {
		// paints the particles
		if (particles!=null) {
			particles.draw(g);
		}
	}
		
	/**
	 * Updates all effects.
	 */
	public final void tick() {
		// ticks effects
		long curTime = System.currentTimeMillis();
		for (int i = 0; i < effectCount; i++) {
			TimedEffect effect = effects[i];
			// An effect advances at most one step per tick even if several intervals have elapsed.
			if (curTime - effect.lastUpdateTime >= effect.interval) {
				effect.nextFrame();
				effect.resetTime();
			}
		}
		
		// particles
		if (particles!=null) {
			long curPTime = System.currentTimeMillis();
			//setting time for particles existence.
			long pTime = 500;
			//after that particles disappear
			if (curPTime - particles.startTime >= pTime) {
				// hide Particles
				particles = null;
			} else {				
				particles.move();
			}
		}
		
		// shaking
		if (curTime - lastShakeTime >= shakeInterval) {
			// stop shaking
			resetShake();
		} else {
			// flip the offset direction every tick
			offsetX = -offsetX;
			offsetY = -offsetY;			
		}
		
		// pulsing
		if (pulse != null) {
			if (curTime - pulse.lastUpdateTime >= 200) {
				if (rising) {
					phase++;
				} else {
					phase--;
				}
				// phase runs 0, 1, 2, reaches 3 and turns back at 1, then 0, reaches -1 and turns
				// back at 1, so frames stay within offset..offset+2.
				if (phase == -1 || phase == 3) {
					rising = !rising;
					phase = 1;
				}
				pulse.setImageId(phase + offset);
				pulse.resetTime();
			}
		}
		
		// tracking
		if (tracked != null) {
			tracked.applyVelocity();
			// Tracking stops once x passes the target in its direction of motion; with dx of 0 it
			// never stops on its own.
			if ((tracked.x >= targetValue && tracked.velocityX > 0)
					|| (tracked.x <= targetValue && tracked.velocityX < 0)) {
				// stop tracking
				stopTracking();
			}
		}
	}
	
	// Checks that there are no active particles.
	// @return <code>true</code> if there are no particles
	public final boolean isEffectsIdle() {
		return particles == null;
	}
	
	/**
	 * Spawns some particles.
	 * 
	 * @param origX base X coord
	 * @param origY base Y coord
	 */
	public final void spawnParticles(int origX, int origY) {
		int t = 100;
		int endT = 20;
		int degree = 10;
		
		// don't spawn now if particles are active
		if (particles == null) {
			// create particles and display
			particles = new Particles(null, origX, origY, t, endT, degree);
		}
	}
	
	/**
	 * Adds effect to the pool
	 * 
	 * @param effect timed effect
	 * @param lifetime time in ms between steps of the effect
	 */
	public final void addEffect(TimedEffect effect, int lifetime) {
		if (effects.length <= effectCount) {
			return;
		}
		
		// add it to the pool
		effects[effectCount] = effect;
		
		// adjust time
		effect.resetTime();
		
		// specify step interval
		effect.interval = lifetime;
		
		// increment counter
		effectCount++;
	}
	
	/**
	 * Clears the effects pool.
	 */
	public final void clearEffects() {
		while (effectCount > 0) {
			// removeEffect moves the last entry into the freed slot, so removing index 0
			// repeatedly empties the pool.
			removeEffect(effects[0]);
		}
	}
	
	/**
	 * Removes effect from the pool.
	 */
	public final void removeEffect(TimedEffect effect) {
		// find an effect in the pool
		int i = 0;
		while (i < effectCount && effect != effects[i]) {
			i++;
		}
		// if we've reached pool end, no such effect in the pool
		if (i == effectCount) {
			return;
		}
		
		// remove this effect from pool
		effects[i] = effects[effectCount - 1];
		
		// decrement counter
		effectCount--;
	}
	
	/**
	 * Tracks movement of specified effect until it reaches the target.
	 * 
	 * @param effect timed effect
	 * @param x initial x
	 * @param y initial y
	 * @param target target value to reach
	 * @param speed horizontal speed while tracking
	 */
	public final void startTracking(TimedEffect effect, int x, int y,
			int target, int speed) {
		// set effect under tracking
		tracked = effect;
		
		// init drawing effect
		effect.x = x;
		effect.y = y;
		targetValue = target;
		trackingSpeed = speed;
		
		// set tracking speed
		effect.setVelocity(trackingSpeed, 0);
	}
	
	/**
	 * Stops tracking.
	 */
	public final void stopTracking() {
		tracked = null;
	}
			
	/**
	 * Checks that no effect is tracked.
	 * 
	 * @return <code>true</code> if there is no tracked effect
	 */
	public final boolean isNotTracking() {
		if(tracked == null){			
			return true;
		}
		return false;
	}
		
	/**
	 * Makes specified effect pulse.
	 * 
	 * @param effect timed effect
	 */
	public final void startPulse(TimedEffect effect, boolean prompt) {
		// baseLevel is recorded only by the first pulse, so stopPulse restores that frame even if
		// pulse is started again.
		if (pulse == null) {
			// record a base level
			pulse = effect;
			baseLevel = effect.imageId;
		}
		
		if (prompt) {
			// A prompt pulse starts 4 frames above the base, otherwise 1 above.
			offset = baseLevel + 4;
		} else {
			offset = baseLevel + 1;
		}
		
		// set offset level
		effect.setImageId(offset);
		
		// reset counter
		phase = 0;
		rising = true;
		
		// trigger ticker
		effect.resetTime();
	}
	
	/**
	 * Disables pulsing mode.
	 */
	public final void stopPulse() {
		if (pulse != null) {
			// reset level
			pulse.setImageId(baseLevel);
			// no more pulse
			pulse = null;
		}
	}

	/**
	 * Resets shaking when it ends
	 */
	public final void resetShake() {
		offsetY = offsetX = 0;
		GameCanvas.requestRedraw();
	}
}
