// Stand-in for the ByteConverter library (outside code): arrays of numbers and strings to and from
// bytes in a settable byte order (big-endian unless LittleEndian is set), and bytes as hex.
package anywheresoftware.b4a.agraham.byteconverter;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {
    private ByteOrder order = ByteOrder.BIG_ENDIAN;

    public void setLittleEndian(boolean littleEndian) {
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    public boolean getLittleEndian() {
        return order == ByteOrder.LITTLE_ENDIAN;
    }

    private ByteBuffer wrap(byte[] bytes) {
        return ByteBuffer.wrap(bytes).order(order);
    }

    private ByteBuffer allocate(int length) {
        return ByteBuffer.allocate(length).order(order);
    }

    /** Two upper-case hex digits per byte. */
    public String HexFromBytes(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes)
            sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }

    public byte[] IntsToBytes(int[] values) {
        ByteBuffer b = allocate(values.length * 4);
        b.asIntBuffer().put(values);
        return b.array();
    }

    public short[] ShortsFromBytes(byte[] bytes) {
        short[] r = new short[bytes.length / 2];
        wrap(bytes).asShortBuffer().get(r);
        return r;
    }

    public byte[] ShortsToBytes(short[] values) {
        ByteBuffer b = allocate(values.length * 2);
        b.asShortBuffer().put(values);
        return b.array();
    }

    public double[] DoublesFromBytes(byte[] bytes) {
        double[] r = new double[bytes.length / 8];
        wrap(bytes).asDoubleBuffer().get(r);
        return r;
    }

    public byte[] DoublesToBytes(double[] values) {
        ByteBuffer b = allocate(values.length * 8);
        b.asDoubleBuffer().put(values);
        return b.array();
    }

    public byte[] StringToBytes(String text, String charset) throws UnsupportedEncodingException {
        return text.getBytes(charset);
    }
}
