// Stand-in for Mojang's com.mojang.nbt CompoundTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Named tags by name, in insertion order. A getter for a missing name (or a tag of
 *  another type) gives 0, "", an empty array, or a new empty compound or list. */
public class CompoundTag extends Tag {
	/**
	 * Insertion order is kept, so write() emits tags in the order they were put; Mojang's
	 * CompoundTag holds them in a HashMap, whose order is unspecified.
	 */
	private final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();

	public CompoundTag() {
		super("");
	}

	public CompoundTag(String name) {
		super(name);
	}

	public byte getId() { return 10; }

	void write(DataOutput out) throws IOException {
		for (Map.Entry<String, Tag> e : tags.entrySet()) {
			out.writeByte(e.getValue().getId());
			out.writeUTF(e.getKey());
			e.getValue().write(out);
		}
		out.writeByte(0);
	}

	void load(DataInput in, int depth) throws IOException {
		if (depth > MAX_DEPTH) throw new IOException("NBT nested too deeply");
		tags.clear();
		for (Tag tag = readNamedTag(in, depth + 1); tag.getId() != 0; tag = readNamedTag(in, depth + 1)) {
			tags.put(tag.getName(), tag);
		}
	}

	public Collection<Tag> getAllTags() {
		return tags.values();
	}

	public void put(String name, Tag tag) {
		tags.put(name, tag.setName(name));
	}

	public void putByte(String name, byte value) { put(name, new ByteTag(name, value)); }
	public void putShort(String name, short value) { put(name, new ShortTag(name, value)); }
	public void putInt(String name, int value) { put(name, new IntTag(name, value)); }
	public void putLong(String name, long value) { put(name, new LongTag(name, value)); }
	public void putFloat(String name, float value) { put(name, new FloatTag(name, value)); }
	public void putDouble(String name, double value) { put(name, new DoubleTag(name, value)); }
	public void putString(String name, String value) { put(name, new StringTag(name, value)); }
	public void putByteArray(String name, byte[] value) { put(name, new ByteArrayTag(name, value)); }
	public void putIntArray(String name, int[] value) { put(name, new IntArrayTag(name, value)); }
	public void putCompound(String name, CompoundTag value) { put(name, value); }

	public Tag get(String name) { return tags.get(name); }
	public boolean contains(String name) { return tags.containsKey(name); }
	public Tag remove(String name) { return tags.remove(name); }
	public boolean isEmpty() { return tags.isEmpty(); }

	private <X extends Tag> X find(String name, Class<X> type) {
		Tag tag = tags.get(name);
		// A tag of another type counts as missing, so the getters give their default; Mojang's
		// getters cast the stored tag and throw ClassCastException in that case.
		return type.isInstance(tag) ? type.cast(tag) : null;
	}

	public byte getByte(String name) { ByteTag t = find(name, ByteTag.class); return t == null ? 0 : t.data; }
	public short getShort(String name) { ShortTag t = find(name, ShortTag.class); return t == null ? 0 : t.data; }
	public int getInt(String name) { IntTag t = find(name, IntTag.class); return t == null ? 0 : t.data; }
	public long getLong(String name) { LongTag t = find(name, LongTag.class); return t == null ? 0 : t.data; }
	public float getFloat(String name) { FloatTag t = find(name, FloatTag.class); return t == null ? 0 : t.data; }
	public double getDouble(String name) { DoubleTag t = find(name, DoubleTag.class); return t == null ? 0 : t.data; }
	public String getString(String name) { StringTag t = find(name, StringTag.class); return t == null ? "" : t.data; }
	public byte[] getByteArray(String name) { ByteArrayTag t = find(name, ByteArrayTag.class); return t == null ? new byte[0] : t.data; }
	public int[] getIntArray(String name) { IntArrayTag t = find(name, IntArrayTag.class); return t == null ? new int[0] : t.data; }
	public CompoundTag getCompound(String name) { CompoundTag t = find(name, CompoundTag.class); return t == null ? new CompoundTag(name) : t; }

	public ListTag<? extends Tag> getList(String name) {
		ListTag<?> t = find(name, ListTag.class);
		return t == null ? new ListTag<Tag>(name) : t;
	}

	public Tag copy() {
		CompoundTag c = new CompoundTag(getName());
		for (Map.Entry<String, Tag> e : tags.entrySet()) c.put(e.getKey(), e.getValue().copy());
		return c;
	}

	boolean payloadEquals(Tag other) {
		return tags.equals(((CompoundTag) other).tags);
	}

	int payloadHash() {
		return tags.hashCode();
	}

	@Override
	public String toString() {
		return super.toString() + ": " + tags.values();
	}
}
