import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/**
 * MicroEmulator's headless start runs GameMIDlet, whose canvas repaints its sprites.
 */
public class GameMIDletTest {
    @Test
    public void startShowsTheSpritesAndRepaints() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "GameMIDlet"});
        Thread.sleep(500);
        MIDlet midlet = org.microemu.MIDletBridge.getCurrentMIDlet();
        assertTrue(midlet instanceof GameMIDlet);
        GameScreen screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
        assertEquals(23, screen.sprites.length);
        Sprite npc = screen.sprites[13];
        assertEquals(20, npc.kind);
        int tick = npc.animTick;
        Thread.sleep(1000);
        // the loop's paints advance the walk cycle
        assertTrue(npc.animTick > tick + 3);

        Image image = Image.createImage(176, 208);
        screen.paint(image.getGraphics());
        for (int i = 0; i < screen.sprites.length; ++i) {
            assertNotEquals(0xFFFFFF, SpriteTest.rgb(image, screen.sprites[i].posX + 8, screen.sprites[i].posY + 8));
        }
        // the sprites share static images and flags with the other tests
        screen.stop();
    }
}
