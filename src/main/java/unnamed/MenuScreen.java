package unnamed;

import game.NRKMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * This class implements a menu and creating a GameScreen.
 * This class holds information about current level.
 */
public final class MenuScreen implements Runnable {
	// Game started
	private GameScreen gameScreen = null;
	
	// Is game paused
	private boolean paused = false;
	
	// Has music of game turned on
	private static boolean soundOn = true;
	
	/*
	 * States:
	 * 0	menu items
	 * 1	item with hints
	 * 3	loading screen
	 * 4	splash
	 */
	private int state = 3;
	
	// Names of menu items
	private String[] items;
	
	// Hints for menu
	private String[] hints;
	
	// Selected menu item
	private int selected;
		
	// Action corresponding to the first level menu
	private int action;

	// Object of MIDlet and the canvas on which the menu is displayed
	private NRKMidlet midlet = null;
	private GameCanvas canvas = null;
		
	// Thread
	private Thread thread;
			
	// Game settings
	private GameSettings settings;

	// current step for item-selecting menu
	private int step;
	
	// when current state began
	private long stateTime;	
	
	// if thread must work
	private boolean running = true;
	
	/**
	 * Creates a menu.
	 *
	 * @param midlet NRKMIDlet object, which calls menu
	 * @param canvas canvas where the menu is drawn
	 */
	public MenuScreen(NRKMidlet midlet, GameCanvas canvas) {
		hints = null;
		selected = 0;

		this.canvas = canvas;
		// Registering before the thread starts lets the canvas route paints and keys here from the
		// first frame.
		canvas.setCurrentScene(this);
		Resources.getInstance().loadMenu();                
		Resources.getInstance().loadScreen(0);
		Resources.getInstance().loadSelect(false);
		// If settings fail to load, settings stays null, soundOn keeps its default of true and the
		// menus offer no continue.
		try {
			settings = new GameSettings();
			soundOn = settings.soundEnabled;
		} catch (Exception e) {
		}

		if (soundOn == true) {
			Resources.getInstance().playMusic();
		}
		thread = new Thread(this);
		thread.start();
		// The thread never uses midlet, so assigning it after start() is sufficient.
		this.midlet = midlet;
	}
	
		
/**
	 * Performs an action  as a response to the command of the Select.
	 */
	private void handleFire(int key) {
		//select item menu, we go to next step
		if (action == 2 && step < 1) {			
			// step counts hint pages: fire on page 0 shows page 1, and fire on page 1 returns to
			// the main or pause menu.
			step++;
			advanceStep();
		} else {		
			if (!paused) {
				buildMenu();
			} else {
				showPauseMenu();
			}
		}
	}
	
	/**
	 * Handles keys in the main menu.
	 *
	 * @param key code of key
	 */
	private void handleNavKey(int key) {
		// Handles navigation first
		if (!moveSelection(key)) {				
			switch (key) {
			case 4:
			case 12:
			case 14:
				// With no saved level the main menu has one item fewer (3 names instead of 4), so
				// the index is shifted by one to reach the same actions, e.g. index 0 becomes
				// action 1 (new game).
				if((settings == null || settings.score <= 0) && !paused){
                                    performAction(selected + 1);
                                }
                                else{
                                    performAction(selected);
                                }
				break;
			case 13:
			// These keys exit the application directly through action 4.
			case 15:
				performAction(4);
			}
		}		
	}
	
