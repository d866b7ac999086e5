/*
 * Runs Sprite, SpriteSheet, SpriteData and GameData.drawFlipped against MicroEmulator's headless
 * Image and Graphics and the shipped resources. One phone is started for the class so images can
 * be created, and most tests paint onto fresh white images and read single pixels back through
 * rgb. Sprites keep their own animation counters and GameData keeps static flags and images, so
 * tests build new sprites and paint until shared flags clear. The number and order of paints in a
 * test is exactly what its assertions count.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Sprite's behaviour as shipped, on MicroEmulator's real Image and Graphics.
 */
public class SpriteTest {
    /**
     * A new mutable MIDP image starts filled with white, so a WHITE pixel means nothing was
     * painted there.
     */
    static final int WHITE = 0xFFFFFF;

    @BeforeClass
    public static void startPhone() {
        // Set before the emulator starts so its AWT side runs without a display; starting it once
        // lets every test create Image and Graphics objects.
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory"});
    }

    /**
     * getRGB returns ARGB, so the alpha byte is masked off to compare against plain 0xRRGGBB
     * constants.
     */
    static int rgb(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    /** Paints the sprite times times, each on a new white 100x100 image, and gives the last. */
    static Image paint(Sprite sprite, int times) {
        Image image = null;
        for (int i = 0; i < times; ++i) {
            // Each sprite.paint call also steps the animation, so times counts animation steps; a
            // fresh image per paint keeps the returned pixels to the last step only.
            image = Image.createImage(100, 100);
            sprite.paint(image.getGraphics(), 0, 0);
        }
        return image;
    }

    @Test
    public void createReadsTheRecordAndSharesTheArt() {
        Sprite npc = new Sprite(21, 3);
        assertEquals("Witch", npc.spriteName);
        assertEquals(2, npc.level);
        assertEquals(40, npc.maxHp);
        assertEquals(40, npc.defense);
        assertEquals(7, npc.attack);
        assertEquals(2, npc.rows);
        assertEquals(3, npc.columns);
        assertEquals(1, npc.speed);
        assertEquals(20, npc.exp);
        assertEquals(10, npc.gold);
        assertEquals(20, npc.hitWidth);
        assertEquals(28, npc.hitHeight);
        // a 72x64 sheet of 3 columns and 2 rows
        assertEquals(24, npc.frameWidth);
        // Worked out, 72 / 3 columns gives the 24-pixel frame width and 64 / 2 rows gives the
        // 32-pixel height.
        assertEquals(32, npc.frameHeight);
        // A second sprite of the same kind gets the very same Image object, so the art is loaded
        // once and shared; frames[1] is the 48-pixel-wide second image of the pack.
        assertSame(npc.frames[1], new Sprite(21, 4).frames[1]);
        assertEquals(48, npc.frames[1].getWidth());
        assertTrue(npc.ready);
    }

    @Test
    public void playerPlaysItsSequenceFlashesAndHoldsDuringSkill() {
        Sprite man = new Sprite(0, 0);
        // sequence 6 of zy.dat: frame 0 then frame 1 (one pixel right and down), each held 2 paints
        Image image = paint(man, 1);
        // The first paint shows frame 0 at the origin and leaves (0, 28) white.
        assertEquals(0x1414A0, rgb(image, 0, 0));
        assertEquals(WHITE, rgb(image, 0, 28));
        // The second paint still holds frame 0, so only the third shows frame 1, which colours (1,
        // 1) and no longer (0, 0).
        paint(man, 1);
        image = paint(man, 1);
        assertEquals(WHITE, rgb(image, 0, 0));
        assertEquals(0x1414A0, rgb(image, 1, 1));
        assertFalse(man.animEnded);
        // The fourth paint completes the two-frame sequence, so frameIndex wraps to 0 and
        // animEnded becomes true.
        paint(man, 1);
        assertEquals(0, man.frameIndex);
        assertTrue(man.animEnded);

        // the 24x24 hit image shows right of the 17-pixel figure
        man.shakeTimer = 8;
        assertEquals(0xFF0000, rgb(paint(man, 1), 20, 0));
        assertTrue(GameData.hitFlash);
        // Four more paints run out the flash: the next one leaves (20, 0) white and clears
        // hitFlash, which GameData shares with every sprite.
        paint(man, 4);
        assertEquals(WHITE, rgb(paint(man, 1), 20, 0));
        assertFalse(GameData.hitFlash);

        GameData.skillActive = true;
        // One Graphics is reused so the clip that Sprite.paint leaves behind can be read
        // afterwards: with the sprite drawn at 60, 60, the clip spans 126 pixels starting at x 25.
        Image skill = Image.createImage(200, 200);
        Graphics graphics = skill.getGraphics();
        for (int i = 0; i < 8; ++i) {
            man.paint(graphics, 60, 60);
        }
        assertEquals(126, graphics.getClipWidth());
        assertEquals(25, graphics.getClipX());
        assertTrue(GameData.skillActive);
        // The ninth paint ends the skill: skillActive is cleared, frameIndex hasn't moved, and
        // skillOffset is back at its initial -8.
        int frame = man.frameIndex;
        man.paint(graphics, 60, 60);
        assertFalse(GameData.skillActive);
        assertEquals(frame, man.frameIndex);
        assertEquals(-8, GameData.skillOffset);
    }

    @Test
    public void sceneryDrawsItsCellAndAdvancesColumns() {
        int[] kinds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 15, 19};
        for (int i = 0; i < kinds.length; ++i) {
            // Each kind must reach its cell's bottom-right pixel but leave column width white, so
            // a paint stays within one cell; kind 6 is checked against the 62x90 box instead of
            // its frame size.
            Sprite sprite = new Sprite(kinds[i], i);
            Image image = paint(sprite, 1);
            int width = kinds[i] == 6 ? 62 : sprite.frameWidth;
            int height = kinds[i] == 6 ? 90 : sprite.frameHeight;
            assertNotEquals("kind " + kinds[i], WHITE, rgb(image, width - 1, height - 1));
            assertEquals("kind " + kinds[i], WHITE, rgb(image, width, 0));
        }
        // Kinds step animTick at different rates: three paints of kind 9 leave it at 1, eight
        // paints of kind 3 leave it at 0, and eighteen bring kind 3 to 2.
        Sprite spark = new Sprite(9, 0);
        paint(spark, 3);
        assertEquals(1, spark.animTick);
        Sprite fire = new Sprite(3, 0);
        paint(fire, 8);
        assertEquals(0, fire.animTick);
        // the third column of a 3-column sheet is still inside the clip
        Image image = paint(fire, 10);
        assertEquals(2, fire.animTick);
        assertNotEquals(WHITE, rgb(image, 0, 0));
    }

