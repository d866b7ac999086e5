/*
 * Builds and animates one game sprite. The constructor reads its stats and grid size from a
 * big-endian record in GameData.spriteTable chosen by kind, loads its images and ends by calling
 * reset. Some kinds cache their images in GameData statics and others load their own copy. Callers
 * invoke paint once per frame: it draws at the origin they pass plus posX/posY, and it also
 * advances the timers that end animations and change animState, so painting both draws and updates
 * state. Kind 0 draws through a SpriteData action table picked by dataIndex, which setActionType
 * and loadForm set; other kinds crop cells out of strip images under a clip rectangle.
 * setAnimState switches states and shifts position and hit box, moveDirection and step move the
 * sprite, and inHitBox and containsPoint test points.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Fields are public and are also set directly by callers; the timers below advance only inside
 * paint, so they stop whenever the sprite is not painted.
 */
public class Sprite {
    public int facing;
    public boolean visible = true;
    /**
     * For kinds other than 0, setAnimState copies animState here after each accepted switch; for
     * kind 0 it keeps the 0 that reset gave it.
     */
    public byte state;
    /**
     * Selects the paint branch and, for several kinds, the index into frames. For kinds 20 and up,
     * 0 is the looping idle cycle, 1, 3 and 4 show a status overlay, 2 plays the second sheet
     * once, 5 plays a transform effect and 6 counts down to death.
     */
    public byte animState = 0;
    /**
     * Column counter for kinds 3, 4, 5, 8, 9 and 10, taken modulo columns; for kinds 20 and up it
     * counts paints. setAnimState accepts a switch for non-zero kinds only while it exceeds
     * animCounter.
     */
    public int animTick;
    /**
     * Counts paints between animTick steps for cycling kinds: 9 paints per step for kinds 3, 4, 5
     * and 8, and 3 for kinds 9 and 10. It is also the threshold animTick must pass before
     * setAnimState takes effect.
     */
    public int animCounter;
    public boolean ready;
    /**
     * The record stores hp and attack as one value, maxHp and defense as another, and mana and
     * maxMana as a third, so the constructor starts each pair equal.
     */
    public int attack;
    public int defense;
    public int mana;
    public int level;
    public int maxHp;
    public int hp;
    public int maxMana;
    public int exp;
    public int gold;
    /**
     * Counts paints for the status overlays of animState 1, 3 and 4 and is reset to 0 when they
     * end; the constructor starts kind 0 at 100.
     */
    public int effectTimer;

    /**
     * Record number in GameData.spriteTable and index into spriteNames and spriteResources; it
     * also picks the image loading case and the paint branch.
     */
    public int kind;
    /**
     * Column of the strip drawn for kinds 1, 2 and 7; setAnimState resets it to 0 on state 0, and
     * on state 2 for kinds 20 and up.
     */
    public int sliceIndex;
    public String spriteName;
    /**
     * Action code 1 to 8 set through setActionType. paint uses actionType - 5 as a row index and
     * to choose between plain and flipped drawing, so most drawing depends on values 5 to 8.
     */
    public byte actionType;

    /**
     * Cells across the strip, read from the record and used to divide the image width;
     * setAnimState(0) later overwrites it with 2, or with 3 for kind 8.
     */
    public int columns;


    /**
     * Cells down the strip, read from the record. It must be non-zero for kinds other than 0 and
     * 6, because the constructor divides the image height by it.
     */
    public int rows;
    /**
     * Pixels per step: vertical moves use speed and horizontal moves use twice speed. Kind 0 is
     * set to 2 whatever its record holds.
     */
    public int speed;
    /**
     * Byte cursor into GameData.spriteTable. readUnsignedShort advances it by two per call, so the
     * order of reads in the constructor fixes the record layout.
     */
    public int dataPos;
    public int weight;
    public String resPath;
    /**
     * Holds one image for kinds 1 to 11, 15 and 19, two for kinds 20 to 28 (the idle sheet, then
     * the sheet for animState 2), and stays null for other kinds. Cached kinds hold references to
     * shared GameData images.
     */
    public Image[] frames;
    /**
     * Size of one cell, used for clipping and by containsPoint. The constructor ends with 17x38
     * for kind 0 and 1x1 for kind 6.
     */
    public int frameWidth, frameHeight;
    /**
     * Offset added to the origin passed to paint; step and setAnimState move it.
     */
    public int posX;
    public int posY;
    /**
     * Travel counters bounded by moveDirection: velX grows with vertical steps and velY with
     * horizontal ones.
     */
    public int velX;
    public int velY;
    public String label = "";

