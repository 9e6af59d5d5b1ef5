/*
 * Part of the server stand-ins: a plain placeholder picture (one solid colour that depends on the path) for every
 * image the app asks for that nobody uploaded.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Placeholder {

    private Placeholder() {
    }

    static byte[] png(String path) throws IOException {
        int hash = path.hashCode();
        return png(120, 90, false, new byte[]{(byte) (80 + (hash & 0x7f)), (byte) (80 + ((hash >> 8) & 0x7f)), (byte) (80 + ((hash >> 16) & 0x7f))});
    }

    /** A photo of w x h on a dark floor: a white card in cardBox and a tan foot in footBox ({left, top, right, bottom}). */
    static byte[] png(int w, int h, double[] cardBox, double[] footBox) throws IOException {
        return png(w, h, false, new byte[]{60, 70, 80}, new byte[]{(byte) 250, (byte) 250, (byte) 250}, cardBox,
                new byte[]{(byte) 210, (byte) 160, (byte) 120}, footBox);
    }

    /** The edge image of such a photo: white outlines of the boxes on black. */
    static byte[] edges(int w, int h, double[]... boxes) throws IOException {
        Object[] painted = new Object[boxes.length * 2];
        for (int i = 0; i < boxes.length; i++) {
            painted[2 * i] = new byte[]{(byte) 255, (byte) 255, (byte) 255};
            painted[2 * i + 1] = boxes[i];
        }
        return png(w, h, true, new byte[]{0, 0, 0}, painted);
    }

    /** A picture of one colour, with boxes painted over it, whole or as 2-pixel outlines: colour, box, colour, box... */
    private static byte[] png(int w, int h, boolean outline, byte[] colour, Object... boxes) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        byte[] row = new byte[1 + w * 3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                byte[] c = colour;
                for (int i = 0; i < boxes.length; i += 2) {
                    double[] box = (double[]) boxes[i + 1];
                    boolean inside = x >= box[0] && x < box[2] && y >= box[1] && y < box[3];
                    if (inside && (!outline || x < box[0] + 2 || x >= box[2] - 2 || y < box[1] + 2 || y >= box[3] - 2)) {
                        c = (byte[]) boxes[i];
                    }
                }
                System.arraycopy(c, 0, row, 1 + x * 3, 3);
            }
            raw.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
            raw.writeTo(out);
        }
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("ISO-8859-1"));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes("ISO-8859-1"));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
