// Stand-in for the app's own server (part of server.StubServer): the ring audio, pictures and
// call-show theme packages that the catalogue names, made in code (a WAV tone, a solid PNG, a zip).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {

	private static final int SAMPLE_RATE = 8000;

	private Media() {
	}

	/** 8 kHz 8-bit mono PCM tone; the pitch follows the name so that each ring sounds its own. */
	static byte[] wav(String name, int seconds) {
		int samples = SAMPLE_RATE * Math.max(1, seconds);
		double freq = 330 + (Math.abs(name.hashCode()) % 8) * 55;
		ByteArrayOutputStream out = new ByteArrayOutputStream(44 + samples);
		writeAscii(out, "RIFF");
		writeLe(out, 36 + samples, 4);
		writeAscii(out, "WAVEfmt ");
		writeLe(out, 16, 4);
		writeLe(out, 1, 2);
		writeLe(out, 1, 2);
		writeLe(out, SAMPLE_RATE, 4);
		writeLe(out, SAMPLE_RATE, 4);
		writeLe(out, 1, 2);
		writeLe(out, 8, 2);
		writeAscii(out, "data");
		writeLe(out, samples, 4);
		for (int i = 0; i < samples; i++) {
			out.write(128 + (int) (60 * Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE)));
		}
		return out.toByteArray();
	}

	/** 48x48 PNG in one colour taken from the name. */
	static byte[] png(String name) {
		int size = 48;
		int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16 & 0xFF);
				raw.write(rgb >> 8 & 0xFF);
				raw.write(rgb & 0xFF);
			}
		}
		try {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(zipped, new Deflater());
			deflater.write(raw.toByteArray());
			deflater.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", zipped.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Call-show theme package: theme.json naming one picture and the ring that plays with it. */
	static byte[] themeZip(String uuid) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			String json = "{\"type\":1,\"isLoop\":true,\"audioFile\":\"ring.wav\",\"infoSingleImage\":{\"file\":\"bg.png\"}}";
			put(zip, "theme.json", json.getBytes(StandardCharsets.UTF_8));
			put(zip, "bg.png", png("theme_" + uuid));
			put(zip, "ring.wav", wav("theme_" + uuid, 3));
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		d.writeInt(data.length);
		d.write(typeBytes);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		out.write(b, 0, b.length);
	}

	private static void writeLe(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write(value >> (8 * i) & 0xFF);
		}
	}
}