    @Test
    public void npcWalksTakesStateTwoAndDies() {
        Sprite npc = new Sprite(22, 0);
        // Twelve paints keep frameIndex at 0 while animTick passes animCounter.
        paint(npc, 12);
        assertEquals(0, npc.frameIndex);
        assertTrue(npc.animTick > npc.animCounter);
        npc.setAnimState((byte) 2);
        // the 48x64 second sheet is cut 2 by 2 and drawn in half the colour
        assertEquals(24, npc.frameWidth);
        assertEquals(0x1E5A5A, rgb(paint(npc, 1), 0, 0));
        // One plus eleven paints use up state 2, and animState falls back to 0.
        paint(npc, 11);
        assertEquals(0, npc.animState);

        npc.actionType = 6;
        // With actionType 6, the last pixel (23, 31) of the 24x32 cell is drawn.
        assertNotEquals(WHITE, rgb(paint(npc, 1), 23, 31));

        Sprite guard = new Sprite(20, 0);
        // Each state test paints once first, because a setAnimState call before any paint is
        // ignored, as the state-change test shows.
        paint(guard, 1);
        guard.setAnimState((byte) 6);
        paint(guard, 11);
        // State 6 sets dead on the twelfth paint for kind 20 but only on the sixty-eighth for kind
        // 23, so its length depends on the kind.
        assertFalse(guard.dead);
        paint(guard, 1);
        assertTrue(guard.dead);
        Sprite monk = new Sprite(23, 0);
        paint(monk, 1);
        monk.setAnimState((byte) 6);
        paint(monk, 67);
        assertFalse(monk.dead);
        paint(monk, 1);
        assertTrue(monk.dead);
    }

