/*
 * Mutable package-private fields that mirror the RIFF WAV header, with no logic of their own.
 */
package com.iflytek.utility;

/**
 * WAV文件头各字段，由{@link WavHeaderWriter}写出
 */
final class WavHeader {
	int chunkSize;
	int subchunk1Size;
	short audioFormat;
	short numChannels;
	int sampleRate;
	int byteRate;
	short blockAlign;
	short bitsPerSample;
	int dataSize;
}
