package in.norrelio.mpustak;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF decoder: reads a GIF stream and gives its first frame as an Image. On this host the
 * platform's image loader decodes GIF, so the bytes are handed to it.
 */
public class GifDecoder {

    private Image frame;

    /** Reads the stream; returns 0 when the first frame was decoded, 1 otherwise. */
    public int read(InputStream in) {
        frame = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            byte[] data = bytes.toByteArray();
            frame = Image.createImage(data, 0, data.length);
            return 0;
        } catch (IOException e) {
            return 1;
        }
    }

    /** The first frame of the last stream read, or null. */
    public Image getImage() {
        return frame;
    }
}
