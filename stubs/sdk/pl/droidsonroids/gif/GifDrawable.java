// Stand-in for the droidsonroids android-gif-drawable library (no registry serves it): reads a GIF
// resource's frame delays and loop count from its blocks, without decoding any image.
package pl.droidsonroids.gif;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable {

    private final byte[] data;
    private int pos;
    private int duration;
    private int loopCount = 1;

    /** Reads the GIF resource; throws IOException when it is no GIF. */
    public GifDrawable(Resources res, int id) throws IOException {
        InputStream in = res.openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            data = out.toByteArray();
        } finally {
            in.close();
        }
        readBlocks();
    }

    /** The sum of the frames' delays, in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** How many times the animation plays; 0 means for ever. */
    public int getLoopCount() {
        return loopCount;
    }

    private void readBlocks() throws IOException {
        if (data.length < 13 || !new String(data, 0, 3, "US-ASCII").equals("GIF")) {
            throw new IOException("not a GIF");
        }
        pos = 10;
        int flags = next();
        pos += 2;
        skipColorTable(flags);
        while (pos < data.length) {
            int block = next();
            if (block == 0x3B) {
                return;
            } else if (block == 0x2C) {
                pos += 8;
                skipColorTable(next());
                pos++;
                skipSubBlocks();
            } else if (block == 0x21) {
                int label = next();
                if (label == 0xF9 && pos + 4 < data.length) {
                    duration += 10 * (data[pos + 2] & 0xFF | (data[pos + 3] & 0xFF) << 8);
                } else if (label == 0xFF && pos + 16 < data.length
                        && new String(data, pos + 1, 8, "US-ASCII").equals("NETSCAPE")) {
                    loopCount = data[pos + 14] & 0xFF | (data[pos + 15] & 0xFF) << 8;
                }
                skipSubBlocks();
            } else {
                throw new IOException("bad GIF block " + block);
            }
        }
    }

    private int next() throws IOException {
        if (pos >= data.length) {
            throw new IOException("GIF ends early");
        }
        return data[pos++] & 0xFF;
    }

    private void skipColorTable(int flags) {
        if ((flags & 0x80) != 0) {
            pos += 3 * (1 << ((flags & 7) + 1));
        }
    }

    private void skipSubBlocks() throws IOException {
        for (int size = next(); size > 0; size = next()) {
            pos += size;
        }
    }
}
