/*
 * Builds the game canvas and the menu screen in its constructor, shows the canvas when started,
 * and forwards pauses to the game screen the menu registers through setGame.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameScreen;
import unnamed.MenuScreen;

/**
 * Midlet class
 * 
 *
 */
public class NRKMidlet extends MIDlet {
	private GameScreen gameScreen = null;	
	private MenuScreen menuScreen = null;
	private GameCanvas gameCanvas = null;
	
	public void setGame(GameScreen gs) {
		this.gameScreen = gs;
	}
	
	public void pauseApp() {		

		// The game screen stays null until the menu starts a game, so a pause before then does
		// nothing.
		if (gameScreen != null) {
			gameScreen.pauseGame();
		}		
	}

	public void destroyApp(boolean condition) {
	}
	
	public NRKMidlet() {	
		gameCanvas = new GameCanvas(this);
		menuScreen = new MenuScreen(this, gameCanvas);		
	}
	
	public void startApp() {
		if (menuScreen != null) {
			Display.getDisplay(this).setCurrent(gameCanvas);
		}
	}

}
