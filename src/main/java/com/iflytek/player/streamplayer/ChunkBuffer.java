/*
 * Queues DataPacket chunks in arrival order behind a lock on the chunk list, so a producer can add
 * while a consumer polls from the front. It can also report their summed length or join their data
 * into one array.
 */
package com.iflytek.player.streamplayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class ChunkBuffer {

	ArrayList<DataPacket> chunks;
	/**
	 * A negative capacity means no limit; the constructor sets -1, so isFull stays false until
	 * capacity is set to zero or more.
	 */
	int capacity;

	public ChunkBuffer() {
		capacity = -1;
		chunks = new ArrayList<DataPacket>(10);
	}

	public final boolean addChunk(DataPacket chunk) {
		if (!isFull()) {
			synchronized (chunks) {
				return chunks.add(chunk);
			}
		}
		return false;
	}

	public final int totalSize() {
		int out = 0;
		synchronized (chunks) {
			try {
				int count = chunks.size();
				for (int i = 0; i < count; i++) {
					DataPacket temp = chunks.get(i);
					if (temp != null) {
						// Sums the length field, while toByteArray writes whole data arrays, so the
						// two agree only when length equals data.length.
						out += temp.length;
					}
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				return out;
			}
			return out;
		}
	}

	/**
	 * Returns null when the queue is empty.
	 */
	public final DataPacket pollChunk() {
		DataPacket out = null;
		synchronized (chunks) {
			if (this.chunks.size() > 0) {
				out = chunks.remove(0);
			}
		}

		return out;
	}

	public final void clear() {
		synchronized (chunks) {
			chunks.clear();
		}
		System.gc();
	}

	public final boolean isFull() {
		synchronized (chunks) {
			return capacity >= 0 && chunks.size() >= capacity;
		}
	}

	/**
	 * Returns null, not an empty array, when there are no chunks; null chunks are skipped.
	 */
	public final byte[] toByteArray() throws IOException {
		synchronized (chunks) {
			byte[] out = null;
			int count = chunks.size();
			if (count > 0) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				for (int i = 0; i < count; i++) {
					DataPacket chunk = chunks.get(i);
					if (chunk != null) {
						baos.write(chunk.data);
					}
				}
				out = baos.toByteArray();
				baos.close();
			}
			return out;
		}
	}
}
