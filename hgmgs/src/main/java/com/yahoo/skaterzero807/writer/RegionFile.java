package com.yahoo.skaterzero807.writer;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.BitSet;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * An Anvil region file (r.X.Z.mca) holding 32x32 chunks. The file is cut into
 * 4096-byte sectors: sector 0 holds one location per chunk (3-byte sector
 * offset, 1-byte sector count; 0 for a chunk not written), sector 1 one
 * timestamp per chunk (seconds), and each chunk starts on a sector of its own
 * with a 4-byte length, the compression type (2, zlib) and the deflated NBT.
 * Chunk (x, z) is entry x + 32 * z. The file is only open while a chunk is
 * read or written, so a RegionFile needs no closing; it is created when the
 * first chunk is written.
 */
public class RegionFile {
  private static final int SECTOR = 4096;
  private static final int GZIP = 1;
  private static final int ZLIB = 2;

  private final File file;

  public RegionFile(File file) {
    this.file = file;
  }

  /* A stream for the NBT of local chunk (x, z), 0..31 each; the chunk is written when the stream is closed. */
  public DataOutputStream getChunkDataOutputStream(int x, int z) {
    return new DataOutputStream(new DeflaterOutputStream(new ChunkBuffer(index(x, z))));
  }

  /* A stream over the NBT of local chunk (x, z), or null when the region has no such chunk. */
  public synchronized DataInputStream getChunkDataInputStream(int x, int z) {
    int index = index(x, z);
    if (!file.isFile()) {
      return null;
    }
    try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
      // A file shorter than the two header sectors is treated as holding no chunks.
      if (raf.length() < 2 * SECTOR) {
        return null;
      }
      raf.seek(index * 4L);
      int location = raf.readInt();
      if (location == 0) {
        return null;
      }
      // The upper 24 bits are the sector offset and the low 8 bits the sector count. For example,
      // 0x00000301 means 1 sector starting at byte 3*4096 = 12288.
      long start = (long)(location >>> 8) * SECTOR;
      int sectors = location & 0xFF;
      if (start < 2 * SECTOR || start + 5 > raf.length()) {
        throw new IOException("chunk " + x + "," + z + " points outside the file");
      }
      raf.seek(start);
      int length = raf.readInt();
      // length includes the compression-type byte, so it is at least 1, and with its 4-byte prefix
      // it must fit in the chunk's sectors.
      if (length < 1 || length + 4L > (long)sectors * SECTOR || start + 4 + length > raf.length()) {
        throw new IOException("chunk " + x + "," + z + " has a bad length " + length);
      }
      int type = raf.readByte();
      byte[] data = new byte[length - 1];
      raf.readFully(data);
      InputStream in = new ByteArrayInputStream(data);
      if (type == ZLIB) {
        in = new InflaterInputStream(in);
      } else if (type == GZIP) {
        in = new GZIPInputStream(in);
      } else {
        throw new IOException("chunk " + x + "," + z + " has unknown compression " + type);
      }
      // The compressed bytes are held in memory, so the stream stays usable after the file is
      // closed.
      return new DataInputStream(new BufferedInputStream(in));
    } catch (IOException e) {
      throw new UncheckedIOException("Could not read " + file + ": " + e.getMessage(), e);
    }
  }

  private static int index(int x, int z) {
    if (x < 0 || x >= 32 || z < 0 || z >= 32) {
      throw new IllegalArgumentException("chunk " + x + "," + z + " is outside a region (0..31)");
    }
    return x + z * 32;
  }

  /* Stores deflated chunk data in the first free run of sectors (its own old place included) and points the header at it. */
  private synchronized void writeChunk(int index, byte[] data, int length) throws IOException {
    // This adds the 4-byte length and the type byte, then rounds up to whole sectors. For example,
    // 5000 bytes gives (5000+5+4095)/4096 = 2 sectors. The count must fit in the location's single
    // byte.
    int sectors = (length + 5 + SECTOR - 1) / SECTOR;
    if (sectors > 255) {
      throw new IOException("chunk " + (index % 32) + "," + (index / 32) + " is too large for a region file (" + length + " bytes)");
    }
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
      boolean hasHeader = raf.length() >= 2 * SECTOR;
      int[] header = new int[2048];
      if (hasHeader) {
        byte[] bytes = new byte[2 * SECTOR];
        raf.readFully(bytes);
        ByteBuffer.wrap(bytes).asIntBuffer().get(header);
      }
      BitSet used = new BitSet();
      // Sectors 0 and 1 are the location and timestamp headers.
      used.set(0, 2);
      for (int i = 0; i < 1024; i++) {
        // The chunk's own old sectors are not marked, so a rewrite can reuse them.
        if (i != index && header[i] != 0) {
          used.set(header[i] >>> 8, (header[i] >>> 8) + (header[i] & 0xFF));
        }
      }
      // First fit: the search skips past each used run until the gap before the next used sector
      // holds the chunk, or no used sector follows.
      int start = used.nextClearBit(2);
      for (int next = used.nextSetBit(start); next != -1 && next - start < sectors; next = used.nextSetBit(start)) {
        start = used.nextClearBit(next);
      }

      byte[] out = new byte[sectors * SECTOR];
      // The length field counts the type byte. The rest of the last sector stays zero.
      ByteBuffer.wrap(out).putInt(length + 1).put((byte)ZLIB).put(data, 0, length);
      raf.seek((long)start * SECTOR);
      raf.write(out);

      header[index] = (start << 8) | sectors;
      header[1024 + index] = (int)(System.currentTimeMillis() / 1000L);
      // Chunk data is written before the header entry that points to it. An existing file gets
      // only this chunk's two entries rewritten; a new file gets both header sectors in full.
      if (hasHeader) {
        raf.seek(index * 4L);
        raf.writeInt(header[index]);
        raf.seek(SECTOR + index * 4L);
        raf.writeInt(header[1024 + index]);
      } else {
        byte[] bytes = new byte[2 * SECTOR];
        ByteBuffer.wrap(bytes).asIntBuffer().put(header);
        raf.seek(0);
        raf.write(bytes);
      }
    }
  }

  /* Collects the deflated chunk and hands it to writeChunk when closed. */
  private class ChunkBuffer extends ByteArrayOutputStream {
    private final int index;
    private boolean closed;

    ChunkBuffer(int index) {
      // 8192 is only the starting capacity; the buffer grows as needed.
      super(8192);
      this.index = index;
    }

    @Override
    public void close() throws IOException {
      // A second close does not store the chunk again.
      if (!closed) {
        closed = true;
        // Only the first count bytes of buf are valid.
        writeChunk(index, buf, count);
      }
    }
  }
}
