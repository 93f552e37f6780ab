// Stand-in for Mojang's com.mojang.nbt Tag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A named NBT value. Ids: 0 End, 1 Byte, 2 Short, 3 Int, 4 Long, 5 Float, 6 Double,
 *  7 ByteArray, 8 String, 9 List, 10 Compound, 11 IntArray. */
public abstract class Tag {
	static final int MAX_DEPTH = 512;

	private String name;

	protected Tag(String name) {
		setName(name);
	}

	public String getName() {
		return name;
	}

	public Tag setName(String name) {
		this.name = name == null ? "" : name;
		return this;
	}

	public abstract byte getId();

	/** Writes the payload only (no id, no name). */
	abstract void write(DataOutput out) throws IOException;

	/** Reads the payload only; depth guards against absurdly nested input. */
	abstract void load(DataInput in, int depth) throws IOException;

	/** Deep copy. */
	public abstract Tag copy();

	/** Payload equality; names are compared by equals(). */
	abstract boolean payloadEquals(Tag other);

	abstract int payloadHash();

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || o.getClass() != getClass()) return false;
		Tag t = (Tag) o;
		return name.equals(t.name) && payloadEquals(t);
	}

	@Override
	public int hashCode() {
		return 31 * name.hashCode() + payloadHash();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(\"" + name + "\")";
	}

	/** Reads an id, a name (unless End) and a payload. */
	public static Tag readNamedTag(DataInput in) throws IOException {
		return readNamedTag(in, 0);
	}

	static Tag readNamedTag(DataInput in, int depth) throws IOException {
		byte id = in.readByte();
		if (id == 0) return new EndTag();
		Tag tag = newTag(id, in.readUTF());
		tag.load(in, depth);
		return tag;
	}

	public static void writeNamedTag(Tag tag, DataOutput out) throws IOException {
		out.writeByte(tag.getId());
		if (tag.getId() == 0) return;
		out.writeUTF(tag.getName());
		tag.write(out);
	}

	public static Tag newTag(byte id, String name) throws IOException {
		switch (id) {
		case 0: return new EndTag();
		case 1: return new ByteTag(name);
		case 2: return new ShortTag(name);
		case 3: return new IntTag(name);
		case 4: return new LongTag(name);
		case 5: return new FloatTag(name);
		case 6: return new DoubleTag(name);
		case 7: return new ByteArrayTag(name);
		case 8: return new StringTag(name);
		case 9: return new ListTag<Tag>(name);
		case 10: return new CompoundTag(name);
		case 11: return new IntArrayTag(name);
		default: throw new IOException("Unknown NBT tag id " + id);
		}
	}

	static int checkLength(int length) throws IOException {
		if (length < 0) throw new IOException("Negative NBT length " + length);
		return length;
	}
}
