// Stand-in for B4A's RandomAccessFile library (outside code): positioned reads and writes of
// numbers and bytes on a file, in a chosen byte order, over java.nio's FileChannel.
package anywheresoftware.b4a.randomaccessfile;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

import anywheresoftware.b4a.objects.streams.File;

public class RandomAccessFile {
    /** The position after the last read or write; each call at a position moves it past the data. */
    public long CurrentPosition;
    private FileChannel channel;
    private ByteOrder order;

    /** Opens the file little-endian, the byte order of the app's map and track files. */
    public void Initialize(String dir, String file, boolean readOnly) throws IOException {
        // This stub opens the file little-endian, unlike B4A, whose Initialize uses big-endian;
        // there only Initialize2 can choose little-endian.
        Initialize2(dir, file, readOnly, true);
    }

    public void Initialize2(String dir, String file, boolean readOnly, boolean littleEndian) throws IOException {
        channel = new java.io.RandomAccessFile(File.Combine(dir, file), readOnly ? "r" : "rw").getChannel();
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        CurrentPosition = 0;
    }

    public long getSize() {
        try {
            return channel.size();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void Close() throws IOException {
        channel.close();
    }

    private ByteBuffer read(int length, long position) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(length).order(order);
        while (b.hasRemaining()) {
            if (channel.read(b, position + b.position()) < 0)
                throw new EOFException();
        }
        CurrentPosition = position + length;
        b.flip();
        return b;
    }

    private void write(ByteBuffer b, long position) throws IOException {
        int length = b.remaining();
        for (int done = 0; done < length; )
            done += channel.write(b, position + done);
        CurrentPosition = position + length;
    }

    private ByteBuffer buffer(int length) {
        return ByteBuffer.allocate(length).order(order);
    }

    /** Reads up to length bytes into buffer at start and returns how many were read. */
    public int ReadBytes(byte[] buffer, int start, int length, long position) throws IOException {
        ByteBuffer b = ByteBuffer.wrap(buffer, start, length);
        int count = 0;
        while (b.hasRemaining()) {
            int n = channel.read(b, position + count);
            if (n < 0)
                break;
            count += n;
        }
        CurrentPosition = position + count;
        return count;
    }

    public short ReadShort(long position) throws IOException {
        return read(2, position).getShort();
    }

    public int ReadInt(long position) throws IOException {
        return read(4, position).getInt();
    }

    public long ReadLong(long position) throws IOException {
        return read(8, position).getLong();
    }

    public float ReadFloat(long position) throws IOException {
        return read(4, position).getFloat();
    }

    public double ReadDouble(long position) throws IOException {
        return read(8, position).getDouble();
    }

    public void WriteBytes(byte[] buffer, int start, int length, long position) throws IOException {
        write(ByteBuffer.wrap(buffer, start, length), position);
    }

    public void WriteByte(byte value, long position) throws IOException {
        write(buffer(1).put(value).flip(), position);
    }

    public void WriteInt(int value, long position) throws IOException {
        write(buffer(4).putInt(value).flip(), position);
    }

    public void WriteLong(long value, long position) throws IOException {
        write(buffer(8).putLong(value).flip(), position);
    }

    public void WriteFloat(float value, long position) throws IOException {
        write(buffer(4).putFloat(value).flip(), position);
    }

    public void WriteDouble(double value, long position) throws IOException {
        write(buffer(8).putDouble(value).flip(), position);
    }
}
