/*
 * Reads primitive values from a byte array through DataInput, by wrapping itself in a
 * DataInputStream. Reads through dataStream and seek therefore share the cursor pos inherited from
 * ByteArrayInputStream. Multi-byte values follow DataInputStream's big-endian format. readFloat
 * and readDouble return zero without consuming bytes, and readLine always throws.
 */
package uk.co.teldera.isubway.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class ByteArrayDataInput extends ByteArrayInputStream implements DataInput {
  /**
   * Reads from this object, so each read advances the same pos that seek sets.
   */
  public final DataInputStream dataStream;
  /**
   * Whole buffer length; seek uses it as its upper bound.
   */
  public final int length;

  @Override
  public final int skipBytes( int i) throws IOException {
    return dataStream.skipBytes(i);
  }

  @Override
  public final int readUnsignedShort() throws IOException {
    return dataStream.readUnsignedShort();
  }

  @Override
  public final int readUnsignedByte() throws IOException {
    return dataStream.readUnsignedByte();
  }

  @Override
  public final String readUTF() throws IOException {
    return dataStream.readUTF();
  }

  @Override
  public final short readShort() throws IOException {
    return dataStream.readShort();
  }

  @Override
  public final String readLine() throws IOException {
    throw new IOException("No readLine method support");
  }

  @Override
  public final long readLong() throws IOException {
    return dataStream.readLong();
  }

  @Override
  public final int readInt() throws IOException {
    return dataStream.readInt();
  }

  @Override
  public final float readFloat() {
    // Returns 0 and leaves the position where it was.
    return 0.0F;
  }

  @Override
  public final byte readByte() throws IOException {
    return dataStream.readByte();
  }

  @Override
  public final double readDouble() {
    return 0.0;
  }

  @Override
  public final void readFully(byte[] bytes) throws IOException {
    dataStream.readFully(bytes);
  }

  @Override
  public final void readFully(byte[] bytes, int off, int len) throws IOException {
    dataStream.readFully(bytes, off, len);
  }

  @Override
  public final boolean readBoolean() throws IOException {
    return dataStream.readBoolean();
  }

  @Override
  public final char readChar() throws IOException {
    return dataStream.readChar();
  }

  public ByteArrayDataInput(byte[] buffer) {
    super(buffer, 0, buffer.length);
    // Created after super so the buffer and pos are already set when the stream starts reading
    // from this.
    dataStream = new DataInputStream(this);
    length = buffer.length;
  }

  /**
   * Clamps the target to the buffer range. With a length of 10, seek(-3) gives 0, seek(15) gives
   * 10, so the next read meets end of stream, and seek(4) gives 4.
   */
  public final void seek( int pos) {
    // Set the current position within the buffer
    if (pos < 0) {
      this.pos = 0;
    } else if (length <= pos) {
      this.pos = 0 + length;
    } else {
      this.pos = 0 + pos;
    }
  }
}
