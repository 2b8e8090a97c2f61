package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * Part of the stand-in update server: the game data it serves, built in memory from files put
 * into groups of archives. It packs each group and each archive index in the layouts the client's
 * archive code reads: a container of [type][length]([unpacked length]) data, type 0 plain or 2
 * gzip; a group of several files ends with its chunk table; an index (protocol 5) lists the groups
 * with their name hashes, CRCs, revisions and file ids.
 */
public final class UpdateData {
	/** archive -> group -> file -> bytes. */
	private final TreeMap<Integer, TreeMap<Integer, TreeMap<Integer, byte[]>>> archives = new TreeMap<>();
	private final TreeMap<Long, Integer> groupNames = new TreeMap<>();
	/** (archive << 48 | group << 16 | file) -> name hash. */
	private final TreeMap<Long, Integer> fileNames = new TreeMap<>();

	public void putFile(int archive, int group, int file, byte[] data) {
		archives.computeIfAbsent(archive, a -> new TreeMap<>()).computeIfAbsent(group, g -> new TreeMap<>()).put(file, data);
	}

	/** Names a group, for the client's lookups by name. */
	public void nameGroup(int archive, int group, String name) {
		groupNames.put(((long) archive << 32) | group, hash(name));
	}

	/** Names a file of a group, for the client's lookups of a file by name (Archive.getEntry). */
	public void nameFile(int archive, int group, int file, String name) {
		fileNames.put((long) archive << 48 | (long) group << 16 | file, hash(name));
	}

	/** A file as it was put, or null when it is not held. */
	public byte[] file(int archive, int group, int file) {
		TreeMap<Integer, byte[]> files = archives.getOrDefault(archive, new TreeMap<>()).get(group);
		return files == null ? null : files.get(file);
	}

	/** The group of the archive named name, or -1 when there is none. */
	public int groupNamed(int archive, String name) {
		for (Map.Entry<Long, Integer> entry : groupNames.entrySet())
			if (entry.getKey() >>> 32 == archive && entry.getValue() == hash(name))
				return (int) (long) entry.getKey();
		return -1;
	}

	/** The name hash of the client's archive lookups: h = 31 * h + c over the lower-case name. */
	static int hash(String name) {
		return name.toLowerCase().hashCode();
	}

	/** The group's files packed in one container, or null when the group is not held. */
	public byte[] group(int archive, int group) {
		TreeMap<Integer, byte[]> files = archives.getOrDefault(archive, new TreeMap<>()).get(group);
		if (files == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (files.size() == 1) {
			out.writeBytes(files.firstEntry().getValue());
		} else {
			for (byte[] file : files.values())
				out.writeBytes(file);
			int previous = 0;
			for (byte[] file : files.values()) {
				writeInt(out, file.length - previous);
				previous = file.length;
			}
			out.write(1);
		}
		return container(out.toByteArray());
	}

	/** The archive's index in a container, or null when the archive is not held. */
	public byte[] index(int archive) {
		TreeMap<Integer, TreeMap<Integer, byte[]>> groups = archives.get(archive);
		if (groups == null)
			return null;
		boolean named = groupNames.keySet().stream().anyMatch(key -> (key >>> 32) == archive);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(5);
		out.write(named ? 1 : 0);
		writeShort(out, groups.size());
		int last = 0;
		for (int group : groups.keySet()) {
			writeShort(out, group - last);
			last = group;
		}
		if (named)
			for (int group : groups.keySet())
				writeInt(out, groupNames.getOrDefault(((long) archive << 32) | group, 0));
		for (int group : groups.keySet())
			writeInt(out, crc(group(archive, group)));
		for (int group : groups.keySet())
			writeInt(out, 1);
		for (TreeMap<Integer, byte[]> files : groups.values())
			writeShort(out, files.size());
		for (TreeMap<Integer, byte[]> files : groups.values()) {
			last = 0;
			for (int file : files.keySet()) {
				writeShort(out, file - last);
				last = file;
			}
		}
		// A file not named has the name hash 0.
		if (named)
			for (int group : groups.keySet())
				for (int file : groups.get(group).keySet())
					writeInt(out, fileNames.getOrDefault((long) archive << 48 | (long) group << 16 | file, 0));
		return container(out.toByteArray());
	}

	/** The CRC-32 of a whole container, as the index lists it. */
	public static int crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return (int) crc.getValue();
	}

	/** Packs data with gzip when that is smaller, else plain. */
	static byte[] container(byte[] data) {
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
			gzip.write(data);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		byte[] gzipped = packed.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (gzipped.length < data.length) {
			out.write(2);
			writeInt(out, gzipped.length);
			writeInt(out, data.length);
			out.writeBytes(gzipped);
		} else {
			out.write(0);
			writeInt(out, data.length);
			out.writeBytes(data);
		}
		return out.toByteArray();
	}

	static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value >> 8);
		out.write(value);
	}

	static void writeInt(ByteArrayOutputStream out, int value) {
		writeShort(out, value >>> 16);
		writeShort(out, value);
	}
}
