/*
 * Runs a set of numbered mini-game levels on its own thread at a fixed frame rate, with all
 * drawing done by static paint methods that read the same static fields the thread writes. The run
 * loop dispatches on gameState: state 0 shows a scrollable story and loads the stage, state 1
 * resets per-level fields through startLevel, state 2 runs one frame through updateState, and
 * state 3 is the result dialog drawn by paint. Levels 0, 2, 3, 5, 6 and 7 drop items that the
 * player catches by moving sideways, levels 1 and 4 are a slot-order puzzle, and level 8 is a
 * selection cutscene. The constructor must run before any static paint call, because it stores the
 * canvas those methods use, and start() launches or resumes the loop.
 */
package unnamed;

import game.NRKMidlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game loop runs in this thread's run method, and the static paint entry points reach the game
 * through static fields.
 */
public final class GameScreen extends Thread
{
    /**
     * Seeded with the current time in the static initializer and used only through randomInt and
     * shuffle.
     */
    private static Random RANDOM;
    /**
     * Time of the last key handling in update, so a held key is handled again at least every 50
     * ms.
     */
    private long lastTickTime;
    private static GameCanvas canvas;
    
    /**
     * Current level index, used to choose the per-level logic, painting, story text and spawn
     * tables.
     */
    private static int level;
    
    /**
     * Stores the canvas in a static field because the static paint methods use it, and records
     * this object so refreshScreen can pass it on; the loop stays idle until start() sets running.
     */
    public GameScreen(NRKMidlet midlet, MenuScreen menu, GameCanvas gameCanvas)
	{
		listener = menu;
		this.midlet = midlet;
		canvas = gameCanvas;
		running = false;
		instance = this;
	}
    
    /**
     * Resets every per-level field and sets gameState 2, so the next loop iteration runs
     * updateState for the same level.
     */
    private void startLevel(int level)
	{
		// lastTickTime is also set to the level's start time, so the 50 ms key interval in update
		// counts from the start of the level.
		long lasttime = lastTickTime = System.currentTimeMillis();
		misses = 0;
		dirty = true;
		matchedSlots = 0;
		power = 0;
		levelFinished = false;
		gameWon = false;
		redrawPending = false;
		moving = false;
		activeCount = 0;
		queuedCount = 0;
		lastKey = -1;
		gameState = 2;
		needsClear = true;
		// Spawn image ranges come from per-level tables; spawnItem reads all three to pick an item
		// image.
		spawnStart = Resources.spawnStarts[GameScreen.level];
		spawnCount = Resources.spawnCounts[GameScreen.level];
		spawnStep = Resources.spawnSteps[GameScreen.level];
		EffectManager.getInstance().reset();
		switch (level)
		{
		// Here timer holds a timestamp, not a countdown: updateState flips blink whenever 500 ms
		// have passed since it.
		case 6:
			timer = lasttime;
			// falls through to the level 0 setup
		case 0:
			player.set(90, 135, 22, 0);
			playerShadow.set(90, 135, 14, 0);
			break;

		// Lays out six slots and turns order into a random permutation of 0..5, which the player
		// must reproduce with pickSlot.
		case 1:
			layoutSlots(slots, labels, 23);
			shuffle(order, order.length);
			hintIcon = 22;
			break;

		case 2:
			player.set(90, 135, 28, 0);
			playerShadow.set(90, 135, 14, 0);
			// Level 2 drops its first item at once instead of waiting for nextEventTime.
			spawnItem(true);
			break;

		case 3:
			timer = lasttime;
			player.set(90, 135, 24, 0);
			playerShadow.set(90, 135, 7, 0);
			break;

		case 4:
			layoutSlots(slots, labels, 22);
			shuffle(order, order.length);
			hintIcon = 28;
			break;

		// Level 5 counts timer down from 60000 ms in updateSweep, and power starts at 90 and is
		// spent by the sweeping cursor.
		case 5:
			cursor.set(20, 140, 67, 0);
			player.set(90, 135, 26, 0);
			playerShadow.set(90, 135, 7, 0);
			power = 90;
			timer = 60000L;
			lastUpdateTime = System.currentTimeMillis();
			break;
		
		case 7:
			player.set(90, 135, 24, 0);
			playerShadow.set(90, 135, 7, 0);
			break;
	
		// The three figures sit at x 25, 83 and 140, the same x values paintMap uses to mark the
		// current selection.
		case 8:
			player.set(25, 100, 24, 0);
			playerShadow.set(83, 100, 27, 0);
			cursor.set(140, 100, 21, 0);
			background.set(0, 0, 0, 0);
			selection = 0;
			// PHASE_TURN decrements countdown each time the effects go idle, so it sets how many
			// particle bursts play before the cutscene ends.
			countdown = 10;
			phase = PHASE_SELECT;
			banner.set(120, 115, 75, 0);
			break;

		default:
			System.out.println("HYJ");
			break;
		}
		// Discards any key left over from the story screen, so it does not act on the first frame
		// of play.
		canvas.resetAction();
	}

