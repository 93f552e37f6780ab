// Stand-in for Mojang's com.mojang.nbt StringTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A string, stored as modified UTF-8 (DataOutput.writeUTF). */
public class StringTag extends Tag {
	public String data = "";

	public StringTag(String name) {
		super(name);
	}

	public StringTag(String name, String data) {
		super(name);
		// This stub stores null as an empty string, whereas Mojang's class throws
		// IllegalArgumentException for null data.
		this.data = data == null ? "" : data;
	}

	public byte getId() { return 8; }
	void write(DataOutput out) throws IOException { out.writeUTF(data == null ? "" : data); }
	void load(DataInput in, int depth) throws IOException { data = in.readUTF(); }
	public Tag copy() { return new StringTag(getName(), data); }
	boolean payloadEquals(Tag other) { return String.valueOf(data).equals(String.valueOf(((StringTag) other).data)); }
	int payloadHash() { return String.valueOf(data).hashCode(); }

	@Override
	public String toString() {
		return super.toString() + ": " + data;
	}
}
