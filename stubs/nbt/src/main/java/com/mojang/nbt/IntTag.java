// Stand-in for Mojang's com.mojang.nbt IntTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends Tag {
	public int data;

	public IntTag(String name) {
		super(name);
	}

	public IntTag(String name, int data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 3; }
	void write(DataOutput out) throws IOException { out.writeInt(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readInt(); }
	public Tag copy() { return new IntTag(getName(), data); }
	boolean payloadEquals(Tag other) { return data == ((IntTag) other).data; }
	int payloadHash() { return data; }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
