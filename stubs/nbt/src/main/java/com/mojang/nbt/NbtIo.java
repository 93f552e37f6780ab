// Stand-in for Mojang's com.mojang.nbt NbtIo, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a root compound: id 10, its name, its payload. */
public final class NbtIo {
	private NbtIo() {
	}

	public static CompoundTag read(DataInput in) throws IOException {
		Tag tag = Tag.readNamedTag(in);
		if (!(tag instanceof CompoundTag)) {
			throw new IOException("Root NBT tag must be a compound, found id " + tag.getId());
		}
		return (CompoundTag) tag;
	}

	public static void write(CompoundTag tag, DataOutput out) throws IOException {
		Tag.writeNamedTag(tag, out);
	}

	/** Reads gzipped NBT (as .schematic and level.dat files are); plain NBT is accepted
	 *  too. The stream is closed. */
	public static CompoundTag readCompressed(InputStream in) throws IOException {
		try (InputStream raw = in) {
			BufferedInputStream buf = new BufferedInputStream(raw);
			buf.mark(2);
			// Checking the gzip magic lets plain NBT through, unlike Mojang's readCompressed,
			// which always decompresses.
			boolean gzip = buf.read() == 0x1f && buf.read() == 0x8b;
			buf.reset();
			InputStream src = gzip ? new BufferedInputStream(new GZIPInputStream(buf)) : buf;
			return read(new DataInputStream(src));
		}
	}

	/** Writes gzipped NBT; the stream is closed. */
	public static void writeCompressed(CompoundTag tag, OutputStream out) throws IOException {
		try (DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(out)))) {
			write(tag, dos);
		}
	}
}
