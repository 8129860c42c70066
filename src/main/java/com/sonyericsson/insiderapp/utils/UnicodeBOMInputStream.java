package com.sonyericsson.insiderapp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Input stream that recognises a Unicode byte order mark (UTF-8, UTF-16 or UTF-32) at the start of
 * the wrapped stream, so that it can be skipped before the text is parsed. Until skipBOM is called
 * the mark is read like any other bytes.
 */
public class UnicodeBOMInputStream extends InputStream {

    private static final int MAX_BOM_LENGTH = 4;

    private final PushbackInputStream in;

    /**
     * Length in bytes of the mark found at the start, 0 when there is none.
     */
    private final int bomLength;

    private boolean skipped = false;

    /**
     * Reads up to four bytes to detect the mark and pushes them back, so nothing is lost.
     */
    public UnicodeBOMInputStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            throw new NullPointerException("inputStream must not be null");
        }
        in = new PushbackInputStream(inputStream, MAX_BOM_LENGTH);

        byte[] head = new byte[MAX_BOM_LENGTH];
        int read = 0;
        while (read < head.length) {
            int count = in.read(head, read, head.length - read);
            if (count == -1) {
                break;
            }
            read += count;
        }
        bomLength = detectBomLength(head, read);
        if (read > 0) {
            in.unread(head, 0, read);
        }
    }

    /**
     * The UTF-32 LE mark starts with the UTF-16 LE one, so the longer marks are checked first.
     */
    private static int detectBomLength(byte[] b, int length) {
        if (length >= 4 && b[0] == (byte) 0x00 && b[1] == (byte) 0x00 && b[2] == (byte) 0xFE
                && b[3] == (byte) 0xFF) {
            return 4; // UTF-32 BE
        }
        if (length >= 4 && b[0] == (byte) 0xFF && b[1] == (byte) 0xFE && b[2] == (byte) 0x00
                && b[3] == (byte) 0x00) {
            return 4; // UTF-32 LE
        }
        if (length >= 3 && b[0] == (byte) 0xEF && b[1] == (byte) 0xBB && b[2] == (byte) 0xBF) {
            return 3; // UTF-8
        }
        if (length >= 2 && ((b[0] == (byte) 0xFE && b[1] == (byte) 0xFF)
                || (b[0] == (byte) 0xFF && b[1] == (byte) 0xFE))) {
            return 2; // UTF-16 BE or LE
        }
        return 0;
    }

    /**
     * Skips the byte order mark, if there is one. Calling it again, or after bytes have been
     * read, does nothing more.
     */
    public void skipBOM() throws IOException {
        if (!skipped) {
            int remaining = bomLength;
            while (remaining > 0) {
                long count = in.skip(remaining);
                if (count <= 0) {
                    break;
                }
                remaining -= count;
            }
            skipped = true;
        }
    }

    @Override
    public int read() throws IOException {
        skipped = true;
        return in.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        skipped = true;
        return in.read(b, off, len);
    }

    @Override
    public long skip(long n) throws IOException {
        skipped = true;
        return in.skip(n);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