    public int startFrame;
    /**
     * Pair of bytes set by setActionType and setAction for actions 5 to 8.
     */
    public byte[] animRange = new byte[2];
    public int index;
    /**
     * Once true, paint returns at once; paint sets it when the animState 6 countdown ends.
     */
    public boolean dead;
    public int hitX; //碰撞检测基准坐标x
    public int hitY;
    public int hitWidth;  //碰撞检测宽
    public int hitHeight;
    /**
     * Counted down once per paint while above 0; the hit image is drawn during the countdown.
     */
    public int shakeTimer;
    public int jumpCount;
    /**
     * Added to hitX/hitY on every accepted setAnimState call and negated on entering state 0,
     * mirroring stepX/stepY for the hit box.
     */
    public int hitStepX;
    public int hitStepY;
    /**
     * Set true by paint when a kind 0 action wraps back to its first frame; nothing in this class
     * clears it.
     */
    public boolean animEnded;
    /**
     * Counts paints while a skill is active for kind 0; past 8 it ends the skill.
     */
    public int skillTimer;
    /**
     * Static, so all kind 0 sprites draw from the same image, and the constructor or loadForm of
     * any one of them replaces it for all.
     */
    public static Image manImage;
    public SpriteData spriteData;
    /**
     * For kind 0, the frame position within the current action row, where each frame takes two
     * entries in actionFrames. For kinds 20 and up, the paint counter of the idle and second-sheet
     * cycles.
     */
    public int frameIndex;
    /**
     * Kind 0 counts paints spent on the current frame; animState 5 reuses it as the transform
     * effect counter.
     */
    public int frameTick;
    /**
     * Row of spriteData.actionFrames and frameCounts drawn for kind 0. setActionType sets 6, 16, 1
     * or 11 for actions 5 to 8, and loadForm sets 0.
     */
    public int dataIndex;
    public int layer;
    /**
     * stepY and stepX are offsets applied to the position by every accepted setAnimState call;
     * entering state 0 negates them first.
     */
    public int stepY;
    public int stepX;
    /**
     * Counts paints in animState 6 until the sprite is marked dead.
     */
    public int deathTimer;
    public String path;
    public String sound;