	private boolean moveSelection(int key) {
		switch (key) {
		case 3:
			// Wraps around, e.g. with 3 items a selection of 2 becomes 0.
			selected = (selected + 1) % items.length;
			return true;
		case Canvas.UP:
			// Moving up from the first item wraps to the last.
			if (selected == 0) {
				selected = items.length - 1;
			} else {
				selected--;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Calls an action corresponding to the selected level of menu.
	 *
	 * @param choice selected level of menu
	 */
	private void performAction(int choice) {
		switch (choice) {
		case 0:
			if (paused) {
				// Resuming reuses the paused game screen; the sound flag is copied because it may
				// have been toggled in the menu.
				gameScreen.soundEnabled = soundOn;
				if (soundOn == true) {
					Resources.getInstance().stopMusic();
				}
				Resources.getInstance().unloadSelect();
				gameScreen.start();
			} else {
				startGameScreen(settings.score);
			}
			break;
		case 1:
			// The level is saved as 0 before the new game begins.
			saveLevel(0);
			startGameScreen(0);
			break;
		case 3:
			step = 0;
			advanceStep();
			break;
		case 2:
			soundOn = !soundOn;
			try {
				settings.soundEnabled = soundOn;
				settings.save();
			} catch (Exception e) {
			}
			if (soundOn) {
				Resources.getInstance().playMusic();
				// The sound item is always second from the end in every menu list; its label shows
				// the new state.
				items[items.length - 2] = Resources.getText(2);
			} else {
				items[items.length - 2] = Resources.getText(4); 
				Resources.getInstance().stopMusic();
			}
			canvas.repaint();
			break;
		case 4:
			try {
				// Settings are closed before the application is destroyed.
				settings.close();
			} catch (Exception e) {
			}
			Resources.getInstance().stopMusic();
			midlet.destroyApp(true);
			midlet.notifyDestroyed();
			break;
		}
	}
	
	private void startGameScreen(int level) {		
		gameScreen = new GameScreen(midlet, this, canvas); 
		midlet.setGame(gameScreen);
		paused = false;
		gameScreen.setLevel(level);
		gameScreen.soundEnabled = soundOn;
		
		if (soundOn == true) {
			Resources.getInstance().stopMusic();
		}
		
		Resources.getInstance().unloadSelect();
		// Collecting after releasing menu resources frees memory before the game screen loads its
		// own.
		System.gc();
		gameScreen.start();
	}
	
	/**
	 * This method implements a thread
	 * It displays messages on the canvas, after that it creates main menu
	 */
	public final void run() {
		// Busy-waits until the canvas is visible so the first paint reaches the screen.
		while (!canvas.isShown()) {			
			Thread.yield();
		}
		stateTime = System.currentTimeMillis();
		GameCanvas.requestRedraw();
		canvas.repaint();
		canvas.serviceRepaints();
		while (running) {
			// Each screen is shown for 2500 ms: loading screen (3), then splash (4), then the
			// menu. The loop spins without sleeping.
			if (System.currentTimeMillis() - stateTime > 2500) {
				if (4 == state) {
					
					// Clearing running ends this loop and lets handleKey process keys.
					running = false;
					Resources.getInstance().loadMenu();
					buildMenu();
				} else {
					stateTime = System.currentTimeMillis();
					state = 4;
					GameCanvas.requestRedraw();
					canvas.repaint();
					canvas.serviceRepaints();
				}
			}
		}
		
	}
	
	/**
	 * Returns a height of menu.
	 *
	 * @return height of menu
	 */
	public final int getHeight() {		
		// Layout uses a fixed 176 x 208 area whatever the canvas size.
		return 208;
	}
	
	/**
	 * Returns a width of menu.
	 *
	 * @return width of menu
	 */
	public final int getWidth() {		
		return 176;
	}
		
	private void setItems(String[] strings, int action) {		
		state = 0; // items
		items = strings;
		selected = 0;
		this.action = action;

		GameCanvas.requestRedraw();
		canvas.repaint();
	}
	
	public final void advanceStep() {
		String[] names = null;
		switch (step) {
		case 0:

			names = Resources.getTextRange(3, 1);
			hints = Resources.getTextRange(7, 8);
			break;
		case 1:
			names = Resources.getTextRange(3, 1);
			hints = Resources.getTextRange(50, 11);
			break;
		}
		setItems(names, 2);
		// setItems sets state 0, so state 1 is set afterwards to paint hint pages and route keys
		// to handleFire.
		state = 1;
		GameCanvas.requestRedraw();
		canvas.repaint();
	}
		
	public final void buildMenu() {
		String[] names;
		if(settings != null && settings.score > 0){
			names = Resources.getTextRange(0, 4);
		}
		else{
			names = Resources.getTextRange(1, 3);                        
		}
		
		if (soundOn == true) {
			names[names.length - 2] = Resources.getText(2);			
		} else {
			names[names.length - 2] = Resources.getText(4);			
		}
		setItems( names, 0);
	}
	
	public final void showPauseMenu() {
		canvas.setCurrentScene(this);		
		paused = true;		
		String[] names;
		names = Resources.getTextRange(0, 4);
		if (soundOn == true) {
			names[names.length - 2] = Resources.getText(2);			
		} else {
			names[names.length - 2] = Resources.getText(4);			
		}
		setItems( names, 0);
	}
	
	public final void resume() {
		canvas.resetAction();
		canvas.setCurrentScene(this);
		paused = false;
		hints = new String[10];
		if (soundOn) {
			Resources.getInstance().playMusic();
		}
		buildMenu();					
		GameCanvas.requestRedraw();
		canvas.repaint();
	}	
	
	public final void saveLevel(int level) {
		try {
			settings.score = level;
			settings.save();
		} catch (Exception e) {
		}	
	}
	
	public final void paint(Graphics g) {		
		switch (state) {
		case 0: 
			paintMain(g);
			break;
		case 1: 
			paintItems(g);
			break;
		case 3:
			int logoHeight = Resources.getInstance().getMenuImage(0).getHeight()
					+ Resources.getInstance().getMenuImage(1).getHeight();
			
			g.setColor(0x00FFFFFF);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.drawImage(Resources.getInstance().getMenuImage(0), getWidth() / 2, getHeight(),
					g.BOTTOM | g.HCENTER);
			g.drawImage(Resources.getInstance().getMenuImage(1), getWidth() / 2, 0, g.TOP
					| g.HCENTER);
			
			break;
		case 4: 
			g.drawImage(Resources.getInstance().getMenuImage(2), 0, 0, g.TOP | g.LEFT);
			break;
		}
	}
	
	/**
	 * Handles pressing a key.
	 *
	 * @param key keycode
	 */
	public final void handleKey(int key) {	
		// Keys are ignored until the splash sequence has finished.
		if (running) {
			return;
		}		
		
		switch (state) {
		case 0: 
			handleMenuKey(key);
			break;
		case 1:
			handleGameKey(key);
			break;
		}
		try {
			if (!(canvas.getCurrentScene() == null)) {
				canvas.repaint();
			}
		} catch (Exception e) {
		}
	}
	
	private void paintMain(Graphics g) {
		final int Y_OFFSET = 15;
		GameScreen.paintFrame(g, (Resources.getInstance().getOverlayImage(0)),
			true);		
		g.drawImage(Resources.getInstance().getSelectImage(1), canvas.getWidth() / 2,
				Y_OFFSET + 5, g.TOP | g.HCENTER);
		// off centres image 2 in the bottom 16 px: its middle lands at 208 - 16 + 8 = 200.
		int off = 8 - (Resources.getInstance().getSelectImage(2)).getHeight() / 2;
		g.drawImage(Resources.getInstance().getSelectImage(2), getWidth() - 3, getHeight() - 16
				+ off, g.TOP | g.RIGHT);
		g.drawImage(Resources.getInstance().getSelectImage(3), 3,
				getHeight() - 16 + off, g.TOP | g.LEFT);
		
		String text;
		for (int i = 0; i < items.length; i++) {
			g.setColor(0x00092161);
			int fontH = 15;
			// Rows are 20 px apart starting at y 100, e.g. item 2 at 140; the box is 130 px wide
			// and centred.
			g.fillRoundRect(getWidth() / 2 - 65, Y_OFFSET + 85 + 20 * i - fontH/2, 130, fontH, 10, 10);
			text = items[i];
			
			TextRenderer.drawText(g, text, getWidth() / 2, Y_OFFSET + 85 + 20
					* i, g.HCENTER | g.VCENTER);
			if (i == selected) {
				// Selection icons sit 3 px outside each edge of the measured text.
				int size = TextRenderer.measureWidth(text, 101);
				
				g.drawImage(Resources.getInstance().getScreenImage(4),
						getWidth() / 2 - size / 2 - 3, Y_OFFSET + 85 + 20 * i,
						Graphics.VCENTER | Graphics.RIGHT);
				
				g.drawImage(Resources.getInstance().getScreenImage(4),
						getWidth() / 2 + size / 2 + 3, Y_OFFSET + 85 + 20 * i,
						Graphics.VCENTER | Graphics.LEFT);				
			}
		}
		g.setColor(0x00000000);
		
	}	
		
	
	private void paintItems(Graphics g) {
		GameScreen.paintFrame(g, (Resources.getInstance().getOverlayImage(0)),
			true);
		
		int th = TextRenderer.getMetric(101);
		
		GameScreen.paintLines(g, hints);
		String msg = items[selected];
		int lineC = items.length;
		if(lineC > 1){
			// Angle brackets are shown only when there is more than one choice.
			msg = "<" + msg + ">";			
		}
		
		TextRenderer.drawText(g, msg, getWidth() / 2, getHeight() - th,
			g.HCENTER | g.VCENTER);
	}
	
	/**
	 * Handles buttons pressing.
	 *
	 * @param keyCode keycode
	 */
	private void handleMenuKey(int keyCode) {
		switch (action) {
		case 0:
			handleNavKey(keyCode);
			break;
		}
	}
	
	/**
	 * Handles buttons pressing.
	 *
	 * @param keyCode keycode
	 */
	private void handleGameKey(int keyCode) {
		switch (action) {
		case 2:
			handleFire(keyCode);
			break;
		}
	}
	
}
