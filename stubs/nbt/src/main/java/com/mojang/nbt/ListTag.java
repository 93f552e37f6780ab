// Stand-in for Mojang's com.mojang.nbt ListTag, written for HGMGS; not Mojang's code.
package com.mojang.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An ordered list of unnamed tags that all have the same id. */
public class ListTag<T extends Tag> extends Tag {
	private final List<T> list = new ArrayList<T>();
	private byte type; // element id; End while the list has never held anything

	public ListTag() {
		super("");
	}

	public ListTag(String name) {
		super(name);
	}

	public byte getId() { return 9; }

	public void add(T tag) {
		if (!list.isEmpty() && tag.getId() != type) {
			throw new IllegalArgumentException("ListTag of id " + type + " cannot hold tag id " + tag.getId());
		}
		type = tag.getId();
		list.add(tag);
	}

	public T get(int index) {
		return list.get(index);
	}

	public T remove(int index) {
		return list.remove(index);
	}

	public int size() {
		return list.size();
	}

	/** The id of the elements (0 for a list that never held any). */
	public byte getElementType() {
		return type;
	}

	void write(DataOutput out) throws IOException {
		out.writeByte(list.isEmpty() ? type : list.get(0).getId());
		out.writeInt(list.size());
		for (T tag : list) {
			tag.write(out);
		}
	}

	@SuppressWarnings("unchecked")
	void load(DataInput in, int depth) throws IOException {
		if (depth > MAX_DEPTH) throw new IOException("NBT nested too deeply");
		type = in.readByte();
		int n = checkLength(in.readInt());
		if (n > 0 && type == 0) throw new IOException("ListTag of End tags");
		list.clear();
		for (int i = 0; i < n; i++) {
			Tag tag = newTag(type, "");
			tag.load(in, depth + 1);
			list.add((T) tag);
		}
	}

	@SuppressWarnings("unchecked")
	public Tag copy() {
		ListTag<T> c = new ListTag<T>(getName());
		c.type = type;
		for (T tag : list) c.list.add((T) tag.copy());
		return c;
	}

	/** Elements compare by payload: a list does not store their names. */
	boolean payloadEquals(Tag other) {
		ListTag<?> o = (ListTag<?>) other;
		if (o.list.size() != list.size()) return false;
		for (int i = 0; i < list.size(); i++) {
			Tag a = list.get(i), b = o.list.get(i);
			if (a.getClass() != b.getClass() || !a.payloadEquals(b)) return false;
		}
		return true;
	}

	int payloadHash() {
		int h = 1;
		for (T tag : list) h = 31 * h + tag.payloadHash();
		return h;
	}

	@Override
	public String toString() {
		return super.toString() + ": " + list.size() + " entries";
	}
}
