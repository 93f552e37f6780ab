// Stand-in for Mojang's com.mojang.nbt EndTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;

/** Marks the end of a compound; has no name and no payload. */
public class EndTag extends Tag {
	public EndTag() {
		super("");
	}

	public byte getId() { return 0; }
	void write(DataOutput out) {}
	void load(DataInput in, int depth) {}
	public Tag copy() { return new EndTag(); }
	boolean payloadEquals(Tag other) { return true; }
	int payloadHash() { return 0; }
}
