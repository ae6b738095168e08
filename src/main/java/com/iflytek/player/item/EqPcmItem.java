/*
 * Plays a list of raw PCM files back to back as one stream, passing each chunk through a native
 * equalizer and optional fade-in and fade-out ramps. The constructor sums the file lengths and
 * creates the equalizer instance. read() opens the file that holds seekBytes, then returns data
 * file after file until the last one ends. Fade state (fadeInPos, bytesRead, fadeOutStart) is
 * carried across read() calls. release() closes the open file but keeps the equalizer, which only
 * releaseEqualizer() frees.
 */
package com.iflytek.player.item;

import com.iflytek.audio.FadeInAndFadeOut;
import com.iflytek.eq.Equalizer;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;
import com.iflytek.ui.create.equalizer.EqualizerProcessor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class EqPcmItem extends PcmPlayableItem
{
  private RandomAccessFile currentFile;
  private int fadeInSeconds;
  private int fadeOutSeconds;
  private int fileIndex = 0;
  private List<String> filePaths = new ArrayList();
  private int formatKey = 1;
  public AudioFormat format = new AudioFormat();
  /**
   * -1 means no native instance; read() and releaseEqualizer() act only on a positive handle.
   */
  private long equalizerHandle = -1L;
  private long fadeInBytes;
  private long fadeOutBytes;
  private long fadeInPos = 0L;
  /**
   * Byte offset at which the fade-out ramp begins; it stays 0 if the fade window is longer than
   * length.
   */
  private long fadeOutStart;
  public long length;
  /**
   * Bytes returned so far, counted only while a fade-out is set, and compared against
   * fadeOutStart.
   */
  public long bytesRead = 0L;
  /**
   * Start offset in bytes across all files; the next read() that opens a file consumes it and
   * resets it to 0.
   */
  public long seekBytes;
  private long totalBytes = 0L;
  public int startPositionMs;
  public int equalizerPreset = 1;

  /**
   * Every path is read in order and its length counted. A missing file throws. The format is
   * fixed at 16-bit, and the equalizer instance lives until releaseEqualizer().
   */
  public EqPcmItem(String[] paths, int sampleRate, int channel)
  {
    this.totalBytes = 0L;
    // read() needs at least one path, because it always opens filePaths.get(fileIndex).
    int j  = 0;
    while(true)
    {
    	if (j >= paths.length) {
        this.format.sampleRate = sampleRate;
        this.format.channel = channel;
        this.format.bitDepth = 16;
        this.length = this.totalBytes;
        this.bytesRead = 0L;
        // init() runs on every construction, before an instance is created for the final format.
        Equalizer.init();
        this.equalizerHandle = Equalizer.EqCreateInst(this.format.sampleRate, this.format.channel);
    		return;
      }
      String path = paths[j];
      File file = new File(path);
      if (!file.exists()) {
        throw new IllegalArgumentException("文件：" + path + "不存在");
      }
      this.totalBytes += file.length();
      this.filePaths.add(path);
      j++;
    }
    
  }

  /**
   * Applies the fade-in ramp to the start of playback, tracking progress across calls in
   * fadeInPos; once fadeInPos reaches fadeInBytes the buffer passes through untouched.
   */
  private byte[] applyFadeIn(byte[] buffer, int readLength)
  {
    if ((buffer != null) && (buffer.length > 0))
    {
      if ((this.fadeInBytes > 0L) && (this.fadeInPos < this.fadeInBytes))
      {
        int i ;
        // i = min(readLength, fadeInBytes - fadeInPos). With a 1000-byte window, position 900 and a
        // 512-byte read, i is 100.
        for ( i = 0; (i < readLength) && (this.fadeInPos + i < this.fadeInBytes); i++);
        // Mode 1 is used here and mode 2 for fade-out in read(); the offset reached so far and the
        // window size are passed with it.
        FadeInAndFadeOut.fadeProcess(buffer, (int)this.fadeInPos, (int)this.fadeInBytes, 1, this.format.channel);
        this.fadeInPos += i;
      }
    } else {
      // A null or empty buffer yields null; read() ignores the return value and keeps using its
      // own buffer.
      buffer = null;
    }
    return buffer;
  }

  @Override
  public final int getSeconds()
  {
    return this.startPositionMs;
  }

  @Override
  public final AudioFormat getFormat()
  {
    return this.format;
  }

  @Override
  public final PlayerType getPlayerType() {
    return PlayerType.TypePCM;
  }

  @Override
  public final int getTotalBytes() {
    return (int)this.totalBytes;
  }

  @Override
  public final PlayableItem.PlayableItemType getType() {
    return PlayableItem.PlayableItemType.Type_MultiPCM;
  }

  @Override
  public final boolean isNetworkBased() {
    return false;
  }

  @Override
  public final boolean isOnSdCard() {
    return true;
  }

  @Override
  protected final boolean matchesItem(PlayableItem item) {
    // formatKey is 1 and never reassigned here, so any two instances match; the argument is cast
    // unchecked, so it must be an EqPcmItem.
    return this.formatKey == ((EqPcmItem)item).formatKey;
  }

  public final void setFadeInSeconds(int seconds) {
    this.fadeInSeconds = seconds;
    if (this.fadeInSeconds > 0) {
      // Dividing by 8000 (8 bits per byte times 1000) counts the argument in milliseconds: 3000 at
      // 16-bit, 44100 Hz, 2 channels gives 3000*16*44100*2/8000 = 529200 bytes. The long cast
      // keeps the product out of int overflow.
      this.fadeInBytes = ((long) this.fadeInSeconds * this.format.bitDepth * this.format.sampleRate * this.format.channel / 8000L);
    } else {
      this.fadeInBytes = 0L;
    }
    // Resetting fadeInPos restarts the fade-in at the next read().
    this.fadeInPos = 0L;
  }

  public final void setFadeOutSeconds(int seconds) {
    this.fadeOutSeconds = seconds;
    if (this.fadeOutSeconds > 0) {
      this.fadeOutBytes = ((long) this.fadeOutSeconds * this.format.bitDepth * this.format.sampleRate * this.format.channel / 8000L);
      if (this.length >= this.fadeOutBytes) {
        // For length 10000 and a 2000-byte window the ramp starts at 8000; a window longer than
        // the stream leaves fadeOutStart unchanged.
        this.fadeOutStart = (this.length - this.fadeOutBytes);
      }
    } else {
      this.fadeOutBytes = 0L;
    }
  }

  @Override
  public final int read(byte[] buffer) throws IOException
  {
    if (this.currentFile == null) {
      // skip whole files first, then the rest of seekBytes inside the current file
      this.fileIndex = 0;
      // With files of 1000 and 2000 bytes and seekBytes 1500, the first pass subtracts 1000 and
      // moves to file 1, and the second stops at 500; a seek past the end is clamped to the last
      // file's length.
      while (this.seekBytes > 0L) {
        String path = this.filePaths.get(this.fileIndex);
        int fileLength = (int)new File(path).length();
        if (this.seekBytes < fileLength || this.fileIndex == this.filePaths.size() - 1) {
          this.seekBytes = Math.min(this.seekBytes, fileLength);
          break;
        }
        this.seekBytes -= fileLength;
        this.fileIndex++;
      }
      // An odd offset such as 501 is rounded up to 502.
      int k = (int)this.seekBytes;
      // keep 16-bit samples aligned
      if ((this.format.bitDepth == 16) && (k % 2 != 0)) {
        k++;
      }
      this.seekBytes = 0L;
      String path = this.filePaths.get(this.fileIndex);
      this.currentFile = new RandomAccessFile(path, "r");
      this.currentFile.skipBytes(k);
    }
    int i;
    while (true)
    {
      i = this.currentFile.read(buffer);
      if (i > 0)
      {
        // The equalizer runs only while a native instance exists, using the preset in
        // equalizerPreset.
        if (this.equalizerHandle > 0L) {
          EqualizerProcessor.applyEqualizer(this.equalizerHandle, buffer, this.equalizerPreset);
        }
        applyFadeIn(buffer, i);
        if ((buffer != null) && (buffer.length > 0) && (this.fadeOutBytes > 0L)) {
          this.bytesRead += i;
          // Once the running count passes fadeOutStart, the ramp is applied and fadeOutStart moves
          // up by the overshoot: with fadeOutStart 8000 and bytesRead 8192 after two 4096-byte
          // reads, the position passed is length - 8000 and fadeOutStart becomes 8192.
          if (this.bytesRead >= this.fadeOutStart) {
            int advance = (int)(this.bytesRead - this.fadeOutStart);
            FadeInAndFadeOut.fadeProcess(buffer, (int)(this.length - this.fadeOutStart), (int)this.fadeOutBytes, 2, this.format.channel);
            this.fadeOutStart += advance;
          }
        }
        return i;
      }
      // A read of 0 or -1 ends the current file and the next one is opened; after the last file,
      // -1 is returned and that file stays open until release().
      this.fileIndex++;
      if (this.fileIndex >= this.filePaths.size()) {
        break;
      }
      this.currentFile.close();
      this.currentFile = new RandomAccessFile(this.filePaths.get(this.fileIndex), "r");
    }
    return -1;
  }

  @Override
  public final void release() throws IOException {
    // Resetting fileIndex and nulling currentFile makes the next read() reopen and seek again from
    // seekBytes; the fade counters and the equalizer are kept.
    this.fileIndex = 0;
    if (this.currentFile != null) {
      this.currentFile.close();
      this.currentFile = null;
    }
  }

  public final void releaseEqualizer() {
    if (this.equalizerHandle > 0L) {
      Equalizer.EqDestInst(this.equalizerHandle);
      this.equalizerHandle = -1L;
    }
  }
}