    @Test
    public void npcOverlaysBlinkAndEnd() {
        Sprite npc = new Sprite(24, 0);
        paint(npc, 1);
        npc.setAnimState((byte) 4);
        // State 4 blinks: the first paint leaves (0, 0) white, the second draws green there, and
        // eight more paints return animState to 0.
        assertEquals(WHITE, rgb(paint(npc, 1), 0, 0));
        assertEquals(0x00FF00, rgb(paint(npc, 1), 0, 0));
        paint(npc, 8);
        assertEquals(0, npc.animState);

        paint(npc, 1);
        npc.setAnimState((byte) 3);
        // After the state-4 run, one paint lets state 3 be accepted, and its second paint shows
        // magenta at the origin.
        assertEquals(0xFF00FF, rgb(paint(npc, 2), 0, 0));

        Sprite witch = new Sprite(25, 0);
        paint(witch, 1);
        witch.setAnimState((byte) 1);
        // State 1 lasts twenty paints for kind 25: the nineteenth still shows the overlay colour
        // and the twentieth returns to 0.
        assertEquals(0x00C8FF, rgb(paint(witch, 19), 0, 0));
        paint(witch, 1);
        assertEquals(0, witch.animState);

        Sprite fox = new Sprite(25, 1);
        fox.posX = fox.posY = 2;
        paint(fox, 1);
        fox.setAnimState((byte) 5);
        // State 5 holds through 39 paints, still colouring the origin, and ends on the fortieth.
        Image image = paint(fox, 39);
        assertEquals(0xFFFF00, rgb(image, 0, 0));
        assertEquals(5, fox.animState);
        paint(fox, 1);
        assertEquals(0, fox.animState);
    }

    @Test
    public void stateChangesWaitForTheCounterAndStepBackAndForth() {
        Sprite npc = new Sprite(26, 0);
        // Before the first paint the change is refused, so animState stays 0.
        npc.setAnimState((byte) 1);
        assertEquals(0, npc.animState);
        paint(npc, 1);
        npc.stepX = 3;
        npc.setAnimState((byte) 0);
        // With stepX 3, the accepted change moves posX back by 3 to -3 and sets columns to 2;
        // after one more paint, the next change moves it forward to 0 and state stays 0.
        assertEquals(-3, npc.posX);
        assertEquals(2, npc.columns);
        paint(npc, 1);
        npc.setAnimState((byte) 0);
        assertEquals(0, npc.posX);
        assertEquals(0, npc.state);

        Sprite man = new Sprite(0, 0);
        // The player takes a new animState without a prior paint; its state stays 0 and its frame
        // is 17 pixels wide.
        man.setAnimState((byte) 3);
        assertEquals(3, man.animState);
        assertEquals(0, man.state);
        assertEquals(17, man.frameWidth);
    }

