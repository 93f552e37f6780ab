// Stand-in for Mojang's com.mojang.nbt DoubleTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends Tag {
	public double data;

	public DoubleTag(String name) {
		super(name);
	}

	public DoubleTag(String name, double data) {
		super(name);
		this.data = data;
	}

	public byte getId() { return 6; }
	void write(DataOutput out) throws IOException { out.writeDouble(data); }
	void load(DataInput in, int depth) throws IOException { data = in.readDouble(); }
	public Tag copy() { return new DoubleTag(getName(), data); }
	boolean payloadEquals(Tag other) { return Double.compare(data, ((DoubleTag) other).data) == 0; }
	int payloadHash() { return Double.hashCode(data); }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
