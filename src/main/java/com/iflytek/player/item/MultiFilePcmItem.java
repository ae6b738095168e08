/*
 * Joins several raw PCM files into one readable stream in a format the caller gives. setSeconds()
 * turns a start time into a byte offset, and the first read() after opening uses it to pick the
 * file and position. Later reads continue file after file and return -1 after the last. release()
 * closes the open file, so the next read() starts over from the current seekBytes.
 */
package com.iflytek.player.item;

import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerType;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public final class MultiFilePcmItem extends PcmPlayableItem
{
  private RandomAccessFile file;
  private int fileIndex = 0;
  private List<String> filePaths = new ArrayList();
  private int formatKey = 1;
  private AudioFormat format = new AudioFormat();
  /**
   * Byte offset to start from; setSeconds() sets it and read() clears it when it opens a file.
   */
  private long seekBytes;
  private int seconds;
  private long totalBytes = 0L;

  /**
   * Every path is used in order, and a missing file throws. The last three arguments are the
   * sample rate, channels and bit depth.
   */
  public MultiFilePcmItem(String[] paths, int sampleRate, int channel, int bitDepth)
  {
    this.totalBytes = 0L;
    for (String path : paths) {
      File pcmFile = new File(path);
      if (!pcmFile.exists()) {
        throw new IllegalArgumentException("文件：" + path + "不存在");
      }
      this.totalBytes += pcmFile.length();
      this.filePaths.add(path);
    }
    this.format.sampleRate = sampleRate;
    this.format.channel = channel;
    this.format.bitDepth = bitDepth;
  }

  @Override
  public final int getSeconds()
  {
    return this.seconds;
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
    // formatKey stays 1, so any two instances match; the unchecked cast needs the argument to be a
    // MultiFilePcmItem.
    return this.formatKey == ((MultiFilePcmItem)item).formatKey;
  }

  public final void setSeconds(int startMillis) {
    this.seconds = startMillis;
    // Dividing by 8000 turns bits into bytes and milliseconds into seconds: 1500 ms at 16-bit,
    // 16000 Hz mono gives 256000*1500/8000 = 48000 bytes. The format product is computed in int
    // before it is widened.
    this.seekBytes = ((long) (this.format.bitDepth * this.format.sampleRate * this.format.channel) * startMillis / 8000L);
  }

  @Override
  public final int read(byte[] buffer) throws IOException
  {
    if (this.file == null) {
      // skip whole files first, then the rest of seekBytes inside the current file
      this.fileIndex = 0;
      // Files of 1000 and 2000 bytes with seekBytes 1500 end at file 1, offset 500; a seek past
      // the end is clamped to the last file's length.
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
      int k = (int)this.seekBytes;
      // keep 16-bit samples aligned
      if ((this.format.bitDepth == 16) && (k % 2 != 0)) {
        k++;
      }
      this.seekBytes = 0L;
      String path = this.filePaths.get(this.fileIndex);
      this.file = new RandomAccessFile(path, "r");
      this.file.skipBytes(k);
    }
    int result;
    while (true)
    {
      result = this.file.read(buffer);
      if (result > 0) {
        return result;
      }
      // The end of a file moves on to the next one; after the last, -1 is returned and fileIndex
      // stays past the end until release().
      this.fileIndex++;
      if (this.fileIndex >= this.filePaths.size()) {
        break;
      }
      this.file.close();
      this.file = new RandomAccessFile(this.filePaths.get(this.fileIndex), "r");
    }
    return -1;
  }

  @Override
  public final void release() throws IOException {
    this.fileIndex = 0;
    if (this.file != null) {
      this.file.close();
      this.file = null;
    }
  }
}
