/*
 * Creates the canvas only on the first startApp, then shows it and starts a new repaint thread.
 * pauseApp and destroyApp stop that thread, and a later startApp reuses the same canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏入口：显示游戏画面
 */
public class GameMIDlet extends MIDlet {
    public GameScreen screen;

    protected void startApp() {
        if (this.screen == null) {
            this.screen = new GameScreen();
        }
        Display.getDisplay(this).setCurrent(this.screen);
        this.screen.start();
    }

    protected void pauseApp() {
        this.screen.stop();
    }

    protected void destroyApp(boolean unconditional) {
        this.screen.stop();
    }
}
