// Stand-in for Mojang's com.mojang.nbt FloatTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends Tag {
	public float data;

	public FloatTag(String name) {
		super(name);
	}

	public FloatTag(String name, float data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 5; }
	void write(DataOutput out) throws IOException { out.writeFloat(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readFloat(); }
	public Tag copy() { return new FloatTag(getName(), data); }
	boolean payloadEquals(Tag other) { return Float.compare(data, ((FloatTag) other).data) == 0; }
	int payloadHash() { return Float.hashCode(data); }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