    @Test
    public void moveGoesBySpeedWithinBounds() {
        Sprite man = new Sprite(0, 0);
        // Direction 3 adds 4 to posX and sets velY to 4; direction 1 then gives posY 2 and velX 2.
        man.moveDirection(3, -10, -10, 10, 10);
        assertEquals(4, man.posX);
        assertEquals(4, man.velY);
        man.moveDirection(1, -10, -10, 10, 10);
        assertEquals(2, man.posY);
        assertEquals(2, man.velX);
        man.velX = 9;
        man.moveDirection(1, -10, -10, 10, 10);
        // From 9, one direction-1 move takes velX to 11, past the bound 10, and the next move
        // leaves it at 11 while posY reaches 4.
        assertEquals(11, man.velX);
        man.moveDirection(1, -10, -10, 10, 10);
        assertEquals(11, man.velX);
        assertEquals(4, man.posY);
        man.velY = -10;
        // With velY at -10, direction 4 leaves posX at 4, while step(4) takes it to 0.
        man.moveDirection(4, -10, -10, 10, 10);
        assertEquals(4, man.posX);
        man.step(4);
        assertEquals(0, man.posX);
    }

    @Test
    public void facingPicksTheSequenceAndSetActionTheOpposite() {
        Sprite man = new Sprite(0, 0);
        // Facings 7 and 2 both use sequence 1 of the player's data; facing 7 gives animRange {1,
        // 4}.
        man.setActionType(7);
        assertEquals(7, man.actionType);
        assertEquals(1, man.dataIndex);
        assertArrayEquals(new byte[] {1, 4}, man.animRange);
        man.setActionType(2);
        assertEquals(2, man.actionType);
        assertEquals(1, man.dataIndex);
        // setAction stores a facing different from its argument: 5 becomes actionType 8 with
        // sequence 11 and range {2, 4}, and 3 becomes 4.
        man.setAction(5);
        assertEquals(8, man.actionType);
        assertEquals(11, man.dataIndex);
        assertArrayEquals(new byte[] {2, 4}, man.animRange);
        man.setAction(3);
        assertEquals(4, man.actionType);
    }

    @Test
    public void hitTestsIncludeTheEdges() {
        Sprite npc = new Sprite(27, 0);
        npc.posX = 10;
        npc.posY = 20;
        // hit box 2, 2, 20 by 28; frame 24 by 32
        assertTrue(npc.inHitBox(12, 22));
        assertTrue(npc.inHitBox(32, 50));
        assertFalse(npc.inHitBox(33, 50));
        assertFalse(npc.inHitBox(12, 21));
        // containsPoint uses the whole frame, x 10 to 34 and y 20 to 52 inclusive (10 + 24 = 34,
        // 20 + 32 = 52).
        assertTrue(npc.containsPoint(10, 20));
        assertTrue(npc.containsPoint(34, 52));
        assertFalse(npc.containsPoint(35, 52));
        assertFalse(npc.containsPoint(34, 53));
    }

    @Test
    public void loadFormSwitchesArtAndSequences() {
        Sprite man = new Sprite(0, 0);
        man.frameIndex = 1;
        // loadForm restarts the player at sequence 0, frame 0, whatever frame it was on, and swaps
        // its art.
        man.loadForm((byte) 5);
        assertEquals(0, man.dataIndex);
        assertEquals(0, man.frameIndex);
        assertEquals(0xA01414, rgb(paint(man, 1), 0, 0));
        man.loadForm((byte) 6);
        assertEquals(0x147814, rgb(paint(man, 1), 0, 0));
        // zy2.dat holds each frame 4 paints
        paint(man, 3);
        assertEquals(1, man.frameIndex);
        man.loadForm((byte) 4);
        // Form 4 brings back the colour the player first painted with in the sequence test.
        assertEquals(0x1414A0, rgb(paint(man, 1), 0, 0));
        man.loadForm((byte) 7);
        // manImage is a static field shared by all players; form 7 leaves both it and this
        // sprite's spriteData null.
        assertNull(Sprite.manImage);
        assertNull(man.spriteData);
    }

