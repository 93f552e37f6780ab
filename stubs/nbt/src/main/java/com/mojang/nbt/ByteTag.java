// Stand-in for Mojang's com.mojang.nbt ByteTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends Tag {
	public byte data;

	public ByteTag(String name) {
		super(name);
	}

	public ByteTag(String name, byte data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 1; }
	void write(DataOutput out) throws IOException { out.writeByte(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readByte(); }
	public Tag copy() { return new ByteTag(getName(), data); }
	boolean payloadEquals(Tag other) { return data == ((ByteTag) other).data; }
	int payloadHash() { return data; }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
