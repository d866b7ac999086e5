import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's shared data: the sprite table, the names of each kind and its art, and the images
 * and flags that sprites share. Everything is loaded when the class is first used.
 */
public class GameData {
    public static byte[] spriteTable;
    // 14 big-endian unsigned shorts per kind, in the order Sprite's constructor reads them.
    public static int spriteRecordSize = 28;
    public static String[] spriteNames = {"Hero", "Floor", "Wall", "Fire", "Water", "Flag", "House", "Chest", "Torch", "Spark",
            "Coin", "Tree", "Rock", "Grass", "Bush", "Pillar", "Bridge", "Sign", "Well", "Door",
            "Guard", "Witch", "Monk", "Bandit", "Ghost", "Fox", "Frog", "Wizard", "Shadow"};
    // resource + ".png" is the art of kinds 1 to 11 and 19; kinds 12 to 14 and 16 to 18 have none.
    public static String[] spriteResources = {"man0", "floor", "wall", "fire", "water", "flag", "house", "chest", "torch", "spark",
            "coin", "tree", "rock", "grass", "bush", "zhuzi", "bridge", "sign", "well", "door",
            "npc0", "npc1", "npc2", "npc3", "npc4", "npc5", "npc6", "npc7", "npc8"};
    //jar 里的图片
    public static ResourceTable primaryResources = new ResourceTable(new String[]{
            "/man0.png", "/man1.png", "/man2.png", "/floor.png", "/wall.png", "/fire.png", "/water.png", "/flag.png",
            "/house.png", "/chest.png", "/torch.png", "/spark.png", "/coin.png", "/tree.png", "/zhuzi.png", "/door.png",
            "/npc0.png", "/npc1.png", "/npc2.png", "/npc3.png", "/npc4.png", "/npc5.png", "/npc6.png", "/npc7.png",
            "/npc8.png", "/hit.png", "/effect.png", "/status1.png", "/status3.png", "/status4.png"});
    public static ResourceTable fallbackResources = new ResourceTable(new String[0]);
    // The image packs are plain, so SpriteSheet is given no key and no data.
    public static int sheetKey;
    public static byte[] sheetData;

    // Images shared by every sprite of a kind, loaded by the first one.
    public static Image spriteImage1;
    public static Image spriteImage2;
    public static Image pillarImage;
    public static Image[] npc0Images;
    public static Image[] npc1Images;
    public static Image[] npc2Images;
    public static Image[] npc3Images;
    public static Image[] npc4Images;
    public static Image[] npc5Images;
    public static Image[] npc6Images;
    public static Image[] npc7Images;
    public static Image[] npc8Images;

    // Overlays drawn over sprites.
    public static Image hitImage;
    public static Image transformImage;
    public static Image statusImage1;
    public static Image statusImage3;
    public static Image statusImage4;

    public static boolean hitFlash;
    public static boolean skillActive;
    public static int skillOffset = -8;

    static {
        // sprite.dat starts with the record count; the header stays in spriteTable, so a record
        // starts at 2 + kind * spriteRecordSize.
        try {
            DataInputStream input = new DataInputStream(GameData.class.getResourceAsStream("/sprite.dat"));
            int count = input.readUnsignedShort();
            spriteTable = new byte[2 + count * spriteRecordSize];
            spriteTable[0] = (byte) (count >> 8);
            spriteTable[1] = (byte) count;
            input.readFully(spriteTable, 2, count * spriteRecordSize);
            input.close();
            hitImage = loadImage("/hit.png");
            transformImage = loadImage("/effect.png");
            statusImage1 = loadImage("/status1.png");
            statusImage3 = loadImage("/status3.png");
            statusImage4 = loadImage("/status4.png");
        } catch (IOException e) {
        }
    }

    private static Image loadImage(String path) throws IOException {
        return (new SpriteSheet(1, GameData.class.getResourceAsStream(path), sheetKey, sheetData)).getImage(0);
    }

    /**
     * 水平翻转绘制整张图
     */
    public static void drawFlipped(Graphics graphics, Image image, int x, int y, int anchor) {
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, x, y, anchor);
    }
}
