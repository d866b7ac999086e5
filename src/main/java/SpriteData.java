import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's animation, read from a zy*.dat file of big-endian shorts: the module count, then
 * x, y, w, h of each module (a rectangle of the image); the frame count, then per frame its piece
 * count and module, dx, dy of each piece; the sequence count, then per sequence its entry count
 * and frame, hold of each entry.
 */
public class SpriteData {
    public short[][] modules;
    public short[][] framePieces;
    public short[][] actionFrames;
    public int[] frameCounts;

    public void load(DataInputStream input) {
        try {
            this.modules = new short[input.readShort()][];
            for (int i = 0; i < this.modules.length; ++i) {
                this.modules[i] = readShorts(input, 4);
            }
            this.framePieces = new short[input.readShort()][];
            for (int i = 0; i < this.framePieces.length; ++i) {
                this.framePieces[i] = readShorts(input, input.readShort() * 3);
            }
            this.actionFrames = new short[input.readShort()][];
            this.frameCounts = new int[this.actionFrames.length];
            for (int i = 0; i < this.actionFrames.length; ++i) {
                this.frameCounts[i] = input.readShort();
                this.actionFrames[i] = readShorts(input, this.frameCounts[i] * 2);
            }
            input.close();
        } catch (IOException e) {
        }
    }

    private static short[] readShorts(DataInputStream input, int count) throws IOException {
        short[] values = new short[count];
        for (int i = 0; i < count; ++i) {
            values[i] = input.readShort();
        }
        return values;
    }

    /**
     * 绘制一帧：每块取图中一个矩形，画在 (x + dir * dx, y + dy)，x, y 为脚底点
     */
    public void draw(Graphics graphics, Image image, int x, int y, int frame, int dir) {
        short[] pieces = this.framePieces[frame];
        for (int i = 0; i < pieces.length; i += 3) {
            short[] module = this.modules[pieces[i]];
            graphics.drawRegion(image, module[0], module[1], module[2], module[3],
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE,
                    x + dir * pieces[i + 1], y + pieces[i + 2], Graphics.TOP | Graphics.LEFT);
        }
    }
}
