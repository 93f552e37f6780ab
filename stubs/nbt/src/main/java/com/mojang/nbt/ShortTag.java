// Stand-in for Mojang's com.mojang.nbt ShortTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends Tag {
	public short data;

	public ShortTag(String name) {
		super(name);
	}

	public ShortTag(String name, short data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 2; }
	void write(DataOutput out) throws IOException { out.writeShort(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readShort(); }
	public Tag copy() { return new ShortTag(getName(), data); }
	boolean payloadEquals(Tag other) { return data == ((ShortTag) other).data; }
	int payloadHash() { return data; }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