	/**
	 * Never returns unless an exception escapes: while running is false the outer loop only
	 * yields, and the inner loop paces frames to frameDelay, which is 1000 / 20 = 50 ms; a frame
	 * that took 12 ms then sleeps 38 ms.
	 */
	public final void run()
	{
		try
		{
			yield();
			do
			{
				yield();
				lastUpdateTime = System.currentTimeMillis();
				while (running)
				{
					long frameStart = System.currentTimeMillis();
					if (running)
					{
						switch(gameState)
						{
						case 0:
							// showStory runs its own input loop and returns only once the player
							// confirms, so this single call can span many frames.
							this.showStory(level);
							break;

						case 1:
							this.startLevel(level);
							break;

						case 2:
							this.updateState(level);
							break;
						}
						long elapsed;
						if ((elapsed = System.currentTimeMillis() - frameStart) < frameDelay)
							try
							{
								Thread.sleep(frameDelay - elapsed);
							}
							catch(Exception ignored) {}
						
						yield();
						// Pauses through the midlet when the canvas stops being shown.
						if (!canvas.isShown())
							midlet.pauseApp();
					}
				}
			} while(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a value from i1 to i2 inclusive; for randomInt(1, 3) the modulus is 3, so the result
	 * is 1, 2 or 3.
	 */
	private int randomInt(int i1, int i2)
    {
        if (i1 == i2)
            return i1;
        else
            return Math.abs(RANDOM.nextInt()) % (i2 - i1 + 1) + i1;
    }

    /**
     * One frame of a catch level: active items advance and are resolved first, then an item spawns
     * if due, keys are handled, and effects tick before the repaint and the end-of-level check.
     */
    private void update()
    {
        long updateTime = System.currentTimeMillis();
        updateActive();
        if(updateTime >= nextEventTime)
            spawnItem(true);
        // Keys are handled when the action changes or after 50 ms, so a held direction moves the
        // player 3 px about every 50 ms.
        if(canvas.lastAction != lastKey || updateTime - lastTickTime >= 50L)
        {
            lastKey = canvas.lastAction;
            handleKeys();
            lastTickTime = updateTime;
        }
        // movePlayer only raises redrawPending, and the pulse on the shadow sprite is started here
        // for the new direction.
        if(redrawPending)
        {
            EffectManager.getInstance().startPulse(playerShadow, movingForward);
            redrawPending = false;
        }
        EffectManager.getInstance().tick();
        if(level == 5)
            updateSweep();
        refreshScreen();
        // finishLevel clears gameWon at its end, so the second check cannot call it again in the
        // same frame.
        if(levelFinished)
            finishLevel();
        if(gameWon)
            finishLevel();
    }
    
    /**
     * Level 5 only: items missed by the player wait in queuedItems, the cursor sweeps over them,
     * each item it touches is removed at a cost of 30 power, and the level ends when the 60 s
     * timer runs out.
     */
    private void updateSweep()
    {
    	if(queuedCount > 0)
        {
            // A new sweep starts only when no tracking is in progress, so it is not restarted
            // while the cursor is still moving.
            if(EffectManager.getInstance().isNotTracking())
            {
                EffectManager.getInstance().startTracking(cursor, 20, 140, 160, 3);
                EffectManager.getInstance().addEffect(cursor, 150);
            }
            int collision;
            // The scan restarts after each removal, because removeItem moves the last entry into
            // the freed index.
            do
            {
                if((collision = findCollision(cursor.x, cursor.y, 30, queuedItems, queuedCount)) != -1)
                {
                    if(soundEnabled)
                    	Resources.getInstance().playSound(1);
                    queuedCount = removeItem(collision, queuedItems, queuedCount);
                    power -= 30;
                    // With power starting at 90 and 30 taken per catch, the third catch empties
                    // it. If the cursor image is not yet PULSE_GFX, it gets setImageId(PULSE_GFX)
                    // and 30 more power, so one further catch sets gameWon.
                    if(power <= 0)
                        if(cursor.imageId == PULSE_GFX)
                        {
                            gameWon = true;
                        } else
                        {
                            cursor.setImageId(PULSE_GFX);
                            power = 30;
                        }
                }
            } while(collision != -1);
        }
        long updateTime = System.currentTimeMillis();
        // Subtracts the real time since the last call; lastUpdateTime is also set in run and by
        // startLevel for level 5, so the first subtraction is short.
        timer -= updateTime - lastUpdateTime;
        if(timer <= 0L)
            levelFinished = true;
        lastUpdateTime = System.currentTimeMillis();
    }
    
    /**
     * Actions 2 and 0 move the player by -3 and +3 px without resetting the action, so a held
     * direction keeps applying; actions 12 and 14 pause, and any other action stops movement and
     * is reset.
     */
    private void handleKeys()
    {
        switch(canvas.lastAction)
        {
        case 12:
        case 14:
            midlet.pauseApp();
            break;
        case 2:
            movePlayer(-3);
            return;
        case 0:
            movePlayer(3);
            return;
        default:
            stopMoving();
            canvas.resetAction();
        	return;
        }
    }

    private void stopMoving()
    {
        if(moving)
        {
            EffectManager.getInstance().stopPulse();
            moving = false;
        }
    }
    
    /**
     * The new x must stay strictly between 20 and 155; from x 152 a step of +3 gives 155, which
     * fails, so the player stops instead.
     */
    private void movePlayer(int i)
    {
        if(player.x + i < 155 && player.x + i > 20)
        {
            int oldX = player.x;
            int oldY = player.y;
            int hitbox = Resources.getInstance().getStageImage(player.imageId, 0).getHeight() / 2;
            player.move(i, 0);
            // Movement state changes only when starting or reversing, which raises redrawPending
            // for the pulse that update starts.
            if(!moving || movingForward != i > 0 && moving)
            {
                moving = true;
                redrawPending = true;
                movingForward = i > 0;
            }
            int onHit;
            do
            {
                // Items are tested against the position before the move, with half the player's
                // image height as radius, and the scan repeats because each hit reorders the list.
                if((onHit = findCollision(oldX, oldY, hitbox, activeItems, activeCount)) != -1)
                    onHit(onHit);
            } while(onHit != -1);
        } else
        {
            stopMoving();
        }
    }
    
    /**
     * Walks backward because removeItem fills the freed index with the last entry, which this loop
     * has already visited, so no item is skipped.
     */
    private void updateActive()
    {
        int playerX = player.x;
        int playerY = player.y;
        int radius = Resources.getInstance().getStageImage(player.imageId, 0).getHeight() / 2;
        for(int j = activeCount - 1; j >= 0; j--)
        {
            activeItems[j].applyVelocity();
            if(collidesWith(playerX, playerY, radius, activeItems[j]))
            {
                onHit(j);
                continue;
            }
            // Items that reach 40 px above the bottom of the canvas count as missed.
            if(activeItems[j].y >= canvas.getHeight() - 40)
            {
                onMiss(j);
            }
        }
    }
    
    /**
     * Scores a caught item by level, clamps power to 0..100, and removes the item; reaching the
     * cap ends the level.
     */
    private void onHit(int i)
    {
        switch(level)
        {
        default:
            // By default each item image has its own point value, and sound 0 plays for a gain
            // while sound 1 plays for zero or a loss.
            int pts = Resources.getInstance().getItemPoints(activeItems[i].imageId);
            power += pts;
            if(pts > 0 && soundEnabled)
            {
                Resources.getInstance().playSound(0);
                break;
            }
            if(soundEnabled)
                Resources.getInstance().playSound(1);
            break;

        case 3:
        case 6:
            // Levels 3 and 6 need images in sequence: the expected image is 52 + power / 19, so at
            // power 38 only image 54 scores; each correct catch adds 19, and a wrong one resets
            // the sequence to 0.
            if(52 + power / 19 == activeItems[i].imageId)
            {
                if(soundEnabled)
                	Resources.getInstance().playSound(0);
                power += 19;
            } else
            {
                if(soundEnabled)
                    Resources.getInstance().playSound(1);
                power = 0;
            }
            break;

        case 5:
            if(soundEnabled)
            	Resources.getInstance().playSound(0);
            break;
        }
        // In levels 3 and 6, five correct catches give 95 and the sixth gives 114, which is capped
        // to 100 and finishes the level.
        if(power < 0)
            power = 0;
        else
        if(power > 100)
        {
            power = 100;
            levelFinished = true;
        }
        activeCount = removeItem(i, activeItems, activeCount);
    }
    
    /**
     * In level 5 a missed item is also queued for the sweep, up to 20; in every level it leaves
     * the active list.
     */
    private void onMiss(int i)
    {
        if(level == 5)
            queuedCount = addItem(activeItems[i], queuedItems, queuedCount);
        activeCount = removeItem(i, activeItems, activeCount);
    }
	
	/**
	 * Chooses fall speed, next spawn time, image and x, then adds the item at y 20.
	 */
	private boolean spawnItem(boolean flag1)
    {
        int i = 2;
        int j;
        // Above 50 power items fall faster (3..4 instead of 1..3) and the spawn gap is shorter.
        if(power > 50)
        {
            j = randomInt(3, 4);
            i = 1;
        } else
        {
            j = randomInt(1, 3);
        }
        int l = spawnStart;
        // When both spawnStep and spawnCount are positive, a coin flip picks either the upper
        // range or the lower range; with start 40, count 3 and step 2 the full range is 40..44,
        // the upper one 43..44 and the lower one 40..42.
        int i1 = l + spawnCount + spawnStep - 1;
        if(spawnStep > 0 && spawnCount > 0)
            if(randomInt(0, 10000) % 2 == 0)
                l = spawnStart + spawnCount;
            else
                i1 = l + spawnCount - 1;
        // Gives a gap of 1000..1500 ms when i is 1 and 1000..2000 ms when i is 2.
        nextEventTime = System.currentTimeMillis() + 1000 + i * 500 - randomInt(0, i * 500);
        int i2 = randomInt(l, i1);
        int j3 = Math.max(Resources.getInstance().getStageImage(i2, 0).getHeight(), Resources.getInstance().getStageImage(i2, 0).getWidth());
        int j1;
        // Retries x in 20..155 until the new item, using its larger image side as radius, overlaps
        // no active item at y 20.
        do
            j1 = randomInt(20, 155);
        while(findCollision(j1, 20, j3, activeItems, activeCount) != -1);
        TimedEffect ce1 = new TimedEffect();
        ce1.set(j1, 20, i2, 0);
        ce1.setVelocity(0, j);
        // When 20 items are already active, addItem keeps the count and the new item is dropped.
        activeCount = addItem(ce1, activeItems, activeCount);
        return true;
    }
	
	/**
	 * Returns the index of the first overlapping item, or -1 when none overlaps or count is 0.
	 */
	private int findCollision(int x, int y, int radius, TimedEffect items[], int count)
    {
        for(int j = 0; j < count; j++)
            if(collidesWith(x, y, radius, items[j]))
                return j;

        return -1;
    }
	
	private boolean collidesWith(int x, int y, int radius, TimedEffect item)
    {
        // An item's radius is half its image height, matching the radius used for the player.
        int itemRadius = Resources.getInstance().getStageImage(item.imageId, 0).getHeight() / 2;
        return inCircle(x, y, radius, item.x, item.y, itemRadius);
    }
	
	/**
	 * Appends into a fixed capacity of 20; when full, the item is discarded and the same count is
	 * returned.
	 */
	private int addItem(TimedEffect item, TimedEffect items[], int count)
    {
        if(count < 20)
        {
            items[count] = item;
            count++;
        }
        return count;
    }
	
	/**
	 * Removes by copying the last live entry into slot index, so order is not kept. An index at
	 * or past count leaves the array and count unchanged. Returns the new count.
	 */
	private int removeItem(int index, TimedEffect items[], int count)
    {
        if(index < count)
        {
            items[index] = items[count - 1];
            count--;
        }
        return count;
    }
	
	/**
	 * Draws the level title, the player over its shadow image, the screen image at the bottom
	 * left, both item lists, and the cursor only while tracking is active.
	 */
	private static void paintHud(Graphics g)
    {
		// Title
        TextRenderer.drawText(g, Resources.getText(20 + level), canvas.getWidth() / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
        
        // Player paint
        paintSprite(g, player, playerShadow.imageId);
        
        g.drawImage(Resources.getInstance().getScreenImage(5), 3, canvas.getHeight() - 16 + 3, Graphics.TOP | Graphics.LEFT);
        paintItems(g, activeItems, activeCount);
        paintItems(g, queuedItems, queuedCount);
        // Cursor paint
        if(!EffectManager.getInstance().isNotTracking())
        	cursor.draw(g);
    }
	
	private static void paintItems(Graphics g, TimedEffect items[], int count)
    {
        for(int j = 0; j < count; j++)
            items[j].draw(g);

    }
	
	/**
	 * Draws a bar centred on x i with top j, width k and height l, filled to i1 percent;
	 * horizontal bars fill from the left and vertical ones from the bottom. For width 70 at 50
	 * percent the red fill is (68 * 50) / 100 = 34 px.
	 */
	private static void drawBar(Graphics g, int i, int j, int k, int l, int i1, boolean flag1)
    {
        g.setColor(0xffffff);
        g.drawRect(i - k / 2, j, k, l);
        g.setColor(0);
        // The two black lines form a shadow along the bottom and right edges of the white outline.
        g.drawLine((i - k / 2) + 2, j + l + 1, i + k / 2 + 1, j + l + 1);
        g.drawLine(i + k / 2 + 1, j + l + 1, i + k / 2 + 1, j + 1);
        g.setColor(0x9b9b9b);
        g.fillRect(i - k / 2 + 1, j + 1, k - 1, l - 1);
        g.setColor(0xc60000);
        if(flag1)
        {
            int j1 = ((k - 2) * i1) / 100;
            g.fillRect(i - k / 2 + 1, j + 1, j1, l - 1);
        } else
        {
            int j2 = ((l - 2) * i1) / 100;
            g.fillRect(i - k / 2 + 1, (j + l) - j2, k - 1, j2);
        }
    }
	
	/**
	 * Draws the shadow image 20 px below the sprite's centre, then the sprite over it.
	 */
	private static void paintSprite(Graphics g, TimedEffect sprite, int shadowImageId)
    {
		g.drawImage(Resources.getInstance().getStageImage(shadowImageId, 0), sprite.x, sprite.y + 20, Graphics.HCENTER | Graphics.VCENTER);
        sprite.draw(g);
    }
	
	/**
	 * Draws the slot puzzle: for each position in order it marks the target slot with image 30 if
	 * that position is already matched or 29 if not, adds frame order[i] of the overlay images,
	 * then draws all six slots.
	 */
	private static void paintSlots(Graphics g)
    {
		paintFrame(g, Resources.getInstance().getOverlayImage(0), true);
        TextRenderer.drawText(g, Resources.getText(20 + level), canvas.getWidth() / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(Resources.getInstance().getScreenImage(5), 3, canvas.getHeight() - 16 + 3, Graphics.TOP | Graphics.LEFT);
        for(int i = 0; i < order.length; i++)
        {
            int j = slots[order[i]].x;
            int k = slots[order[i]].y;
            // Positions below matchedSlots have already been picked correctly.
            int l = i >= matchedSlots ? 29 : 30;
            g.drawImage(Resources.getInstance().getStageImage(l, 0), j - 3, k + 10, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(Resources.getInstance().getStageImage(31, order[i]), j - 9, k + 16, Graphics.HCENTER | Graphics.VCENTER);
            l = 38;
            // The top image comes from image 37 in level 4 and image 38 otherwise, always at frame
            // order[i].
            if(level == 4)
                l = 37;
            g.drawImage(Resources.getInstance().getStageImage(l, order[i]), j, k - 17, Graphics.HCENTER | Graphics.VCENTER);
        }

        for(int i1 = 0; i1 < slots.length; i1++)
            slots[i1].draw(g);

    }
	/**
	 * Fills the first j entries of i with a permutation of 0..j-1, redrawing any index already
	 * used.
	 */
	private void shuffle(int i[], int j)
	    {
	        boolean flag1[] = new boolean[j];
	        int j1 = 0;
	        int k;
	        for(k = 0; k < j; k++)
	            flag1[k] = false;

	        for(k = 0; k < j; k++)
	        {
	            do
	                j1 = randomInt(0, j - 1);
	            while(flag1[j1]);
	            i[k] = j1;
	            flag1[j1] = true;
	        }

	    }

	    /**
	     * Places six slots in two rows of three, at x 30, 85 and 140 and y 45 and 95, with images
	     * firstImage to firstImage + 5.
	     */
	    private void layoutSlots(TimedEffect slots[], String labels[], int firstImage)
	    {
	        // Indices 0..2 form the top row and 3..5 the bottom row, which is the numbering
	        // handleSlotKeys maps keys to.
	        int slot = 0;
	        int x = 30;
	        for(int k = 0; k < 3; k++)
	        {
	            slots[slot] = new TimedEffect();
	            slots[slot].set(x, 45, firstImage + slot, 0);
	            x += 55;
	            slot++;
	        }

	        x = 30;
	        for(int l = 0; l < 3; l++)
	        {
	            slots[slot] = new TimedEffect();
	            slots[slot].set(x, 95, firstImage + slot, 0);
	            x += 55;
	            slot++;
	        }

	    }
	    
	    /**
	     * Maps actions to slots: 10, 1 and 11 pick the top row 0, 1 and 2; 2, 4 and 0 pick the
	     * bottom row 3, 4 and 5. The action is reset each frame so one press picks once.
	     */
	    private void handleSlotKeys()
	    {
	        switch(canvas.lastAction)
	        {
	        case 1:
	            pickSlot(1);
	            break;

	        case 5:
	        case 6:
	        case 7:
	        case 8:
	        case 9:
	        default:
	            break;

	        case 10:
	            pickSlot(0);
	            break;

	        case 2:
	            pickSlot(3);
	            break;

	        case 11:
	            pickSlot(2);
	            break;

	        case 0:
	            pickSlot(5);
	            break;

	        case 4:
	            pickSlot(4);
	            break;

	        case 12:
	        case 14:
	            midlet.pauseApp();
	            break;
	        }
	        canvas.resetAction();
	    }

	    /**
	     * Picking a slot already matched does nothing; the next correct slot advances
	     * matchedSlots, and a wrong one resets progress and counts a miss. With order starting 4,
	     * 1, picking 4 then 1 reaches 2, and picking 3 next returns to 0.
	     */
	    private void pickSlot(int i)
	    {
	        for(int j = 0; j < matchedSlots; j++)
	            if(order[j] == i)
	                return;

	        if(order[matchedSlots] == i)
	        {
	            matchedSlots++;
	            // All six positions matched ends the level.
	            if(matchedSlots == order.length)
	            	levelFinished = true;
	        } else
	        {
	            matchedSlots = 0;
	            misses++;
	        }
	        // Marks the screen for redraw, since slot levels repaint only when dirty.
	        dirty = true;
	    }
	    
	    /**
	     * Steps the level 8 cutscene one frame: after the choice, the cursor tracks to
	     * Resources.rowOffsets[selection], the chosen figures change to image 76, and then either
	     * the banner leaves or particle bursts play before the next story.
	     */
	    private void updateCutscene()
	    {
	        EffectManager.getInstance().tick();
	        switch(GameScreen.phase)
	        {
	        case PHASE_SELECT:
	            updateSelection();
	            break;

	        case PHASE_PREPARE:
	            EffectManager.getInstance().startPulse(background, false);
	            EffectManager.getInstance().startTracking(cursor, cursor.x, cursor.y, Resources.rowOffsets[selection], -3);
	            // Phase 5 waits for the tracking to finish and then moves to 6.
	            phase = 5;
	            break;

	        case PHASE_INTRO:
	            EffectManager.getInstance().startTracking(banner, banner.x, banner.y, 300, 3);
	            // Moves the cursor far past the right edge of the 176 px frame drawn by
	            // paintFrame.
	            cursor.x = 1000;
	            phase = 3;
	            break;

	        case PHASE_SHAKE:
	            if(EffectManager.getInstance().isNotTracking())
	                phase = PHASE_COMPLETE;
	            break;

	        case 5:
	            if(EffectManager.getInstance().isNotTracking())
	                phase = 6;
	            break;

	        case 6:
	            EffectManager.getInstance().stopPulse();
	            // Selection 0 changes only playerShadow, 1 only player, and 2 both.
	            if(selection == 1 || selection == 2)
	            {
	                player.setImageId(76);
	                EffectManager.getInstance().addEffect(player, 180);
	            }
	            if(selection == 0 || selection == 2)
	            {
	                playerShadow.setImageId(76);
	                EffectManager.getInstance().addEffect(playerShadow, 180);
	            }
	            if(selection == 2)
	                phase = PHASE_INTRO;
	            else
	                phase = PHASE_TURN;
	            break;

	        case PHASE_TURN:
	            if(EffectManager.getInstance().isEffectsIdle())
	            {
	                // One particle burst plays per idle moment until countdown, which starts at
	                // 10, reaches zero.
	                countdown--;
	                if(countdown == 0)
	                    phase = PHASE_COMPLETE;
	                else
	                    EffectManager.getInstance().spawnParticles(cursor.x - 10, cursor.y);
	            }
	            break;

	        case PHASE_COMPLETE:
	            level++;
	            gameState = 0;
	            // Returns without a repaint because gameState 0 hands the next frame to
	            // showStory.
	            return;
	        }
	        refreshScreen();
	    }

	    /**
	     * Action 0 moves the selection forward and 2 moves it back, wrapping in 0..2, so (3 + 0 -
	     * 1) % 3 = 2; action 4 confirms.
	     */
	    private void updateSelection()
	    {
	        switch(canvas.lastAction)
	        {
	        case 0:
	            selection = (selection + 1) % 3;
	            break;

	        case 2:
	            selection = (3 + selection - 1) % 3;
	            break;

	        case 4:
	            phase = PHASE_PREPARE;
	            break;
	        }
	        canvas.resetAction();
	    }

	    /**
	     * Dispatches one frame by level: catch levels run update, levels 3 and 6 also flip blink
	     * every 500 ms, slot levels handle keys and repaint only when dirty, and level 8 runs the
	     * cutscene.
	     */
	    private void updateState(int i)
	    {
	        switch(i)
	        {
	        default:
	            break;

	        case 0:
	        case 2:
	        case 5:
	        case 7:
	            update();
	            break;

	        case 3:
	        case 6:
	            if(System.currentTimeMillis() - timer >= 500L)
	            {
	                blink = !blink;
	                timer = System.currentTimeMillis();
	            }
	            update();
	            break;

	        case 1:
	        case 4:
	            handleSlotKeys();
	            if(dirty)
	            {
	                refreshScreen();
	                dirty = false;
	            }
	            if(levelFinished)
	            {
	                finishLevel();
	                // Returns right after finishLevel, which has already set gameState for the
	                // next frame.
	                return;
	            }
	            break;

	        case 8:
	            updateCutscene();
	            break;
	        }
	    }
	    
	    /**
	     * Draws the catch levels: levels 3 and 6 show the image meter, and levels 0, 2 and 7 show
	     * a power bar 70 px wide centred at x 55.
	     */
	    private static void paintPlaying(Graphics g)
	    {
	        paintFrame(g, Resources.getInstance().getOverlayImage(1), false);
	        paintHud(g);
	        switch(level)
	        {
	        case 3:
	        case 6:
	            paintMeter(g);
	            break;

	        case 0:
	        case 2:
	        case 7:
	            drawBar(g, 55, 25, 70, 6, power, true);
	            break;
	        }
	    }
	    
	    private static void paintStage(Graphics g)
	    {
	        // Text 17 followed by the miss count.
	        String s = Resources.getText(17) + String.valueOf(misses);
	        paintSlots(g);
	        // Progress is matchedSlots * 100 / 6, so 3 matched slots draw a half-filled bar.
	        drawBar(g, canvas.getWidth() / 2, (canvas.getHeight() - 40) - 10, 100, 6, (matchedSlots * 100) / order.length, true);
	        TextRenderer.drawText(g, s, canvas.getWidth() / 2, ((canvas.getHeight() - 40) - 10) - 10, Graphics.HCENTER | Graphics.VCENTER);
	        g.drawImage(Resources.getInstance().getStageImage(hintIcon, 0), 20, canvas.getHeight() - 50, Graphics.HCENTER | Graphics.VCENTER);
	    }
	    
	    private static void paintTimer(Graphics g)
	    {
	        paintFrame(g, Resources.getInstance().getOverlayImage(1), false);
	        paintHud(g);
	        // Minutes and seconds without zero padding: 65000 ms shows as 1:5.
	        String s = String.valueOf(timer / 60000L) + ":" + String.valueOf((timer / 1000L) % 60L);
	        TextRenderer.drawText(g, s, 15, 30, Graphics.TOP | Graphics.LEFT);
	    }
	    
	    /**
	     * Draws the level 8 scene: sky and ground fills, fixed scenery, the banner, a marker below
	     * and above the selected figure while selecting, the three figures with shadows, and the
	     * effects on top.
	     */
	    private static void paintMap(Graphics g)
	    {
	        paintFrame(g, null, false);
	        TextRenderer.drawText(g, Resources.getText(20 + level), canvas.getWidth() / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
	        g.setColor(0x76d1ff);
	        g.fillRect(5, 20, 166, 90);
	        g.setColor(0x245601);
	        g.fillRect(5, 110, 166, 64);
	        g.drawImage(Resources.getInstance().getStageImage(71, 0), 50, 40, Graphics.HCENTER | Graphics.VCENTER);
	        g.drawImage(Resources.getInstance().getStageImage(71, 0), 120, 60, Graphics.HCENTER | Graphics.VCENTER);
	        g.drawImage(Resources.getInstance().getStageImage(72, 0), 140, 40, Graphics.HCENTER | Graphics.VCENTER);
	        banner.draw(g);
	        if(phase == PHASE_SELECT)
	        {
	            int i = 0;
	            int j = 0;
	            switch(selection)
	            {
	            case 0:
	                i = 25;
	                j = 100;
	                break;

	            case 1:
	                i = 83;
	                j = 100;
	                break;

	            case 2:
	                i = 140;
	                j = 100;
	                break;
	            }
	            g.drawImage(Resources.getInstance().getStageImage(74, 0), i, j + 33, Graphics.HCENTER | Graphics.VCENTER);
	            g.drawImage(Resources.getInstance().getScreenImage(2), i, j - 30, Graphics.HCENTER | Graphics.VCENTER);
	        }
	        paintSprite(g, player, 7);
	        paintSprite(g, playerShadow, 7);
	        // The cursor's shadow image comes from background's imageId, which startLevel sets to
	        // 0.
	        paintSprite(g, cursor, background.imageId);
	        if(phase == PHASE_SELECT)
	        {
	            g.drawImage(Resources.getInstance().getStageImage(39, 0), 25, 83, Graphics.HCENTER | Graphics.VCENTER);
	            g.drawImage(Resources.getInstance().getStageImage(44, 0), 83, 83, Graphics.HCENTER | Graphics.VCENTER);
	            g.drawImage(Resources.getInstance().getStageImage(73, 0), 140, 83, Graphics.HCENTER | Graphics.VCENTER);
	        }
	        EffectManager.getInstance().paint(g);
	    }
	    
	    /**
	     * j counts correct catches from power / 19, and the capped power of 100 counts as 6. Piece
	     * k shows lit image 52 + k when k < j, or when k == j while blink is on, so the next piece
	     * due blinks; otherwise it shows dim image 58 + k.
	     */
	    private static void paintMeter(Graphics g)
	    {
	        int j = power / 19;
	        if(power == 100)
	            j++;
	        int k = j <= 0 && (j != 0 || !blink) ? 58 : 52;
	        g.drawImage(Resources.getInstance().getStageImage(k, 0), 15, 110, Graphics.HCENTER | Graphics.VCENTER);
	        k = j <= 1 && (j != 1 || !blink) ? 59 : 53;
	        g.drawImage(Resources.getInstance().getStageImage(k, 0), 35, 110, Graphics.HCENTER | Graphics.VCENTER);
	        // Pieces 2 to 5 stack upward from 5 px above the first row, each placed by the height
	        // of the previous image plus 5 px.
	        int i1 = (110 - 5) - Resources.getInstance().getStageImage(52, 0).getHeight();
	        for(int i = 54; i <= 57; i++)
	        {
	            int l = i;
	            if(j <= i - 52 && (j != i - 52 || !blink))
	                l = (58 + i) - 52;
	            g.drawImage(Resources.getInstance().getStageImage(l, 0), 25, i1, Graphics.HCENTER | Graphics.VCENTER);
	            i1 -= Resources.getInstance().getStageImage(l, 0).getHeight();
	            i1 -= 5;
	        }
	    }
	    
	    /**
	     * Runs on the game thread and blocks: it shows the two story texts for the level as one
	     * list of lines, loads the stage while canvas.loading is set, then loops on input until
	     * action 4.
	     */
	    private void showStory(int id)
	    {
	        Resources.getInstance().loadScreen(id);
	        String s = Resources.getText(30 + id * 2);
	        lines = TextRenderer.wrapToWidth(s, 100, 101);
	        s = Resources.getText(30 + id * 2 + 1);
	        String fulllines[] = TextRenderer.wrapToWidth(s, 100, 101);
	        // The texts 30 + 2*id and 31 + 2*id are wrapped separately and joined, the first
	        // text's lines coming first.
	        String tempLines[] = new String[fulllines.length + lines.length];
	        int i;
	        for(i = 0; i < lines.length; i++)
	            tempLines[i] = lines[i];
	        
	        for(i = lines.length; i < lines.length + fulllines.length; i++)
	        	tempLines[i] = fulllines[i - lines.length];
	        
	        lines = tempLines;
	        scrollOffset = 0;
	        pageSize = 10;
	        lineCount = lines.length;
	        canScrollUp = false;
	        canScrollDown = false;
	        showHint = false;
	        GameCanvas.requestRedraw();
	        refreshScreen();
	        if(GameScreen.level < 9)
	        {
	            GameScreen.canvas.loading = true;
	            Resources.getInstance().loadStage(id);
	            GameScreen.canvas.loading = false;
	        }
	        showHint = true;
	        // Scrolling down is offered only when the text is longer than the 10-line page; with
	        // 14 lines it stops at offset 4.
	        if(pageSize < lineCount)
	            canScrollDown = true;
	        else
	            canScrollDown = false;
	        refreshScreen();
	        canvas.resetAction();
	        do
	        {
	            switch(canvas.lastAction)
	            {
	            case 3:
	                if(canScrollDown)
	                {
	                	scrollOffset++;
	                    if(scrollOffset > 0)
	                    	canScrollUp = true;
	                    if(scrollOffset + pageSize == lineCount)
	                    	canScrollDown = false;
	                }
	                canvas.resetAction();
	                refreshScreen();
	                break;

	            case 4:
	                System.out.println("level=" + level);
	                // Below level 9, confirming moves to level setup; from level 9 on the saved
	                // level goes back to 0, the loop stops and control returns to the menu.
	                if(level < 9)
	                {
	                    gameState = 1;
	                    return;
	                }
	                listener.saveLevel(0);
	                running = false;
	                Resources.getInstance().unloadStage();
	                System.gc();
	                Resources.getInstance().loadSelect(true);
	                GameScreen.canvas.loading = false;
	                listener.resume();
	                return;

	            case 1:
	                if(canScrollUp)
	                {
	                	scrollOffset--;
	                    if(scrollOffset == 0)
	                    	canScrollUp = false;
	                    if(scrollOffset + pageSize < lineCount)
	                    	canScrollDown = true;
	                }
	                canvas.resetAction();
	                refreshScreen();
	                break;
	            }
	            yield();
	        } while(true);
	    }
	    
	    /**
	     * Draws the screen frame: top and bottom images, 5 px black side columns at x 0 and 171,
	     * an optional image inset at x 6, and an outline 166 px wide from x 5.
	     */
	    public static final void paintFrame(Graphics g, Image image, boolean flag)
	    {
	        int frameTop = Resources.getInstance().getScreenImage(0).getHeight();
	        g.drawImage(Resources.getInstance().getScreenImage(0), 0, 0, Graphics.TOP | Graphics.LEFT);
	        g.drawImage(Resources.getInstance().getScreenImage(1), 0, 175, Graphics.TOP | Graphics.LEFT);
	        g.setColor(0);
	        g.fillRect(0, frameTop, 5, 156);
	        g.fillRect(171, frameTop, 5, 156);
	        if(image != null)
	            g.drawImage(image, 6, frameTop + 1, Graphics.TOP | Graphics.LEFT);
	        g.setColor(0xfffffff);
	        g.drawRect(5, frameTop, 166, 155);
	    }
	    
	    /**
	     * Draws a story page: arrows for the scroll flags, up to pageSize lines spaced 8 px from y
	     * 60, the stage background, and the hint text once loading is done.
	     */
	    private static void paintMenu(Graphics g)
	    {
	        paintFrame(g, Resources.getInstance().getScreenImage(6), true);
	        TextRenderer.drawText(g, Resources.getText(20 + level), canvas.getWidth() / 2, 10, Graphics.HCENTER | Graphics.VCENTER);
	        if(canScrollUp)
	            g.drawImage(Resources.getInstance().getScreenImage(3), canvas.getWidth() / 2, 40, Graphics.HCENTER | Graphics.VCENTER);
	        if(canScrollDown)
	            g.drawImage(Resources.getInstance().getScreenImage(2), canvas.getWidth() / 2, canvas.getHeight() - 40, Graphics.HCENTER | Graphics.VCENTER);
	        for(int i = scrollOffset; i < scrollOffset + pageSize && i < lineCount; i++)
	            TextRenderer.drawText(g, lines[i], canvas.getWidth() / 2, 60 + (i - scrollOffset) * 8, Graphics.HCENTER | Graphics.VCENTER);

	        g.drawImage(Resources.getInstance().getStageBackground(), 20, 40, Graphics.HCENTER | Graphics.VCENTER);
	        if(showHint)
	            TextRenderer.drawTextFont(g, Resources.getText(16), canvas.getWidth() / 2, canvas.getHeight() - 40, Graphics.HCENTER | Graphics.VCENTER, 101);
	    }
	    
	    /**
	     * Compares the squared distance against r1*r1 + r2*r2; with dx 3, dy 4, r1 3 and r2 4 both
	     * sides are 25, which counts as a hit.
	     */
	    private boolean inCircle(int x1, int y1, int r1, int x2, int y2, int r2)
	    {
	        int dx = x1 - x2;
	        int dy = y1 - y2;
	        if(dx * dx + dy * dy <= r1 * r1 + r2 * r2)
	        {
	            return true;
	        } else
	        {
	            return false;
	        }
	    }
	    
	    /**
	     * Draws the current game state; exceptions are printed here and do not leave this method.
	     */
	    public static final void paint(Graphics g)
	    {
	        try
	        {
	            if(needsClear)
	            {
	                // The whole canvas is filled only after needsClear is set, which start and
	                // startLevel do.
	                canvas.fillScreen(g, 0x511f02);
	                needsClear = false;
	            }
	            switch(gameState)
	            {
	            case 0:
	                paintMenu(g);
	                break;

	            case 2:
	                switch(level)
	                {
	                case 0:
	                case 2:
	                case 3:
	                case 6:
	                case 7:
	                    paintPlaying(g);
	                    break;

	                case 1:
	                case 4:
	                    paintStage(g);
	                    break;

	                case 5:
	                	paintTimer(g);
	                    break;
	                case 8:
	                    paintMap(g);
	                    break;
	                }
	                break;

	            case 3:
	                paintDialog(g);
	                break;
	            }
	        }
	        catch(Exception exception)
	        {
	            exception.printStackTrace();
	        }
	    }
	    
	    /**
	     * Shows text 19 when gameWon is set and text 18 otherwise, in a rounded box 4 px wider
	     * than the text and centred on the canvas.
	     */
	    private static void paintDialog(Graphics g)
	    {
	        String s;
	        if(gameWon)
	            s = Resources.getText(19);
	        else
	            s = Resources.getText(18);
	        int i = TextRenderer.measureWidth(s, 101);
	        g.setColor(0x092161);
	        g.fillRoundRect(canvas.getWidth() / 2 - i / 2 - 2, canvas.getHeight() / 2 - 30, i + 4, 30, 20, 20);
	        TextRenderer.drawText(g, s, canvas.getWidth() / 2, canvas.getHeight() / 2 - 15, Graphics.HCENTER | Graphics.VCENTER);
	    }
	    
	    /**
	     * Under MIDP, serviceRepaints blocks until the pending paint has run, so callers continue
	     * only after the frame is drawn.
	     */
	    public static final void repaintCanvas(GameCanvas canvas, Thread thread)
	    {
	        canvas.repaint();
	        canvas.serviceRepaints();
	    }
	    
	    public static final void refreshScreen()
	    {
	    	repaintCanvas(canvas, instance);
	    }
	    
	    /**
	     * Centres the lines around y 104 at x 88: with 3 lines and a metric of 10 they land at y
	     * 99, 110 and 121.
	     */
	    public static final void paintLines(Graphics g, String[] strings)
	    {
	        int i = TextRenderer.getMetric(101);
	        for (int j = 0; j < strings.length; ++j)
	        {
	        	TextRenderer.drawText(g, strings[j], 88, 
	        			(110 - 6) - (strings.length / 2) * i + j * (i + 1) + (i / 2), Graphics.HCENTER | Graphics.VCENTER);
	        }
	    }
	    
	    /**
	     * Stops the loop, stops music, swaps the stage for the select screen while canvas.loading
	     * is set, and hands control to the pause menu; the thread stays alive and start() resumes
	     * it.
	     */
	    public final void pauseGame()
	    {
	        running = false;
	        canvas.loading = true;
	        if(soundEnabled)
	        	Resources.getInstance().stopMusic();
	        Resources.getInstance().unloadStage();
	        System.gc();
	        Resources.getInstance().loadSelect(true);
	        canvas.loading = false;
	        GameCanvas.requestRedraw();
	        exitGame();
	    }
	    
	    /**
	     * Shows the result dialog for one second with sound 3 when won or 2 otherwise, then
	     * unloads the stage. A non-won level below 9 advances; a won level stays the same. Either
	     * way the level is saved and its story is shown next, while a non-won level from 9 on
	     * leaves gameState at 3.
	     */
	    private void finishLevel()
	    {
	        gameState = 3;
	        levelFinished = false;
	        if(soundEnabled)
	        {
	            if(gameWon)
	            	Resources.getInstance().playSound(3);
	            else
	            	Resources.getInstance().playSound(2);
	        }
	        refreshScreen();
	        try
	        {
	            Thread.sleep(1000L);
	        }
	        catch(Exception ignored) {}
	        canvas.resetAction();
	        Resources.getInstance().unloadStage();
	        if(level < 9 || gameWon)
	        {
	            if(!gameWon)
	                level++;
	            listener.saveLevel(level);
	            gameState = 0;
	        }
	        gameWon = false;
	    }
	    
	    private void exitGame()
	    {
	        listener.showPauseMenu();
	    }
	    
	    /**
	     * Only stores the level; start() or the next story screen loads it.
	     */
	    public final void setLevel(int p)
	    {
	        level = p;
	    }
	    
	    public static final void paintLoading(Graphics g, int done, int total)
	    {
	        // Draws the label text above a 92 px bar at done * 100 / total percent, so 3 of 12
	        // shows 25.
	        TextRenderer.drawText(g, "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430...", canvas.getWidth() / 2, 
	        		canvas.getHeight() - 20 - 6, Graphics.HCENTER | Graphics.VCENTER);
	        drawBar(g, canvas.getWidth() / 2, canvas.getHeight() - 20, 92, 6, (done * 100) / total, true);
	    }
	    
	    /**
	     * The first call starts the thread at the story screen; later calls reload the current
	     * level's stage and repaint, keeping the current gameState. running is set last, so the
	     * loop resumes only after loading.
	     */
	    public final void start()
	    {
	    	canvas.setCurrentScene(null);
	    	needsClear = true;
	        canvas.resetAction();
	        if(!isAlive())
	        {
	            gameState = 0;
	            super.start();
	        } else
	        {
	        	canvas.loading = true;
	            Resources.getInstance().loadStage(level);
	            canvas.loading = false;
	            refreshScreen();
	        }
	        running = true;
	    }
    
    /**
     * The second cursor image in level 5; power refills once when the cursor first switches to it.
     */
    private static final int PULSE_GFX = 69;

    /**
     * Checked before every sound call in this class.
     */
    public boolean soundEnabled = true;
    
    /**
     * Receives saveLevel, resume and showPauseMenu calls.
     */
    private MenuScreen listener = null;

    private NRKMidlet midlet = null;

    private static GameScreen instance;
    
    /**
     * Gates the inner frame loop in run; pauseGame clears it and start sets it.
     */
    private boolean running = true;

    /**
     * 0 story screen, 1 level setup, 2 playing, 3 result dialog.
     */
    private static int gameState;

    /**
     * Set when power hits 100, when all slots are matched or when the level 5 timer runs out;
     * finishLevel clears it.
     */
    private boolean levelFinished;
    
    /**
     * Set only by the sweep in level 5, and read by onHit's callers, paintDialog and finishLevel.
     */
    private static boolean gameWon;
    
    /**
     * Cutscene phases; phases 5 and 6 are written as plain numbers in updateCutscene.
     */
    private static final int PHASE_SELECT = 0;
    
    private static final int PHASE_PREPARE = 1;

    private static final int PHASE_INTRO = 2;

    private static final int PHASE_SHAKE = 3;

    private static final int PHASE_TURN = 7;

    private static final int PHASE_COMPLETE = 8;

    private static TimedEffect player;
    
    private boolean redrawPending;

    private boolean moving;
    
    private boolean movingForward;
    
    /**
     * Kept in 0..100 by onHit; in level 5 the sweep spends it instead.
     */
    private static int power;
    
    private long nextEventTime;
    
    /**
     * A timestamp for blinking in levels 3 and 6, and the remaining time in ms in level 5.
     */
    private static long timer;
    
    private int spawnStart;

    private int spawnCount;

    private int spawnStep;

    /**
     * Level 5 items that passed the player and wait for the sweep; capacity 20, as for
     * activeItems.
     */
    private static TimedEffect queuedItems[];

    private static TimedEffect activeItems[];

    private static int activeCount;

    private static int queuedCount;

    /**
     * The sweeping cursor in level 5 and the third figure in level 8.
     */
    private static TimedEffect cursor;

    private static boolean blink;

    private static String labels[];

    private static TimedEffect slots[];

    /**
     * A permutation of slot indices; order[i] is the slot expected at position i.
     */
    private static int order[];

    /**
     * Number of leading positions of order matched so far, 0..6.
     */
    private static int matchedSlots;
    
    private boolean dirty;
    
    private static int misses;
    
    /**
     * Image id shown beside the slot puzzle: 22 in level 1 and 28 in level 4.
     */
    private static int hintIcon;
    
    private int countdown;
    
    /**
     * Chosen figure in level 8, 0..2.
     */
    private static int selection;
    
    private static int phase;
    
    /**
     * Pulsed in the cutscene, and its imageId is the cursor's shadow image in paintMap.
     */
    private static TimedEffect background;
    
    private static TimedEffect banner;
    
    /**
     * Last action handled by update; -1 at level start forces the first handling.
     */
    private int lastKey;
    
    private int fps = 20;
    
    /**
     * 50 ms at 20 fps, the minimum length of one loop iteration.
     */
    private int frameDelay = 1000 / fps;
    
    /**
     * Story lines with scroll state: scrollOffset is the first visible line, pageSize lines fit
     * per page, lineCount is the total.
     */
    private static String lines[];
    
    private static int scrollOffset;
    
    private static int pageSize;
    
    private static int lineCount;
    
    private static boolean canScrollUp;
    
    private static boolean canScrollDown;

    private static boolean showHint;
    
    /**
     * Requests a one-time full fill before the next paint.
     */
    private static boolean needsClear;

    /**
     * The player's shadow sprite, whose imageId is drawn under the player, and the second figure
     * in level 8.
     */
    private static TimedEffect playerShadow;

    /**
     * Time of the last level 5 timer update.
     */
    private long lastUpdateTime;

    /**
     * Creates the fixed pools: 20 entries each for active and queued items, and 6 for slots, order
     * and labels.
     */
    static 
	{
	    RANDOM = new Random(System.currentTimeMillis());
	    canvas = null;
	    level = 0;
	    instance = null;
	    player = new TimedEffect();
	    playerShadow = new TimedEffect();
	    queuedItems = new TimedEffect[20];
	    activeItems = new TimedEffect[20];
	    cursor = new TimedEffect();
	    labels = new String[6];
	    slots = new TimedEffect[6];
	    order = new int[6];
	    phase = 0;
	    background = new TimedEffect();
	    banner = new TimedEffect();
	    needsClear = true;
	    gameState = 0;
	}
}
