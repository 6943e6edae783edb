/*
 * Animates a falling snow-like field of gray dots over a rectangle, using static state shared by
 * all callers. init fills the per-particle arrays, and draw must then be called once per frame to
 * move and paint them. stop only clears the active flag, and a later init rebuilds every array.
 * Only type 2 has behaviour: any other type marks the effect active, but draw then paints nothing.
 */
import javax.microedition.lcdui.Graphics;

public final class ParticleEffect {
    public static int effectType;
    public static int originY;
    public static int areaHeight;
    public static int[] ys;
    public static int[] drifts;
    public static int[] colors;
    public static int count;
    public static int originX;
    public static int areaWidth;
    public static int[] xs;
    /**
     * Index bound below which a particle may become visible; grows by 2 per frame up to count.
     */
    public static int revealed;
    /**
     * Starts all false, so a particle shows only after it first reaches the bottom and wraps.
     */
    public static boolean[] visible;
    public static boolean active = false;

    public static void init(int x, int y, int width, int height, int type) {
        originX = x;
        originY = y;
        areaWidth = width;
        areaHeight = height;
        switch (type) {
            case 2:
                revealed = 0;
                // One particle per two pixels of width, e.g. width 176 gives 88 particles.
                count = areaWidth >> 1;
                xs = new int[count];
                drifts = new int[count];
                ys = new int[count];
                colors = new int[count];
                visible = new boolean[count];

                for (int i = 0; i < count; ++i) {
                    drifts[i] = RandomUtil.randomInt(5) - 2;
                    xs[i] = RandomUtil.randomInt(areaWidth);
                    ys[i] = RandomUtil.randomInt(areaHeight);
                    // Opaque gray shade
                    int gray = 154 + RandomUtil.randomInt(100);
                    // Multiplying by 65793 copies gray into the red, green and blue bytes, and the
                    // OR sets full alpha, e.g. gray 154 gives 0xFF9A9A9A.
                    colors[i] = -16777216 | gray * 65793;
                    visible[i] = false;
                }
                break;
            default:
                break;
        }

        effectType = type;
        active = true;
    }

    public static void stop() {
        active = false;
    }

    /**
     * Does nothing unless init ran and stop has not been called since.
     */
    public static void draw(Graphics g) {
        if (active) {
            switch (effectType) {
                case 2:
                    // With 88 particles, all become eligible after 44 frames, so the field fills
                    // in gradually.
                    revealed += 2;
                    if (revealed > count) {
                        revealed = count;
                    }

                    int newDrift;
                    int i;
                    int drift;
                    int speed;
                    // Even particles are drawn small, odd ones large.
                    for (i = 0; i < count; i += 2) {
                        speed = RandomUtil.randomSignedInt(4);
                        newDrift = (drifts[i] += speed);
                        // The new drift is clamped to -2..2 before use, so any starting drift is
                        // bounded too.
                        if (newDrift > 2) {
                            drifts[i] = 2;
                        } else if (newDrift < -2) {
                            drifts[i] = -2;
                        }

                        if (xs != null) {
                            xs[i] += drifts[i];
                        }

                        // Adding areaWidth before the modulo keeps a small negative x in range,
                        // e.g. -1 on width 176 becomes 175.
                        xs[i] = (xs[i] + areaWidth) % areaWidth;
                        drift = RandomUtil.randomInt(2);
                        // Each particle falls one or two pixels per frame.
                        ys[i] += 1 + drift;
                        if (ys[i] >= areaHeight) {
                            // Visibility is decided only at the wrap, so a particle keeps its
                            // state for a full fall.
                            if (i < revealed) {
                                visible[i] = true;
                            } else {
                                visible[i] = false;
                            }

                            ys[i] = 0;
                            // Reversing the drift on each wrap changes its sideways path.
                            drifts[i] *= -1;
                        }

                        if (visible[i]) {
                            g.setColor(colors[i]);
                            g.fillRect(xs[i] + originX, ys[i] + originY, 1, 1);
                        }
                    }

                    // Odd particles are drawn in a second pass at 2x2, so they paint over the
                    // small ones.
                    for (i = 1; i < count; i += 2) {
                        speed = RandomUtil.randomSignedInt(4);
                        newDrift = (drifts[i] += speed);
                        if (newDrift > 2) {
                            drifts[i] = 2;
                        } else if (newDrift < -2) {
                            drifts[i] = -2;
                        }

                        if (xs != null) {
                            xs[i] += drifts[i];
                        }

                        xs[i] = (xs[i] + areaWidth) % areaWidth;
                        drift = RandomUtil.randomInt(2);
                        ys[i] += 1 + drift;
                        if (ys[i] >= areaHeight) {
                            if (i < revealed) {
                                visible[i] = true;
                            } else {
                                visible[i] = false;
                            }

                            ys[i] = 0;
                            drifts[i] *= -1;
                        }

                        if (visible[i]) {
                            g.setColor(colors[i]);
                            g.fillRect(xs[i] + originX, ys[i] + originY, 2, 2);
                        }
                    }
            }
        }
    }
}