    @Test
    public void resetZeroesAndFacesFive() {
        Sprite npc = new Sprite(28, 0);
        paint(npc, 1);
        npc.setAnimState((byte) 1);
        npc.posX = npc.posY = npc.velX = npc.velY = 5;
        npc.setActionType(8);
        npc.ready = false;
        // A single reset call zeroes all four coordinates, sets actionType to 5, clears animState
        // and state, and sets ready back to true.
        npc.reset();
        assertEquals(0, npc.posX + npc.posY + npc.velX + npc.velY);
        assertEquals(5, npc.actionType);
        assertEquals(0, npc.animState);
        assertEquals(0, npc.state);
        assertTrue(npc.ready);
    }

    @Test
    public void sheetSplitsBackToBackImages() throws Exception {
        // npc3.png holds two complete PNGs back to back; index 2 walks past both IEND chunks, runs
        // out of data and gives null.
        SpriteSheet sheet = new SpriteSheet(1, getClass().getResourceAsStream("/npc3.png"), GameData.sheetKey, GameData.sheetData);
        assertEquals(72, sheet.getImage(0).getWidth());
        assertEquals(48, sheet.getImage(1).getWidth());
        assertEquals(64, sheet.getImage(1).getHeight());
        assertNull(sheet.getImage(2));
    }

    @Test
    public void spriteDataReadsItsLayoutAndDrawsPiecesFromTheFoot() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // two modules: the left and right 2x2 halves of a 4x2 image
        short[] layout = {2, 0, 0, 2, 2, 2, 0, 2, 2,
                1, 2, 1, 3, -2, 0, 0, -2,
                2, 1, 0, 5, 2, 0, 1, 0, 2};
        // The shorts read as 2 modules, {0,0,2,2} and {2,0,2,2}; then 1 frame of 2 pieces (module
        // 1 at 3, -2 and module 0 at 0, -2); then 2 sequences, one with entry (0, 5) and one with
        // entries (0, 1) and (0, 2).
        for (int i = 0; i < layout.length; ++i) {
            out.writeShort(layout[i]);
        }
        SpriteData data = new SpriteData();
        data.load(new DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
        // frameCounts holds each sequence's entry count, and actionFrames pairs frame with hold,
        // so [0][1] is hold 5 and [1][3] is hold 2.
        assertArrayEquals(new int[] {1, 2}, data.frameCounts);
        assertEquals(5, data.actionFrames[0][1]);
        assertEquals(2, data.actionFrames[1][3]);

        Image art = Image.createImage(4, 2);
        Graphics graphics = art.getGraphics();
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, 2, 2);
        graphics.setColor(0x0000FF);
        graphics.fillRect(2, 0, 2, 2);
        Image image = Image.createImage(20, 20);
        data.draw(image.getGraphics(), art, 10, 10, 0, 1);
        // From foot point 10, 10, the blue module lands at 10 + 3, 10 - 2 and the red one at 10,
        // 8, so nothing is drawn on the foot row 10.
        assertEquals(0x0000FF, rgb(image, 13, 8));
        assertEquals(0xFF0000, rgb(image, 10, 8));
        assertEquals(WHITE, rgb(image, 12, 10));
        image = Image.createImage(20, 20);
        data.draw(image.getGraphics(), art, 10, 10, 0, -1);
        // With dir -1 only the piece offset is mirrored, to 10 - 3 = 7; the module itself is drawn
        // unflipped.
        assertEquals(0x0000FF, rgb(image, 7, 8));
    }

    @Test
    public void drawFlippedMirrorsTheWholeImage() {
        Image art = Image.createImage(4, 1);
        Graphics graphics = art.getGraphics();
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, 1, 1);
        Image image = Image.createImage(10, 10);
        // Anchor 0 counts as TOP | LEFT in MIDP, and mirroring the 4-wide image moves its red
        // pixel from x 0 to 2 + 3 = 5, leaving 2, 2 white.
        GameData.drawFlipped(image.getGraphics(), art, 2, 2, 0);
        assertEquals(0xFF0000, rgb(image, 5, 2));
        assertEquals(WHITE, rgb(image, 2, 2));
    }
}
