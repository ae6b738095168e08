/*
 * Writes the 44-byte WAV header for 16-bit mono PCM at the file's current position, so the caller
 * positions the file, usually at offset 0, and passes the PCM byte count. The fields are filled
 * into a WavHeader first and then written in RIFF order.
 */
package com.iflytek.utility;

import java.io.RandomAccessFile;

/**
 * 为pcm格式的音频数据添加wav头
 * 
 *
 */

public class WavHeaderWriter
{
    /**
     * For 16000 Hz, blockAlign is 1 * 16 / 8 = 2 bytes and byteRate is 16000 * 2 = 32000.
     * chunkSize adds 36 for the WAVE tag, the 24-byte fmt chunk and the 8-byte data chunk header.
     */
    public static void writeWavHeader(RandomAccessFile dataFile, int dataSize, int sampleRateInHzForWav) throws Exception
    {
        // *******************写入数据*********************************************
        WavHeader wavHeader = new WavHeader();

        // file size not including wChunkSize and __chunkID
        wavHeader.chunkSize = 36 + dataSize;
        // subchunk1Size indicate the size of pcm format information
        wavHeader.subchunk1Size = 16;
        // bits per sample
        wavHeader.bitsPerSample = 16;
        // mono
        wavHeader.numChannels = 1;
        // raw pcm
        wavHeader.audioFormat = 1;
        // samples per second
        wavHeader.sampleRate = sampleRateInHzForWav;
        // block align
        wavHeader.blockAlign = (short) (wavHeader.numChannels * wavHeader.bitsPerSample / 8);
        // bytes per second
        wavHeader.byteRate = wavHeader.sampleRate * wavHeader.blockAlign;
        // pcm data size
        wavHeader.dataSize = dataSize;

        dataFile.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so each number is byte-reversed to give the
        // little-endian order that WAV requires.
        dataFile.writeInt(Integer.reverseBytes(wavHeader.chunkSize));
        dataFile.writeBytes("WAVE");
        dataFile.writeBytes("fmt ");

        dataFile.writeInt(Integer.reverseBytes(wavHeader.subchunk1Size));
        dataFile.writeShort(Short.reverseBytes(wavHeader.audioFormat));
        dataFile.writeShort(Short.reverseBytes(wavHeader.numChannels));
        dataFile.writeInt(Integer.reverseBytes(wavHeader.sampleRate));
        dataFile.writeInt(Integer.reverseBytes(wavHeader.byteRate));
        dataFile.writeShort(Short.reverseBytes(wavHeader.blockAlign));
        dataFile.writeShort(Short.reverseBytes(wavHeader.bitsPerSample));
        dataFile.writeBytes("data");
        dataFile.writeInt(Integer.reverseBytes(wavHeader.dataSize));
    }
}
