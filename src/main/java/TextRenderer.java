/*
 * Draws text from two bitmap fonts, each glyph cut from a grid image by clipping. charIndex finds
 * a character's cell in a 10-column grid, and charWidth gives its advance for font 1 (8x8 cells)
 * or font 2 (18x14 cells). drawText measures the string first to apply alignment, then draws each
 * glyph and restores a full 176x204 clip.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

    public static Image smallImage;
    public static Image mediumImage;
    public static int smallCharWidth = 8;
    public static int smallCharHeight = 8;
    public static int mediumCharWidth = 18;
    public static int mediumCharHeight = 14;
    static {
        // If loading fails the images stay null, and drawing then fails later.
        try {
            smallImage = Image.createImage("/SmallChars.i");
            mediumImage = Image.createImage("/MediumChars.i");
        } catch (Exception e) {
        }

    }

    /**
     * Sums charWidth over the string as given, without the lowercasing drawText applies, so
     * uppercase medium letters fall to the default width 14.
     */
    public static int measureWidth(String str, int nSizeType) {
        int nTotalWidth = 0;
        int nSLen = str.length();
        for (int i = 0; i < nSLen; i++) {
            nTotalWidth += charWidth(str.charAt(i), nSizeType);
        }

        return nTotalWidth;
    }

    /**
     * Draws text with the bitmap fonts (size 1 small, 2 medium).
     * Align 0 is left, 1 is centered, anything else is right.
     */
    public static void drawText(String str, int x, int y, int sizeType, int align) {
        // After this only the lowercase, digit and symbol branches of charIndex are reached.
        str = str.toLowerCase();
        if (align == 2) {
            x--;
        }

        int x1 = 0;
        int xo = x;
        int i = 0;
        int nSLen = str.length();
        for (i = 0; i < nSLen; i++) {
            x1 += charWidth(str.charAt(i), sizeType);
        }

        // Example: "ab" in font 2 is 13+13 = 26 wide, so centred at x 88 it starts at 75;
        // right-aligned it ends at x-1.
        if (align == 1) {
            xo = x - x1 / 2;
        } else if (align != 0) {
            xo = x - x1;
        }

        for (int b = 0; b < nSLen; b++) {
            int nCharIndex = charIndex(str.charAt(b));
            x1 = charWidth(str.charAt(b), sizeType);
            // Zero-width characters, such as "$%^" in font 1, are skipped and do not advance the
            // cursor.
            if (x1 > 0) {
                // glyphs are laid out 10 per row in the font image
                int ry = nCharIndex / 10;
                int rx = nCharIndex - ry * 10;
                // Glyphs starting off screen are not drawn but still advance xo; the margin uses
                // the medium cell size for both fonts.
                if (xo < 176 && y < 204 && xo >= -mediumCharWidth && y >= -mediumCharHeight) {
                    if (sizeType == 1) {
                        GameCanvas.graphics.setClip(xo, y, smallCharWidth, smallCharHeight);
                        GameCanvas.graphics.drawImage(smallImage, xo - rx * smallCharWidth, y - ry * smallCharHeight, Graphics.TOP | Graphics.LEFT);
                    } else if (sizeType == 2) {
                        GameCanvas.graphics.setClip(xo, y, mediumCharWidth, mediumCharHeight);
                        GameCanvas.graphics.drawImage(mediumImage, xo - rx * mediumCharWidth, y - ry * mediumCharHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
                xo += x1;
            }
        }
        // Leaves the shared Graphics with a full-screen clip for later drawing.
        GameCanvas.graphics.setClip(0, 0, 176, 204);
    }

    /**
     * Width in pixels of a character for the given font size.
     */
    private static int charWidth(char c, int typeFace) {
        // Characters not listed get the default width: 8 in font 1, 14 in font 2.
        if (typeFace == 1) {
            if ("$%^".indexOf(c) != -1) {
                return 0;
            }

            if (":.! ".indexOf(c) != -1) {
                return 4;
            }

            if ("',".indexOf(c) != -1) {
                return 5;
            }

            if ("-i".indexOf(c) != -1) {
                return 6;
            }

            if ("[]?".indexOf(c) != -1) {
                return 7;
            }

            return 8;
        } else {
            if ("m".indexOf(c) != -1) {
                return 18;
            }

            if ("w".indexOf(c) != -1) {
                return 17;
            }

            if ("jz&".indexOf(c) != -1) {
                return 15;
            }

            if ("abdik80".indexOf(c) != -1) {
                return 13;
            }

            if ("pu3679".indexOf(c) != -1) {
                return 12;
            }

            if ("chtv245".indexOf(c) != -1) {
                return 11;
            }

            if ("el/!?*".indexOf(c) != -1) {
                return 10;
            }

            if ("f1-".indexOf(c) != -1) {
                return 9;
            }

            if (":[].".indexOf(c) != -1) {
                return 7;
            }

            if (", ".indexOf(c) != -1) {
                return 6;
            }

            if ("'".indexOf(c) != -1) {
                return 5;
            }
        }
        return 14;
    }

    /**
     * Index of a character's glyph in the font image.
     */
    private static int charIndex(char c) {
        // Letters map to cells 0-25 and digits 1-9 to cells 26-34, e.g. '1' gives 26, which is row
        // 2, column 6. '0' and the symbols start at 35.
        if (c >= 'A' && c <= 'Z') {
            return c - 'A';
        }
        if ((c >= 'a' && c <= 'z')) {
            return c - 'a';
        }
        if ((c >= '1' && c <= '9')) {
            return (c - '1') + 26;
        }
        return 35 + "0:-()./&'@!,?#* ".indexOf(c);
    }
}
