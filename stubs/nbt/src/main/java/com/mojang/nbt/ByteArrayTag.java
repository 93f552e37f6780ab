// Stand-in for Mojang's com.mojang.nbt ByteArrayTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class ByteArrayTag extends Tag {
	public byte[] data = new byte[0];

	public ByteArrayTag(String name) {
		super(name);
	}

	public ByteArrayTag(String name, byte[] data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 7; }

	void write(DataOutput out) throws IOException {
		out.writeInt(data.length);
		out.write(data);
	}

	void load(DataInput in, int depth) throws IOException {
		int n = checkLength(in.readInt());
		byte[] d = new byte[Math.min(n, 1 << 20)]; // grow as bytes arrive, not on a claimed length
		for (int got = 0; got < n; got = d.length) {
			if (got == d.length) d = Arrays.copyOf(d, (int) Math.min(n, 2L * d.length));
			in.readFully(d, got, d.length - got);
		}
		data = d;
	}

	public Tag copy() { return new ByteArrayTag(getName(), data.clone()); }
	boolean payloadEquals(Tag other) { return Arrays.equals(data, ((ByteArrayTag) other).data); }
	int payloadHash() { return Arrays.hashCode(data); }

	@Override
	public String toString() {
		return super.toString() + ": [" + data.length + " bytes]";
	}
}
