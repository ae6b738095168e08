// Stand-in for the app's own server (part of server.StubServer): the ring audio, pictures and
// call-show theme packages that the catalogue names, made in code (an MP3 or WAV tone, a solid PNG,
// a zip, a client package).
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

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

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

	/** The same tone as 16 kHz mono MP3 (32 kbit/s), encoded with jump3r. */
	static byte[] mp3(String name, int seconds) {
		int rate = 16000;
		int samples = rate * Math.max(1, seconds);
		double freq = 330 + (Math.abs(name.hashCode()) % 8) * 55;
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			int v = (int) (8000 * Math.sin(2 * Math.PI * freq * i / rate));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		LameEncoder encoder = new LameEncoder(new AudioFormat(rate, 16, 1, true, false), 32,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[encoder.getMP3BufferSize()];
		int chunk = encoder.getPCMBufferSize();
		for (int pos = 0; pos < pcm.length; pos += chunk) {
			int n = encoder.encodeBuffer(pcm, pos, Math.min(chunk, pcm.length - pos), buf);
			out.write(buf, 0, n);
		}
		int n = encoder.encodeFinish(buf);
		out.write(buf, 0, n);
		encoder.close();
		return out.toByteArray();
	}

	/** Playing time of MP3 data by its first frame's bit rate (MPEG-1 or 2 layer III), 0 if it is no MP3. */
	static int mp3Seconds(byte[] data) {
		int[] mpeg1Kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int[] mpeg2Kbps = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
		for (int i = 0; i + 2 < data.length; i++) {
			if ((data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xE6) == 0xE2) {
				int index = (data[i + 2] & 0xF0) >> 4;
				if (index > 0 && index < 15) {
					int kbps = (data[i + 1] & 0x08) != 0 ? mpeg1Kbps[index] : mpeg2Kbps[index];
					return Math.max(1, (data.length - i) * 8 / (kbps * 1000));
				}
			}
		}
		return 0;
	}

	/** Playing time of uploaded audio: AAC in ADTS frames counted frame by frame (1024 samples a block), else MP3. */
	static int seconds(byte[] data) {
		int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
		double time = 0;
		int i = 0;
		while (i + 7 <= data.length && (data[i] & 0xFF) == 0xFF && (data[i + 1] & 0xF6) == 0xF0) {
			int rate = (data[i + 2] & 0x3C) >> 2;
			int length = (data[i + 3] & 0x03) << 11 | (data[i + 4] & 0xFF) << 3 | (data[i + 5] & 0xE0) >> 5;
			if (rate >= rates.length || length < 7) {
				break;
			}
			time += 1024.0 * ((data[i + 6] & 0x03) + 1) / rates[rate];
			i += length;
		}
		return i > 0 ? Math.max(1, (int) Math.round(time)) : mp3Seconds(data);
	}

	/** A client package of the version: a zip holding its manifest line and a class file's place. */
	static byte[] apk(String version) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			put(zip, "META-INF/MANIFEST.MF", ("Manifest-Version: 1.0\nVersion-Name: " + version + "\n").getBytes(StandardCharsets.UTF_8));
			put(zip, "classes.dex", new byte[] {'d', 'e', 'x', '\n', '0', '3', '5', 0});
			zip.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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
