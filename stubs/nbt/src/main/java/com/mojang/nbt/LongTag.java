// Stand-in for Mojang's com.mojang.nbt LongTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends Tag {
	public long data;

	public LongTag(String name) {
		super(name);
	}

	public LongTag(String name, long data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 4; }
	void write(DataOutput out) throws IOException { out.writeLong(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readLong(); }
	public Tag copy() { return new LongTag(getName(), data); }
	boolean payloadEquals(Tag other) { return data == ((LongTag) other).data; }
	int payloadHash() { return Long.hashCode(data); }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
