/*
 * Plays the ultrasonic board for the serial tests. A socat process joins two pseudo-terminals, one
 * linked at the app's port, and a daemon thread reads the other end. Every 50-byte frame is stored
 * in frames and answered at once, shaped by status, dataLength and the fault fields. Tests set
 * those fields from their own thread, hence volatile, and wait for frames with await. close stops
 * the loop and socat.
 */
package hc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The ultrasonic board at the far end of the serial port: socat links a pseudo-terminal at
 * /dev/ttyUSB0 (the port Utl_SerialPort opens first) and this plays the board on the other end.
 * Each 50-byte frame from the app is kept; an idle frame (byte 21 = 0x20) is answered with the
 * 20-byte status, a collection frame with the status head followed by dataLength bytes.
 */
public class Board implements AutoCloseable {
    static final File PORT = new File("/dev/ttyUSB0");
    /**
     * The board's end of the link, under target, removed and made again by each run.
     */
    private final File mEnd = new File("target/board-tty").getAbsoluteFile();
    private final Process mSocat;
    private final FileInputStream mIn;
    private final FileOutputStream mOut;
    /** Keeps the port's side open, as a device does, so socat stays up while the app reopens it. */
    private final FileInputStream mDevice;
    /**
     * Guarded by its own lock: serve adds and notifies, and await scans.
     */
    public final List<byte[]> frames = new ArrayList<>();
    /** Status bytes 1..18 of every reply; byte 0 is the head (0xA0, or 0xA1 when checked). */
    public final byte[] status = new byte[20];
    /**
     * Bytes that follow the 20-byte head in a reply to any frame but an idle one.
     */
    public volatile int dataLength;
    public volatile boolean checked;
    /** How many of the next replies to 0x70 (collect) come back malformed. */
    public volatile int badReplies;
    /** How many stray bytes come before each reply to 0x70 (collect). */
    public volatile int strayBytes;
    private volatile boolean mRun = true;

    public Board() throws Exception {
        Thread.sleep(500); // lets the collection threads of services stopped before this one end
        // Removes links left behind, starts socat and polls up to 100 times at 50 ms, five
        // seconds, for both links before opening them.
        mEnd.delete();
        if (Files.isSymbolicLink(PORT.toPath())) {
            Files.delete(PORT.toPath()); // left by an earlier run that was killed
        }
        mSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + mEnd)
                .redirectErrorStream(true).start();
        for (int i = 0; i < 100 && !(PORT.exists() && mEnd.exists()); i++) {
            Thread.sleep(50);
        }
        mDevice = new FileInputStream(PORT);
        mIn = new FileInputStream(mEnd);
        mOut = new FileOutputStream(mEnd);
        // Defaults that the collection tests read back as battery and backlight.
        status[1] = 80;
        status[2] = 100;
        Thread t = new Thread(this::serve);
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try {
            byte[] frame = new byte[50];
            while (mRun) {
                int n = 0;
                // Collects exactly 50 bytes over partial reads; end of stream ends the thread.
                while (n < 50) {
                    int r = mIn.read(frame, n, 50 - n);
                    if (r < 0) {
                        return;
                    }
                    n += r;
                }
                synchronized (frames) {
                    // The read buffer is reused, so each stored frame is a clone.
                    frames.add(frame.clone());
                    frames.notifyAll();
                }
                // Payload byte i holds (byte) i, so with dataLength 1024 the reply is 1044 bytes
                // and its data runs from 20 up to (byte) 1043 = 19.
                byte[] reply = new byte[frame[21] == 0x20 ? 20 : 20 + dataLength];
                System.arraycopy(status, 0, reply, 0, 20);
                reply[0] = (byte) (checked ? 0xA1 : 0xA0);
                reply[19] = (byte) 0xA5;
                for (int i = 20; i < reply.length; i++) {
                    reply[i] = (byte) i;
                }
                // A bad reply only loses its closing 0xA5; the stray 0x55 bytes are written first
                // so they come before the head.
                if (frame[21] == 0x70 && badReplies > 0) {
                    badReplies--;
                    reply[19] = 0;
                }
                if (frame[21] == 0x70) {
                    byte[] stray = new byte[strayBytes];
                    java.util.Arrays.fill(stray, (byte) 0x55);
                    mOut.write(stray);
                }
                mOut.write(reply);
                mOut.flush();
            }
        } catch (IOException e) {
            // the port went away
        }
    }

    /** Waits for the next frame from the app that matches byte index == value. */
    public byte[] await(int index, int value) throws InterruptedException {
        // Starts at the current count, so only frames stored after the call can match.
        return await(frames.size(), index, value);
    }

    /** The same, looking from frame number {@code seen} on. */
    public byte[] await(int seen, int index, int value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (frames) {
            while (System.currentTimeMillis() < end) {
                // seen moves past frames already checked, so each frame is tested once across
                // waits; the deadline is 10 seconds.
                for (; seen < frames.size(); seen++) {
                    if (frames.get(seen)[index] == (byte) value) {
                        return frames.get(seen);
                    }
                }
                frames.wait(100);
            }
        }
        throw new AssertionError("no frame with byte " + index + " = " + value);
    }

    @Override
    public void close() throws Exception {
        // The flag only acts between frames; stopping socat and closing the streams is what ends a
        // read in progress.
        mRun = false;
        mSocat.destroy();
        mSocat.waitFor();
        mIn.close();
        mOut.close();
        mDevice.close();
    }
}
