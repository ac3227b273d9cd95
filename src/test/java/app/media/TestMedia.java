package app.media;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Small media files the tests make: a mono 8 kHz 8-bit WAV of a given length with a title, and a
 * PNG of a given size.
 */
public final class TestMedia {

    public static File wav(File file, int millis, String title) throws IOException {
        int samples = 8 * millis;
        byte[] name = (title + "\0").getBytes(StandardCharsets.US_ASCII);
        int nameSize = name.length + (name.length & 1);
        int listSize = 4 + 8 + nameSize;
        ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + listSize + 8 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(b.capacity() - 8).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("LIST".getBytes()).putInt(listSize).put("INFO".getBytes())
                .put("INAM".getBytes()).putInt(name.length).put(name);
        if ((name.length & 1) == 1) b.put((byte) 0);
        b.put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) b.put((byte) (128 + 60 * Math.sin(i / 4.0)));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    public static File png(File file, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", file);
        return file;
    }

    private TestMedia() {
    }
}
