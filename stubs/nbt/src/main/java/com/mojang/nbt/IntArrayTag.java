// Stand-in for Mojang's com.mojang.nbt IntArrayTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class IntArrayTag extends Tag {
	public int[] data = new int[0];

	public IntArrayTag(String name) {
		super(name);
	}

	public IntArrayTag(String name, int[] data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 11; }

	void write(DataOutput out) throws IOException {
		out.writeInt(data.length);
		for (int v : data) out.writeInt(v);
	}

	void load(DataInput in, int depth) throws IOException {
		// A negative length throws IOException in this stub, whereas Mojang's class allocates the
		// array directly and so fails with NegativeArraySizeException.
		int n = checkLength(in.readInt());
		int[] d = new int[Math.min(n, 1 << 16)];
		for (int i = 0; i < n; i++) {
			if (i == d.length) d = Arrays.copyOf(d, (int) Math.min(n, 2L * d.length));
			d[i] = in.readInt();
		}
		data = d;
	}

	public Tag copy() { return new IntArrayTag(getName(), data.clone()); }
	boolean payloadEquals(Tag other) { return Arrays.equals(data, ((IntArrayTag) other).data); }
	int payloadHash() { return Arrays.hashCode(data); }

	@Override
	public String toString() {
		return super.toString() + ": [" + data.length + " ints]";
	}
}
