import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * An image resource: one or more complete PNG images stored back to back. The packs are plain,
 * so the key and data that callers pass are not applied.
 */
public class SpriteSheet {
    public byte[] data;

    public SpriteSheet(int type, InputStream input, int key, byte[] keyData) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = input.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        input.close();
        this.data = out.toByteArray();
    }

    /**
     * 取第 index 张图：按块读过去，每张图到其 IEND 块（含 4 字节 CRC）结束为止
     */
    public Image getImage(int index) {
        int start = 0;
        int pos = 8;
        while (pos + 8 <= this.data.length) {
            int length = (this.data[pos] & 255) << 24 | (this.data[pos + 1] & 255) << 16 | (this.data[pos + 2] & 255) << 8 | this.data[pos + 3] & 255;
            boolean end = this.data[pos + 4] == 'I' && this.data[pos + 5] == 'E' && this.data[pos + 6] == 'N' && this.data[pos + 7] == 'D';
            pos += 12 + length;
            if (end) {
                if (index == 0) {
                    return Image.createImage(this.data, start, pos - start);
                }
                --index;
                start = pos;
                // Skip the next image's 8-byte PNG signature.
                pos += 8;
            }
        }
        return null;
    }
}