    //创建精灵：
    public Sprite(int kind, int index) {
        this.index = index;
        this.kind = kind;
        this.spriteName = GameData.spriteNames[kind];
        // Records start 2 bytes into the table and are spriteRecordSize bytes long each; with a
        // size of 28, kind 3 starts at byte 2 + 3 * 28 = 86.
        this.dataPos = 2 + kind * GameData.spriteRecordSize;
        // The first field is read only to move the cursor past it; the next 13 reads follow the
        // record layout in order.
        this.readUnsignedShort();
        this.level = this.readUnsignedShort();
        this.maxHp = this.defense = this.readUnsignedShort();
        this.hp = this.attack = this.readUnsignedShort();
        this.mana = this.maxMana = this.readUnsignedShort();
        if (this.kind == 0) {
            this.effectTimer = 100;
        }
        // The record stores rows before columns.
        this.rows = this.readUnsignedShort();
        this.columns = this.readUnsignedShort();
        this.speed = this.readUnsignedShort();
        this.exp = this.readUnsignedShort();
        this.gold = this.readUnsignedShort();
        this.hitX = this.readUnsignedShort();
        this.hitY = this.readUnsignedShort();
        this.hitWidth = this.readUnsignedShort();
        this.hitHeight = this.readUnsignedShort();
        // The leading slash makes getResourceAsStream look the name up from the root of the class
        // path; each case below appends ".png".
        this.resPath = "/" + GameData.spriteResources[kind];
        this.dead = false;
        this.facing = 0;
        // 选择资源表（结果未使用）
        if (GameData.primaryResources != null) {
            if (GameData.primaryResources.indexOf(this.resPath + ".png") >= 0) {
                ResourceTable table = GameData.primaryResources;
            } else {
                ResourceTable table = GameData.fallbackResources;
            }
        } else {
            ResourceTable table = GameData.fallbackResources;
        }
        // Kinds 1, 2, 15 and 20 to 28 load their images once into GameData statics and share them.
        // Kinds 3 to 11 and 19 load a fresh copy per sprite. Kind 0 loads action data plus
        // manImage, and any other kind loads nothing.
        switch (this.kind) {
            case 0:
                this.spriteData = new SpriteData();
                // Kind 0 takes its action table from /zy.dat, the same data loadForm(4) uses.
                this.spriteData.load(new DataInputStream(this.getClass().getResourceAsStream("/zy.dat")));
                try {
                    // If reading the image throws, the exception is swallowed and manImage keeps
                    // whatever value it had before.
                    manImage = (new SpriteSheet(1, this.getClass().getResourceAsStream("/man0.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                } catch (IOException e) {
                }
                // The record's speed is replaced by 2. The 25 set as frameWidth here is later
                // replaced by 17, and reset later replaces dataIndex 0 with 6.
                this.startFrame = 1;
                this.speed = 2;
                this.dataIndex = 0;
                this.frameTick = 0;
                this.frameIndex = 0;
                this.frameWidth = 25;
                this.frameHeight = 38;
                break;
            case 1:
                this.frames = new Image[1];
                // The cache is filled on first use; if loading throws it stays null, and the next
                // sprite of this kind tries again.
                if (GameData.spriteImage1 == null) {
                    try {
                        GameData.spriteImage1 = (new SpriteSheet(1, this.getClass().getResourceAsStream(this.resPath + ".png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.spriteImage1;
                break;
            case 2:
                this.frames = new Image[1];
                if (GameData.spriteImage2 == null) {
                    try {
                        GameData.spriteImage2 = (new SpriteSheet(1, this.getClass().getResourceAsStream(this.resPath + ".png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.spriteImage2;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 19:
                // There is no cache here: each sprite of these kinds reads and keeps its own copy
                // of the image.
                this.frames = new Image[1];
                try {
                    this.frames[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream(this.resPath + ".png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                } catch (IOException e) {
                }
                break;
            case 15:
                this.frames = new Image[1];
                if (GameData.pillarImage == null) {
                    try {
                        GameData.pillarImage = (new SpriteSheet(1, this.getClass().getResourceAsStream("/zhuzi.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.pillarImage;
                break;
            case 20:
                this.frames = new Image[2];
                // Both cells come from separate reads of the same file: image 0 is the idle sheet
                // and image 1 is the sheet used by animState 2.
                if (GameData.npc0Images == null) {
                    GameData.npc0Images = new Image[2];
                    try {
                        GameData.npc0Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc0.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc0Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc0.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc0Images[0];
                this.frames[1] = GameData.npc0Images[1];
                break;
            case 21:
                this.frames = new Image[2];
                if (GameData.npc1Images == null) {
                    GameData.npc1Images = new Image[2];
                    try {
                        GameData.npc1Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc1.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc1Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc1.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc1Images[0];
                this.frames[1] = GameData.npc1Images[1];
                break;
            case 22:
                this.frames = new Image[2];
                if (GameData.npc2Images == null) {
                    GameData.npc2Images = new Image[2];
                    try {
                        GameData.npc2Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc2.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc2Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc2.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc2Images[0];
                this.frames[1] = GameData.npc2Images[1];
                break;
            case 23:
                this.frames = new Image[2];
                if (GameData.npc3Images == null) {
                    GameData.npc3Images = new Image[2];
                    try {
                        GameData.npc3Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc3.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc3Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc3.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc3Images[0];
                this.frames[1] = GameData.npc3Images[1];
                break;
            case 24:
                this.frames = new Image[2];
                if (GameData.npc4Images == null) {
                    GameData.npc4Images = new Image[2];
                    try {
                        GameData.npc4Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc4.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc4Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc4.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc4Images[0];
                this.frames[1] = GameData.npc4Images[1];
                break;
            case 25:
                this.frames = new Image[2];
                if (GameData.npc5Images == null) {
                    GameData.npc5Images = new Image[2];
                    try {
                        GameData.npc5Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc5.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc5Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc5.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc5Images[0];
                this.frames[1] = GameData.npc5Images[1];
                break;
            case 26:
                this.frames = new Image[2];
                if (GameData.npc6Images == null) {
                    GameData.npc6Images = new Image[2];
                    try {
                        GameData.npc6Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc6.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc6Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc6.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc6Images[0];
                this.frames[1] = GameData.npc6Images[1];
                break;
            case 27:
                this.frames = new Image[2];
                if (GameData.npc7Images == null) {
                    GameData.npc7Images = new Image[2];
                    try {
                        GameData.npc7Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc7.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc7Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc7.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc7Images[0];
                this.frames[1] = GameData.npc7Images[1];
                break;
            case 28:
                this.frames = new Image[2];
                if (GameData.npc8Images == null) {
                    GameData.npc8Images = new Image[2];
                    try {
                        GameData.npc8Images[0] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc8.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
                        GameData.npc8Images[1] = (new SpriteSheet(1, this.getClass().getResourceAsStream("/npc8.png"), GameData.sheetKey, GameData.sheetData)).getImage(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameData.npc8Images[0];
                this.frames[1] = GameData.npc8Images[1];
                break;
            default:
                break;
        }

        // For image-based kinds the cell size is the image size divided by the record's grid: a
        // 96x64 strip with 3 columns and 2 rows gives 32x32 cells. Kind 6 stays 1x1 until a
        // setAnimState call recomputes it.
        if (this.kind == 0) {
            this.frameWidth = 17;
            this.frameHeight = 38;
        } else if (this.kind == 6) {
            this.frameWidth = 1;
            this.frameHeight = 1;
        } else {
            this.frameWidth = this.frames[0].getWidth() / this.columns;
            this.frameHeight = this.frames[0].getHeight() / this.rows;
        }

        // reset runs last, so each new sprite starts at 0,0 with actionType 5.
        this.reset();
    }

    /**
     * 加载形象
     */
    public void loadForm(byte form) {
        // Both shared fields are cleared first so the previous form can be reclaimed before the
        // next one loads. A form value other than 4, 5 or 6 leaves them null, and paint for kind
        // 0 then dereferences spriteData.
        manImage = null;
        spriteData = null;
        // Forms 4, 5 and 6 each load a matching pair of action data and man image, then restart
        // from frame 0 of action row 0. actionType is left unchanged.
        if (form == 4) {
            InputStream input = this.getClass().getResourceAsStream("/zy.dat");
            DataInputStream stream = new DataInputStream(input);
            this.spriteData = new SpriteData();
            this.spriteData.load(stream);

            try {
                manImage = (new SpriteSheet(1, this.getClass().getResourceAsStream("/man0.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
            } catch (IOException e) {
            }

            // Nulling the locals before System.gc lets the collector reclaim the streams; the
            // virtual machine is free to ignore the request.
            input = null;
            stream = null;
            System.gc();
            this.speed = 2;
            this.dataIndex = 0;
            this.frameTick = 0;
            this.frameIndex = 0;
        } else if (form == 5) {
            InputStream input = this.getClass().getResourceAsStream("/zy1.dat");
            DataInputStream stream = new DataInputStream(input);
            this.spriteData = new SpriteData();
            this.spriteData.load(stream);

            try {
                manImage = (new SpriteSheet(1, this.getClass().getResourceAsStream("/man1.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
            } catch (IOException e) {
            }

            input = null;
            stream = null;
            System.gc();
            this.speed = 2;
            this.dataIndex = 0;
            this.frameTick = 0;
            this.frameIndex = 0;
        } else if (form == 6) {
            InputStream input = this.getClass().getResourceAsStream("/zy2.dat");
            DataInputStream stream = new DataInputStream(input);
            this.spriteData = new SpriteData();
            this.spriteData.load(stream);

            try {
                manImage = (new SpriteSheet(1, this.getClass().getResourceAsStream("/man2.png"), GameData.sheetKey, GameData.sheetData)).getImage(0);
            } catch (IOException e) {
            }

            input = null;
            stream = null;
            System.gc();
            this.speed = 2;
            this.dataIndex = 0;
            this.frameTick = 0;
            this.frameIndex = 0;
        }
    }

    /**
     * Reads the two bytes at dataPos as a big-endian unsigned value: bytes 0x01 and 0x2C give 256
     * + 44 = 300. Masking with 255 undoes the sign extension of Java's signed byte, so results run
     * from 0 to 65535.
     */
    private int readUnsignedShort() {
        int value = GameData.spriteTable[this.dataPos] & 255;
        ++this.dataPos;
        value = value << 8 | GameData.spriteTable[this.dataPos] & 255;
        ++this.dataPos;
        return value;
    }

    /**
     * 重置状态
     */
    public void reset() {
        // Clears position and velocity but leaves hitX/hitY, stepX/stepY and the timers untouched.
        // setActionType(5) also sets dataIndex 6 and animRange to 2, 4.
        this.velX = this.velY = this.posX = this.posY = 0;
        this.setActionType(5);
        this.state = this.animState = 0;
        this.ready = true;
    }

    /**
     * 绘制精灵
     */
    public void paint(Graphics graphics, int x, int y) {
        if (this.dead) {
            return;
        }

        // The screen position is the caller's origin plus the sprite's offset: origin 40,20 with
        // posX 5 and posY 7 gives 45,27.
        int posX = x + this.posX;
        int posY = y + this.posY;
        if (this.kind == 0) {
            // Kind 0 is clipped to a 28x28 box at its position. paint leaves whatever clip it sets
            // in place for later drawing.
            graphics.setClip(posX, posY, 28, 28);
            // While shakeTimer runs, the hit image is drawn at posX and moves left by half its
            // width once the count drops to 3 or below, which also clears the shared hitFlash.
            // Starting at 6 gives two plain draws (5, 4) and then four shifted ones (3, 2, 1, 0).
            if (this.shakeTimer > 0) {
                GameData.hitFlash = true;
                --this.shakeTimer;
                if (this.shakeTimer > 3) {
                    graphics.drawImage(GameData.hitImage, posX, posY, 0);
                } else {
                    graphics.drawImage(GameData.hitImage, posX - GameData.hitImage.getWidth() / 2, posY, 0);
                    GameData.hitFlash = false;
                }
            }

            // actionFrames stores a pair per frame: entry frameIndex*2 is the frame to draw and
            // entry frameIndex*2+1 its duration in paints. The y passed is posY + frameHeight.
            spriteData.draw(graphics, manImage,
                    posX, posY + this.frameHeight,
                    spriteData.actionFrames[this.dataIndex][this.frameIndex * 2], 1);
            // While hitFlash is still set and shakeTimer is even, the same frame is drawn a second
            // time over the first.
            if (GameData.hitFlash && this.shakeTimer % 2 == 0) {
                spriteData.draw(graphics, manImage,
                        posX, posY + this.frameHeight,
                        spriteData.actionFrames[this.dataIndex][this.frameIndex * 2], 1);
            }

            // Frame timing runs only while no skill is active, so the action holds its current
            // frame during a skill. A duration of 2 keeps a frame for three paints: frameTick goes
            // from 0 to 1 to 2, and the third paint, finding 2 not below 2, moves to the next
            // frame.
            if (!GameData.skillActive) {
                if (this.frameTick < spriteData.actionFrames[this.dataIndex][this.frameIndex * 2 + 1]) {
                    ++this.frameTick;
                } else {
                    this.frameTick = 0;
                    ++this.frameIndex;
                    // Reaching frameCounts for the row wraps to frame 0 and reports the end
                    // through animEnded.
                    if (this.frameIndex >= spriteData.frameCounts[this.dataIndex]) {
                        this.frameIndex = 0;
                        this.animEnded = true;
                    }
                }
            } else if (this.actionType == 5) {
                // For actionType 5 to 8 the clip widens to a 126x122 box around the sprite (60 +
                // 60 + 6 by 60 + 60 + 2). For actionType 5 its corner is at posX - 35, posY - 55.
                // After 9 paints skillTimer passes 8, the skill ends and skillOffset goes back to
                // -8. With actionType 1 to 4 the skill is not ended here.
                graphics.setClip(posX + 28 - 3 - 60, 6 + posY - 3 - 58, 60 + 60 + 6, 60 + 60 + 2);
                ++this.skillTimer;
                if (this.skillTimer > 8) {
                    GameData.skillActive = false;
                    this.skillTimer = 0;
                    GameData.skillOffset = -8;
                }
            } else if (this.actionType == 7) {
                graphics.setClip(posX + 28 - 3 - 60, posY - 3 - 58, 60 + 60 + 6, 60 + 60 + 2);
                ++this.skillTimer;
                if (this.skillTimer > 8) {
                    GameData.skillActive = false;
                    this.skillTimer = 0;
                    GameData.skillOffset = -8;
                }
            } else if (this.actionType == 8) {
                graphics.setClip(posX - 20 - 3 - 60, posY - 3 - 58, 60 + 60 + 6, 60 + 60 + 2);
                ++this.skillTimer;
                if (this.skillTimer > 8) {
                    GameData.skillActive = false;
                    this.skillTimer = 0;
                    GameData.skillOffset = -8;
                }
            } else if (this.actionType == 6) {
                graphics.setClip(posX - 23 - 3 - 60, 6 + posY - 3 - 58, 60 + 60 + 6, 60 + 60 + 2);
                ++this.skillTimer;
                if (this.skillTimer > 8) {
                    GameData.skillActive = false;
                    this.skillTimer = 0;
                    GameData.skillOffset = -8;
                }
            }

        } else if (this.kind != 1 && this.kind != 2 && this.kind != 7) {
            // Kinds 3, 4, 5 and 8 go to the cycling branch at the end of this block.
            if (this.kind != 3 && this.kind != 4 && this.kind != 5 && this.kind != 8) {
                if (this.kind == 6) {
                    // Kind 6 draws its whole image inside a fixed 62x90 clip and ignores
                    // frameWidth.
                    graphics.setClip(posX, posY, 62, 90);
                    graphics.drawImage(this.frames[0], posX, posY, 0);
                } else if (this.kind != 9 && this.kind != 10) {
                    if (this.kind != 11 && this.kind != 15) {
                        // Two-cell toggle: an even animState shows column 0 and an odd one column
                        // 1, by shifting the image left one cell width.
                        if (this.kind == 19) {
                            graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
                            graphics.drawImage(this.frames[0], posX - this.animState % 2 * this.frameWidth, posY, 0);
                        } else if (this.kind >= 20) {
                            graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
                            // The same hit image countdown as kind 0, without setting the shared
                            // hitFlash.
                            if (this.shakeTimer > 0) {
                                --this.shakeTimer;
                                if (this.shakeTimer > 3) {
                                    graphics.drawImage(GameData.hitImage, posX, posY, 0);
                                } else {
                                    graphics.drawImage(GameData.hitImage, posX - GameData.hitImage.getWidth() / 2, posY, 0);
                                }
                            }

                            // Counting every paint lets setAnimState's check that animTick exceeds
                            // animCounter pass after a few paints.
                            ++this.animTick;
                            if (this.animState == 0) {
                                // Idle cycle of 12 paints: frameIndex 1 to 2 shows column 0, 3 to
                                // 5 column 1, 6 to 8 column 0, 9 to 11 column 2, and 12 shows
                                // column 0 and restarts. Actions 5 and 7 draw plainly and 6 and 8
                                // mirrored through drawFlipped; 7 and 8 use the second row. Other
                                // action types draw nothing here.
                                ++this.frameIndex;
                                if (this.actionType - 5 == 0) {
                                    if (this.frameIndex < 3) {
                                        graphics.drawImage(this.frames[this.animState], posX, posY, 0);
                                    } else if (this.frameIndex < 6) {
                                        graphics.drawImage(this.frames[this.animState], posX - this.frameWidth, posY, 0);
                                    } else if (this.frameIndex < 9) {
                                        graphics.drawImage(this.frames[this.animState], posX, posY, 0);
                                    } else if (this.frameIndex < 12) {
                                        graphics.drawImage(this.frames[this.animState], posX - 2 * this.frameWidth, posY, 0);
                                    } else {
                                        graphics.drawImage(this.frames[this.animState], posX, posY, 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 1) {
                                    if (this.frameIndex < 3) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY, 0);
                                    } else if (this.frameIndex < 6) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX - this.frameWidth, posY, 0);
                                    } else if (this.frameIndex < 9) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY, 0);
                                    } else if (this.frameIndex < 12) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX - 2 * this.frameWidth, posY, 0);
                                    } else {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY, 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 2) {
                                    if (this.frameIndex < 3) {
                                        graphics.drawImage(this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 6) {
                                        graphics.drawImage(this.frames[this.animState], posX - this.frameWidth, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 9) {
                                        graphics.drawImage(this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 12) {
                                        graphics.drawImage(this.frames[this.animState], posX - 2 * this.frameWidth, posY - this.frameHeight, 0);
                                    } else {
                                        graphics.drawImage(this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 3) {
                                    if (this.frameIndex < 3) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 6) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX - this.frameWidth, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 9) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 12) {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX - 2 * this.frameWidth, posY - this.frameHeight, 0);
                                    } else {
                                        GameData.drawFlipped(graphics, this.frames[this.animState], posX, posY - this.frameHeight, 0);
                                        this.frameIndex = 0;
                                    }
                                }
                            } else if (this.animState == 2) {
                                // Second-sheet cycle on frames[1]: column 0 for frameIndex 1 to 5
                                // and column 1 for 6 to 11. At 12 it draws column 1 and asks to
                                // return to state 0; if setAnimState refuses, the state stays 2
                                // while frameIndex is still cleared, so the cycle repeats.
                                ++this.frameIndex;
                                if (this.actionType - 5 == 0) {
                                    if (this.frameIndex < 6) {
                                        graphics.drawImage(this.frames[1], posX, posY, 0);
                                    } else if (this.frameIndex < 12) {
                                        graphics.drawImage(this.frames[1], posX - this.frameWidth, posY, 0);
                                    } else {
                                        graphics.drawImage(this.frames[1], posX - this.frameWidth, posY, 0);
                                        this.setAnimState((byte) 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 1) {
                                    if (this.frameIndex < 6) {
                                        GameData.drawFlipped(graphics, this.frames[1], posX, posY, 0);
                                    } else if (this.frameIndex < 12) {
                                        GameData.drawFlipped(graphics, this.frames[1], posX - this.frameWidth, posY, 0);
                                    } else {
                                        GameData.drawFlipped(graphics, this.frames[1], posX - this.frameWidth, posY, 0);
                                        this.setAnimState((byte) 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 2) {
                                    if (this.frameIndex < 6) {
                                        graphics.drawImage(this.frames[1], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 12) {
                                        graphics.drawImage(this.frames[1], posX - this.frameWidth, posY - this.frameHeight, 0);
                                    } else {
                                        graphics.drawImage(this.frames[1], posX - this.frameWidth, posY - this.frameHeight, 0);
                                        this.setAnimState((byte) 0);
                                        this.frameIndex = 0;
                                    }
                                } else if (this.actionType - 5 == 3) {
                                    if (this.frameIndex < 6) {
                                        GameData.drawFlipped(graphics, this.frames[1], posX, posY - this.frameHeight, 0);
                                    } else if (this.frameIndex < 12) {
                                        GameData.drawFlipped(graphics, this.frames[1], posX - this.frameWidth, posY - this.frameHeight, 0);
                                    } else {
                                        GameData.drawFlipped(graphics, this.frames[1], posX - this.frameWidth, posY - this.frameHeight, 0);
                                        this.setAnimState((byte) 0);
                                        this.frameIndex = 0;
                                    }
                                }
                            } else if (this.animState == 5) {
                                // Transform effect lasting 39 paints: frameTick 1 to 39 draws the
                                // sprite plus one half-width slice of transformImage, offset by
                                // frameTick % 3, so a 40-pixel-wide effect image shifts by 0, 20
                                // and 40. At 40 the sprite returns to animState 0.
                                ++this.frameTick;
                                if (this.frameTick < 40) {
                                    graphics.drawImage(this.frames[0], posX, posY - (this.actionType - 5) % this.rows * this.frameHeight, 0);
                                    graphics.setClip(posX - 2, posY - 2, GameData.transformImage.getWidth() / 2, GameData.transformImage.getHeight());
                                    graphics.drawImage(GameData.transformImage, posX - this.frameTick % 3 * GameData.transformImage.getWidth() / 2 - 2, posY - 2, 0);
                                    // The clip is reset to a 176x208 rectangle at the origin
                                    // rather than to the sprite cell.
                                    graphics.setClip(0, 0, 176, 208);
                                } else {
                                    graphics.drawImage(this.frames[0], posX, posY - (this.actionType - 5) % this.rows * this.frameHeight, 0);
                                    this.setAnimState((byte) 0);
                                    this.frameTick = 0;
                                }
                            } else if (this.animState == 4) {
                                // For kinds other than 20 the overlay blinks: effectTimer 2, 4, 6
                                // and 8 draw statusImage4, odd values draw nothing, and 10 ends
                                // the state. The sprite body is not drawn in this state, and kind
                                // 20 draws nothing and stays in state 4.
                                if (this.kind != 20) {
                                    ++this.effectTimer;
                                    if (this.effectTimer < 10) {
                                        if (this.effectTimer % 2 == 0) {
                                            graphics.setClip(posX, posY, GameData.statusImage4.getWidth(), GameData.statusImage4.getHeight());
                                            graphics.drawImage(GameData.statusImage4, posX, posY, 0);
                                        }
                                    } else {
                                        this.setAnimState((byte) 0);
                                        this.effectTimer = 0;
                                    }
                                }
                            } else if (this.animState == 1) {
                                // This applies to every kind from 20 up: statusImage1 is shown on
                                // each paint for effectTimer 1 to 19 and the state ends at 20,
                                // again without drawing the body.
                                ++this.effectTimer;
                                if (this.effectTimer < 20) {
                                    graphics.setClip(posX, posY, GameData.statusImage1.getWidth(), GameData.statusImage1.getHeight());
                                    graphics.drawImage(GameData.statusImage1, posX, posY, 0);
                                } else {
                                    this.setAnimState((byte) 0);
                                    this.effectTimer = 0;
                                }
                            } else if (this.animState == 3) {
                                // Same blink as animState 4, using statusImage3.
                                if (this.kind != 20) {
                                    ++this.effectTimer;
                                    if (this.effectTimer < 10) {
                                        if (this.effectTimer % 2 == 0) {
                                            graphics.setClip(posX, posY, GameData.statusImage3.getWidth(), GameData.statusImage3.getHeight());
                                            graphics.drawImage(GameData.statusImage3, posX, posY, 0);
                                        }
                                    } else {
                                        this.setAnimState((byte) 0);
                                        this.effectTimer = 0;
                                    }
                                }
                            } else if (this.animState == 6) {
                                // Each chain of comparisons reduces to its last test, so counting
                                // from a deathTimer of 0, kinds above 20 are marked dead on the
                                // 68th paint and kind 20 on the 12th. Nothing is drawn in the
                                // meantime.
                                if (this.kind != 20) {
                                    ++this.deathTimer;
                                    if (this.deathTimer >= 5 && this.deathTimer >= 8 && this.deathTimer >= 12 && this.deathTimer >= 14 && this.deathTimer >= 16 && this.deathTimer >= 58 && this.deathTimer >= 68) {
                                        this.deathTimer = 0;
                                        System.out.println("dead");
                                        this.dead = true;
                                    }
                                } else {
                                    ++this.deathTimer;
                                    if (this.deathTimer >= 3 && this.deathTimer >= 6 && this.deathTimer >= 9 && this.deathTimer >= 12) {
                                        this.deathTimer = 0;
                                        this.dead = true;
                                    }
                                }
                            }
                        }
                    } else {
                        graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
                        graphics.drawImage(this.frames[0], posX, posY, 0);
                    }
                } else {
                    // Cycling strip: animTick % columns picks the column and (actionType - 5) %
                    // rows the row, so animTick 4 with 3 columns shows column 1. animTick advances
                    // every third paint.
                    graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
                    graphics.drawImage(this.frames[this.animState], posX - this.animTick % this.columns * this.frameWidth, posY - (this.actionType - 5) % this.rows * this.frameHeight, 0);
                    ++this.animCounter;
                    if (this.animCounter > 2) {
                        this.animCounter = 0;
                        ++this.animTick;
                    }
                }
            } else {
                // Same as kinds 9 and 10, except that animTick advances every ninth paint.
                graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
                graphics.drawImage(this.frames[this.animState], posX - this.animTick % this.columns * this.frameWidth, posY - (this.actionType - 5) % this.rows * this.frameHeight, 0);
                ++this.animCounter;
                if (this.animCounter > 8) {
                    this.animCounter = 0;
                    ++this.animTick;
                }
            }

        } else {
            // Still cell at column sliceIndex % columns and row (actionType - 5) % rows; nothing
            // here advances sliceIndex.
            graphics.setClip(posX, posY, this.frameWidth, this.frameHeight);
            graphics.drawImage(this.frames[this.animState], posX - this.sliceIndex % this.columns * this.frameWidth, posY - (this.actionType - 5) % this.rows * this.frameHeight, 0);
        }
    }

    public void setAnimState(byte state) {
        // The switch is ignored unless animTick has passed animCounter, except for kind 0. A
        // request can therefore be dropped right after a state change that raised animCounter.
        if (this.animTick > this.animCounter || this.kind == 0) {
            this.animState = state;

            switch (this.animState) {
                // Entering state 0 flips stepX, stepY, hitStepX and hitStepY before they are
                // applied below, undoing the offset added on entering the previous state. With
                // stepX 4 and posX 100, setAnimState(2) moves to 104 and setAnimState(0) sets
                // stepX to -4 and moves back to 100; a further non-zero state then moves by -4.
                case 0:
                    this.animCounter = 0;
                    this.animTick = 0;
                    this.stepX = -this.stepX;
                    this.stepY = -this.stepY;
                    this.hitStepX = -this.hitStepX;
                    this.hitStepY = -this.hitStepY;
                    if (this.kind == 8) {
                        this.sliceIndex = 0;
                        this.columns = 3;
                    } else {
                        this.sliceIndex = 0;
                        this.columns = 2;
                    }
                    break;
                case 1:
                default:
                    break;
                // Kinds 20 and up use two columns and set animCounter to 2, so the next switch
                // waits until animTick exceeds 2.
                case 2:
                    if (this.kind >= 20) {
                        this.sliceIndex = 0;
                        this.columns = 2;
                        this.animCounter = this.columns;
                    }
            }

            // Offsets are applied on every accepted call, including repeat calls for the same
            // state.
            this.posX += this.stepX;
            this.posY += this.stepY;
            this.hitX += this.hitStepX;
            this.hitY += this.hitStepY;
            // For kinds other than 0 the cell size follows the new state: frames[1] is split 2x2
            // for state 2, and frames[0] into 3 columns by 2 rows otherwise, so a 96x64 image
            // gives 32x32. State 6 keeps the size it had.
            if (this.kind != 0) {
                if (this.animState == 2) {
                    this.frameWidth = this.frames[1].getWidth() >> 1;
                    this.frameHeight = this.frames[1].getHeight() >> 1;
                } else if (this.animState != 6) {
                    this.frameWidth = this.frames[0].getWidth() / 3;
                    this.frameHeight = this.frames[0].getHeight() >> 1;
                }

                this.state = this.animState;
            }

        }
    }

    public void moveDirection(int direction, int minY, int minX, int maxY, int maxX) {
        // velX and velY act as bounded travel counters, with parameters ordered minY, minX, maxY,
        // maxX. Directions 1 and 2 check velX against minX/maxX but move posY, and 3 and 4 check
        // velY against minY/maxY but move posX. The bound is tested before adding, so with maxX
        // 10, speed 4 and velX 8 the counter becomes 12. Any other direction does nothing.
        switch (direction) {
            case 1: //下
                if (this.velX < maxX) {
                    this.velX += this.speed;
                    this.step(direction);
                }
                break;
            case 2: //上
                if (this.velX > minX) {
                    this.velX -= this.speed;
                    this.step(direction);
                }
                break;
            case 3: //右
                if (this.velY < maxY) {
                    this.velY += 2 * this.speed;
                    this.step(direction);
                }
                break;
            case 4: //左
                if (this.velY > minY) {
                    this.velY -= 2 * this.speed;
                    this.step(direction);
                }
        }
    }

    public void step(int direction) {
        // Moves by speed vertically and by twice speed horizontally. Unlike moveDirection it has
        // no bounds and leaves velX/velY alone.
        switch (direction) {
            case 1:
                this.posY += this.speed;
                break;
            case 2:
                this.posY -= this.speed;
                break;
            case 3:
                this.posX += 2 * this.speed;
                break;
            case 4:
                this.posX -= 2 * this.speed;
        }

    }

    /**
     * @param x 横向 X坐标
     * @param y 垂直 Y坐标
     *          判断点是否在碰撞框内
     */
    public boolean inHitBox(int x, int y) {
        // Edges are inclusive, so the box spans hitWidth + 1 pixels. With posX 10, hitX 4 and
        // hitWidth 20, x from 14 to 34 matches.
        return x >= this.posX + this.hitX && y >= this.posY + this.hitY && x <= this.posX + this.hitX + this.hitWidth && y <= this.posY + this.hitY + this.hitHeight;
    }

    /**
     * @param x 横向 X坐标
     * @param y 垂直 Y坐标
     *          判断点是否在精灵矩形内
     */
    public boolean containsPoint(int x, int y) {
        // Tests against the cell at posX/posY with inclusive edges, so it spans frameWidth + 1
        // pixels: posX 10 with frameWidth 17 matches x from 10 to 27. Unlike inHitBox it ignores
        // hitX/hitY.
        return x >= this.posX && y >= this.posY && x <= this.posX + this.frameWidth && y <= this.posY + this.frameHeight;
    }

    /**
     * 设置动作方向
     */
    public void setActionType(int direction) {
        // Actions 1 to 4 set only actionType; 5 to 8 also choose animRange and the spriteData row
        // used by kind 0. frameIndex and frameTick are kept, so kind 0 continues the new row from
        // its current frame position. Any other value changes nothing.
        switch (direction) {
            case 1:
                this.actionType = 1;
                break;
            case 2:
                this.actionType = 2;
                break;
            case 3:
                this.actionType = 3;
                break;
            case 4:
                this.actionType = 4;
                break;
            case 5:
                this.actionType = 5;
                this.animRange[0] = 2;
                this.animRange[1] = 4;
                this.dataIndex = 6;
                break;
            case 6:
                this.actionType = 6;
                this.animRange[0] = 2;
                this.animRange[1] = 3;
                this.dataIndex = 16;
                break;
            case 7:
                this.actionType = 7;
                this.animRange[0] = 1;
                this.animRange[1] = 4;
                this.dataIndex = 1;
                break;
            case 8:
                this.actionType = 8;
                this.animRange[0] = 1;
                this.animRange[1] = 3;
                this.dataIndex = 11;
        }

    }

    /**
     * 设置相反方向的动作
     */
    public void setAction(int direction) {
        // Sets the opposite action: 1 and 2 swap, as do 3 and 4, 5 and 8, and 6 and 7. For 5 to 8,
        // animRange is then overwritten with the range of the requested value, so setAction(5)
        // leaves actionType 8 and dataIndex 11 but animRange 2, 4.
        switch (direction) {
            case 1:
                this.setActionType(2);
                break;
            case 2:
                this.setActionType(1);
                break;
            case 3:
                this.setActionType(4);
                break;
            case 4:
                this.setActionType(3);
                break;
            case 5:
                this.setActionType(8);
                this.animRange[0] = 2;
                this.animRange[1] = 4;
                break;
            case 6:
                this.setActionType(7);
                this.animRange[0] = 2;
                this.animRange[1] = 3;
                break;
            case 7:
                this.setActionType(6);
                this.animRange[0] = 1;
                this.animRange[1] = 4;
                break;
            case 8:
                this.setActionType(5);
                this.animRange[0] = 1;
                this.animRange[1] = 3;
        }

    }
}
