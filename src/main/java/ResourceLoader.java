import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads resources and cuts sprite frames out of the .d sprite files.
 *
 * A .d file holds palette indexes, one byte a pixel, row by row; its frames
 * (all of one width and height) follow one another. Index 0 is see-through.
 * The flip argument 0 keeps a frame, 4 mirrors it left-right, 6 top-bottom.
 */
public final class ResourceLoader {

    public static byte[] readBytes(String path) throws IOException {
        InputStream in = ResourceLoader.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("resource not found: " + path);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Frame number frame (of width x height pixels, frames starting at byte offset)
     * as an image, its indexes looked up in a palette of colors entries.
     */
    public static Image sliceFrame(int width, int height, int colors, byte[] data, int[] palette,
                                   int offset, int flip, int frame, int transparent) {
        int[] argb = new int[width * height];
        int start = offset + frame * width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = flip == 4 ? width - 1 - x : x;
                int sy = flip == 6 ? height - 1 - y : y;
                int index = data[start + sy * width + sx] & (colors - 1);
                argb[y * width + x] = index == transparent ? 0 : palette[index];
            }
        }
        return Image.createRGBImage(argb, width, height, true);
    }
}
