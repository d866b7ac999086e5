import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas: the player and one sprite of each kind with art, repainted about ten times
 * a second from a thread of its own.
 */
public class GameScreen extends Canvas implements Runnable {
    // 有图的种类；6 画在 62x90 的框里，放在最后一格
    public static final int[] KINDS = {0, 1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 15, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 6};
    public Sprite[] sprites = new Sprite[KINDS.length];
    public Thread thread;

    public GameScreen() {
        // Six to a row on the 176x208 screen.
        for (int i = 0; i < KINDS.length; ++i) {
            this.sprites[i] = new Sprite(KINDS[i], i);
            this.sprites[i].posX = 4 + i % 6 * 27;
            this.sprites[i].posY = 4 + i / 6 * 36;
        }
    }

    public void start() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public void stop() {
        this.thread = null;
    }

    public void run() {
        Thread current = Thread.currentThread();
        while (this.thread == current) {
            this.repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics graphics) {
        // Sprite.paint leaves its own clip, so it is reset before clearing.
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i].paint(graphics, 0, 0);
        }
    }
}
