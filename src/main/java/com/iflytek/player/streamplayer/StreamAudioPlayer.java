/*
 * Plays an audio stream as a pipeline of three stages that share two chunk queues. A source picked
 * by URI scheme pushes raw bytes into onData, which fills rawQueue and, for parsers without seek
 * support, parses the header to build the AudioTrack. A DecodeThread turns raw chunks into PCM
 * packets in decodedQueue, either by calling decode itself or by running the decoder's own loop
 * over DataBufferInputStream and DecodeOutputStream, and a PlayThread writes those packets to the
 * AudioTrack. Public commands are queued on one static single-thread executor, so openSource,
 * prepare and play run in the order they are called. The volatile stopRequested and decodeAborted
 * flags, together with endOfData and decodeFinished, coordinate shutdown across threads, and two
 * pools recycle packets.
 */
package com.iflytek.player.streamplayer;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.player.PlayState;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * openDataSource registers this object as the source's listener, sink and reporter, so the
 * callbacks below run on whatever thread the source delivers on, not on the executor.
 */
public final class StreamAudioPlayer implements StreamPlayerBase.PlaybackListener, StreamPlayerBase.DataSink, PlayerCallback {
    /**
     * Shared by every instance, so tasks from all players run one at a time, in the order they
     * were submitted.
     */
    public static ExecutorService executorService = null;
    private StreamPlayerBase streamSource;
    /**
     * Set by OpenTask. While it is null, prepareSource fails.
     */
    String sourceUri;
    private PlayThread playThread;
    private DecodeThread decodeThread;
    /**
     * Set from paramParser.durationFromBytes when the track is created, or from the decoder in
     * DecodeOutputStream while it is still zero or negative.
     */
    public int duration;
    /**
     * Total length reported through onProgress. A value of zero or less means unknown: progress is
     * then reported as 0 and the mode-1 buffering threshold becomes 0.
     */
    private long fileLength;
    /**
     * Decoder progress of the packet PlayThread is writing. previousProgress holds the packet
     * before it, and both are reset when playback starts from PREPARE.
     */
    private long currentProgress;
    public long previousProgress;
    private Handler handler;
    private AudioTrack audioTrack;
    /**
     * state is what the player is doing, changed through setState or directly by PlayThread.
     * targetState is what callers last asked for and is set before the queued task runs.
     */
    public PlayState state;
    public PlayState targetState;
    /**
     * True once openDataSource succeeds and false again after stop. Most commands do nothing, or
     * defer, until it is set.
     */
    public boolean prepared;
    /**
     * Set when replay or releaseResources arrives before the source is open. prepareSource then
     * calls replay itself as soon as opening succeeds.
     */
    private boolean pendingStart;
    /**
     * Set by onStart when the source has delivered everything. The decode loop, the stream reads
     * and PlayThread all use it to tell an empty queue that will refill from one that will not.
     */
    private boolean endOfData;
    private boolean decodeFinished;
    /**
     * Volatile because the caller thread sets it while PlayThread and the waits in onData read it.
     * It stays true after a stop until startPlayback clears it.
     */
    private volatile boolean stopRequested;
    /**
     * Ends the decode loop, DecodeOutputStream writes and DataBufferInputStream reads. stopThreads
     * sets it, and the decode loop sets it itself at end of data or when interrupted.
     */
    private volatile boolean decodeAborted;
    private PlaybackMonitor frameListener;
    public OnStartListener startListener;
    public OnErrorListener errorListener;
    public OnReadyListener playStartListener;
    public OnAudioTrackListener audioTrackListener;
    public OnProgressListener progressListener;
    public OnDataEndListener dataEndListener;
    public OnResetListener resetListener;
    BaseAudioDecoder decoder;
    /**
     * The mode passed to openSource. Mode 0 chooses the decoder from the MIME type, mode 4 from
     * the first data chunk, and any other value looks the decoder up directly.
     */
    int decoderType;
    /**
     * Its supportsSeek result chooses the parameter path. When true, the audio parameters come
     * from the decoder through ensureAudioParam and decoding starts at prepare. When false, they
     * are parsed from buffered raw bytes in checkAudioParam.
     */
    ParamParser paramParser;
    /**
     * Zero means allocateBuffers takes the decoder's recommended size. openDataSource fills in
     * 4096 if no decoder has set it yet.
     */
    int inputBufferSize;
    /**
     * Output buffer sized by the decoder for inputBufferSize, and chunkBuffer holds one piece of
     * an oversized raw chunk. Both are dropped on release and rebuilt only by allocateBuffers.
     */
    byte[] decodeOutput;
    byte[] chunkBuffer;
    public boolean bufferingEnabled;
    private AudioParam audioParam;
    /**
     * rawQueue holds source bytes waiting for decoding. decodedQueue holds PCM packets waiting for
     * PlayThread and is limited to 8 packets by the constructor.
     */
    private ChunkBuffer rawQueue;
    private ChunkBuffer decodedQueue;
    private boolean playing;
    /**
     * Used only in playMode 1. It stays true until the first read has waited for enough data and
     * fired the start callback.
     */
    private boolean bufferWaiting;
    /**
     * Once true, DataBufferInputStream no longer tries to strip the file header. onStart also sets
     * it at end of data.
     */
    private boolean headerSkipped;
    /**
     * Applied to each new AudioTrack only when both values are non-negative.
     */
    private float volumeLeft;
    private float volumeRight;
    /**
     * Once audio parameters are known, onData waits while rawQueue holds more chunks than this.
     */
    private int maxQueueSize;
    /**
     * If no valid header has been parsed after more than this many bytes (1 MiB) are buffered,
     * onData gives up with error -1.
     */
    private int maxBufferBytes;
    /**
     * Receives a copy of every raw chunk. It is closed and cleared at end of data or on stop.
     */
    public OutputStream recordStream;
    private boolean writeFailed;
    /**
     * Network type index read at construction. Mode 1 delays the start callback and targetState
     * until DataBufferInputStream has buffered enough data.
     */
    private int playMode;
    /**
     * Allows decoder detection from the first chunk only once per play call.
     */
    private boolean needDecoderDetect;
    /**
     * Pools of reusable packets: recycledItems for raw chunks and recycledPlayItems for decoded
     * ones. Each is locked on itself because several threads take from and return to it.
     */
    private List<DataPacket> recycledItems;
    private List<DataPacket> recycledPlayItems;

    static {
        // Runs once when the class loads, so all players share this one worker thread.
        executorService = null;
        executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * The handler receives state-change messages and PlayThread's completion task, so it must be
     * non-null if playback is expected to complete.
     */
    public StreamAudioPlayer(Handler handler) {
        this.duration = 0;
        this.currentProgress = 0;
        this.previousProgress = 0;
        this.state = PlayState.UNINIT;
        this.targetState = PlayState.UNINIT;
        this.prepared = false;
        this.pendingStart = false;
        this.endOfData = false;
        this.decodeFinished = false;
        this.stopRequested = false;
        this.decodeAborted = false;
        this.frameListener = null;
        this.decoder = null;
        this.paramParser = null;
        this.decoderType = 0;
        this.inputBufferSize = 0;
        this.decodeOutput = null;
        this.bufferingEnabled = true;
        this.playing = false;
        this.bufferWaiting = true;
        this.headerSkipped = false;
        this.volumeLeft = 5.0f;
        this.volumeRight = 5.0f;
        this.maxQueueSize = 256;
        this.maxBufferBytes = 1048576;
        this.recordStream = null;
        this.writeFailed = false;
        this.needDecoderDetect = true;
        this.recycledItems = new ArrayList<DataPacket>();
        this.recycledPlayItems = new ArrayList<DataPacket>();
        this.handler = handler;
        this.endOfData = false;
        this.rawQueue = new ChunkBuffer();
        this.decodedQueue = new ChunkBuffer();
        // A small decoded queue keeps the decoder only a few packets ahead of playback, which lets
        // pause and stop discard little audio.
        this.decodedQueue.capacity = 8;
        // Read once here, so a change of network later does not change the buffering behaviour of
        // this player.
        this.playMode = NetworkTypes.getNetworkTypeIndex(MyApplication.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Devices on API 14 or later may queue 10240 raw chunks instead of 256 before onData
            // starts waiting.
            this.maxQueueSize = 10240;
        }
    }

    /**
     * Ends playback completely: both threads stop, the queues and decoder buffers are dropped, and
     * onReady fires. state is assigned directly rather than through setState, so no message goes
     * to the handler.
     */
    static void completePlayback(final StreamAudioPlayer player) {
        player.state = PlayState.READY;
        player.targetState = PlayState.READY;
        player.stopThreads(true);
        player.decodeOutput = null;
        player.chunkBuffer = null;
        System.gc();
        if (player.playStartListener != null) {
            player.playStartListener.onReady();
        }
    }

    /**
     * Only queues OpenTask. Because the executor runs tasks in order, calling this before prepare
     * ensures the URI and mode are set when PrepareTask runs.
     */
    public final void openSource(final String uri, final int mode) {
        StreamAudioPlayer.executorService.execute(new OpenTask(uri, mode));
    }

    /**
     * targetState changes at once, while the work runs later on the executor. The return value is
     * always true and does not report whether preparing succeeded.
     */
    public final boolean prepare() {
        StreamAudioPlayer.executorService.execute(new PrepareTask());
        this.targetState = PlayState.PREPARE;
        return true;
    }

    final class PrepareTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.prepareSource();
        }
    }

    /**
     * Opens the source once per stop cycle and returns true only if the player is now prepared and
     * waiting in PREPARE. Missing queues or URI, a failed open, an exception, or a deferred start
     * diverted to replay all return false.
     */
    public final boolean prepareSource() {
        boolean success = true;
        try {
            if (this.sourceUri == null || this.rawQueue == null || this.decodedQueue == null) {
                success = false;
            }
            else {
                // Resetting here means a re-prepare never reports the previous session's progress.
                this.previousProgress = 0;
                if (!this.prepared) {
                    if (this.openDataSource() != 0) {
                        success = false;
                    }
                    else {
                        this.prepared = true;
                        // A release or replay asked for before opening is carried out now, and
                        // false is returned even though the source did open.
                        if (this.pendingStart) {
                            this.pendingStart = false;
                            this.replay();
                            success = false;
                        }
                        else {
                            this.setState(PlayState.PREPARE);
                            // Decoders that report their own parameters can start decoding at
                            // once. The other path waits for onData to detect the decoder or for
                            // play to start the thread.
                            if (this.paramParser != null && this.paramParser.supportsSeek()) {
                                this.startDecodeThread();
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Returns 0 on success and -1 when no handler matches the scheme or open throws. A URI without
     * a scheme such as a bare path is treated as "file", and the first registry entry listing the
     * scheme, ignoring case, creates the source.
     */
    private int openDataSource() {
        int result = 0;
        final ProtocolRegistry registry = ProtocolRegistry.getInstance();
        final String uri = this.sourceUri;
        String scheme;
        if (uri == null) {
            scheme = null;
        }
        else {
            scheme = Uri.parse(uri).getScheme();
            if (StringUtils.isBlank(scheme)) {
                scheme = "file";
            }
        }
        StreamPlayerBase source = null;
        if (scheme != null) {
            final int length = registry.handlers.length;
            for (int i = 0; i < length; ++i) {
                final ProtocolRegistry.ProtocolEntry protocolEntry = registry.handlers[i];
                boolean matched = false;
                if (scheme != null && protocolEntry.schemes != null) {
                    for (int n = 0; n < protocolEntry.schemes.length; ++n) {
                        if (protocolEntry.schemes[n].equalsIgnoreCase(scheme)) {
                            matched = true;
                            break;
                        }
                    }
                }
                if (matched) {
                    source = protocolEntry.handler.create();
                    break;
                }
            }
        }
        this.streamSource = source;
        if (this.streamSource == null) {
            result = -1;
        }
        else {
            // Per-open flags are reset before open so that callbacks fired during open see a fresh
            // session.
            this.writeFailed = false;
            this.endOfData = false;
            this.bufferWaiting = true;
            this.headerSkipped = false;
            this.streamSource.listener = this;
            this.streamSource.sink = this;
            this.streamSource.reporter = this;
            try {
                LogUtil.logError("StreamAudioPlayer", "正在缓冲:" + this.sourceUri);
                // Only applies when no decoder was chosen at openSource time (modes 0 and 4),
                // because allocateBuffers has otherwise already set the size.
                if (this.inputBufferSize == 0) {
                    this.inputBufferSize = 4096;
                }
                // If open throws, result becomes -1 but streamSource stays assigned until stop
                // cancels it.
                this.streamSource.open(this.sourceUri, this.inputBufferSize, this.bufferingEnabled);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                result = -1;
            }
        }
        return result;
    }

    /**
     * Starts a thread only when none exists, or when the previous one was aborted and a decoder is
     * available, so at most one thread consumes rawQueue.
     */
    private void startDecodeThread() {
        if (this.decodeThread == null || (this.decodeAborted && this.decoder != null)) {
            this.decodeFinished = false;
            this.decodeAborted = false;
            this.decodeThread = new DecodeThread();
            this.decodeThread.start();
        }
    }

    /**
     * Tears the player down in this order: threads via releaseResources, then the AudioTrack, the
     * source, the decoder and the recording stream. It always returns true, and exceptions are
     * only printed. When not prepared, releaseResources leaves pendingStart set.
     */
    public final boolean stop() {
        try {
            this.releaseResources();
            if (this.audioTrack != null) {
                this.audioTrack.stop();
                this.audioTrack.release();
                this.audioTrack = null;
            }
            if (this.streamSource != null) {
                try {
                    this.streamSource.cancel();
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.streamSource = null;
            }
            this.prepared = false;
            this.audioParam = null;
            this.setState(PlayState.UNINIT);
            if (this.decoder != null) {
                this.decoder.release();
                this.decoder = null;
            }
            this.closeOutput();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        return true;
    }

    final class InitTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.releaseResources();
        }
    }

    /**
     * Returns false and only records pendingStart when the source is not yet open. Otherwise it
     * moves to READY, stops both threads with the decoder cancelled, fires onReset and drops the
     * decoder buffers.
     */
    public final boolean releaseResources() {
        boolean success = false;
        try {
            if (!this.prepared) {
                this.pendingStart = true;
            }
            else {
                this.setState(PlayState.READY);
                this.stopThreads(true);
                if (this.resetListener != null) {
                    this.resetListener.onReset();
                }
                this.decodeOutput = null;
                this.chunkBuffer = null;
                System.gc();
                success = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Synchronized so that the state and its message change together. The handler receives message
     * 16 with the new state as its object.
     */
    final synchronized void setState(final PlayState state) {
        this.state = state;
        if (this.handler != null) {
            this.handler.obtainMessage(16, 0, 0, this.state).sendToTarget();
        }
    }

    public final class StopTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.stop();
        }
    }

    /**
     * The play thread is always stopped by setting stopRequested, interrupting and joining it.
     * When releaseDecoder is true, the decoder is also cancelled, the decode thread is joined, and
     * both queues and pools are emptied. The fields are cleared before joining so that start
     * methods create fresh threads.
     */
    final void stopThreads(final boolean releaseDecoder) {
        final Thread thread = this.playThread;
        this.playThread = null;
        if (thread != null) {
            this.stopRequested = true;
            thread.interrupt();
            try {
                thread.join();
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // pause passes false, so decoding continues and the queued audio survives for resume.
        if (releaseDecoder) {
            final BaseAudioDecoder currentDecoder = this.decoder;
            if (currentDecoder != null) {
                currentDecoder.cancel();
            }
            final Thread decodingThread = this.decodeThread;
            this.decodeThread = null;
            if (decodingThread != null) {
                this.decodeAborted = true;
                decodingThread.interrupt();
                try {
                    decodingThread.join();
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            this.rawQueue.clear();
            this.decodedQueue.clear();
            this.recycledItems.clear();
            this.recycledPlayItems.clear();
        }
    }

    @Override
    public final void reportSource(final String mimeType) {
        try {
            // Every mode but 4 takes its decoder from this MIME-type lookup, which chooses the
            // first enabled format listing the type, ignoring case; mode 4 is detected from the
            // first data chunk. An existing paramParser means a decoder has already been picked.
            if (this.decoderType != 4 && this.paramParser == null) {
                final AudioFormatRegistry registry = AudioFormatRegistry.getInstance();
                AudioFormatRegistry.FormatEntry entry = null;
                for (int i = 0; i < registry.formats.length; ++i) {
                    final AudioFormatRegistry.FormatEntry candidate = registry.formats[i];
                    boolean matched = false;
                    if (candidate.enabled && mimeType != null && candidate.mimeTypes != null) {
                        for (int n = 0; n < candidate.mimeTypes.length; ++n) {
                            if (candidate.mimeTypes[n].equalsIgnoreCase(mimeType)) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (matched) {
                        entry = candidate;
                        break;
                    }
                }
                // no matching format fails here and is reported as a decoder error below
                this.decoder = entry.parser.create();
                this.paramParser = entry.handler;
                this.allocateBuffers();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Checked even when the lookup was skipped, so mode 0 with no matching MIME type, and a
        // direct mode whose lookup found nothing, both report error 10.
        if (this.decoderType != 4 && (this.decoder == null || this.paramParser == null)) {
            LogUtil.logError("StreamAudioPlayer", "创建解码器失败");
            this.notifyError(10);
        }
    }

    /**
     * Requires a decoder. For example, after openDataSource has set inputBufferSize to 4096 in
     * mode 0, reportSource keeps 4096 and only sizes decodeOutput from it, while OpenTask and
     * onData reset the size to 0 first so the decoder's own recommendation applies.
     */
    final void allocateBuffers() {
        if (this.inputBufferSize == 0) {
            this.inputBufferSize = this.decoder.getRecommandedInputBufferSize();
        }
        this.decodeOutput = new byte[this.decoder.getRecommandedOutputBufferSize(this.inputBufferSize)];
        this.chunkBuffer = new byte[this.inputBufferSize];
    }

    /**
     * Handles one raw chunk from the source: it records the chunk, clamps its length, detects the
     * decoder once, queues the chunk with back-pressure, tries to parse the header, and reports
     * download progress.
     */
    @Override
    public final void onData(final byte[] buffer, int length) {
        if (this.recordStream != null) {
            try {
                // The recording stream gets the reported length before it is clamped to the buffer
                // size. A write failure only sets writeFailed, which later suppresses the data-end
                // callback.
                this.recordStream.write(buffer, 0, length);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.writeFailed = true;
            }
        }
        if (length > buffer.length) {
            length = buffer.length;
        }
        // Runs on the first chunk after play when no decoder exists. The check uses the array
        // length rather than the reported length, so arrays of 8 bytes or fewer skip detection and
        // report error 10.
        if (this.needDecoderDetect && this.decoder == null) {
            this.needDecoderDetect = false;
            try {
                if (buffer.length > 8) {
                    // data without an MP4 "ftyp" header is decoded as type 3
                    if (buffer[4] != 102 || buffer[5] != 116 || buffer[6] != 121 || buffer[7] != 112) {
                        this.decoderType = 3;
                    }
                    // Cleared so that allocateBuffers sizes the buffers from the newly chosen
                    // decoder rather than from the 4096 default.
                    this.inputBufferSize = 0;
                    final AudioFormatRegistry.FormatEntry format = AudioFormatRegistry.getInstance().findEnabledFormat(this.decoderType);
                    if (format != null) {
                        this.paramParser = format.handler;
                        this.decoder = format.parser.create();
                        this.allocateBuffers();
                    }
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            // The decode thread is started even when creation failed. DecodeThread returns at once
            // if there is no decoder.
            if (this.decoder == null || this.paramParser == null) {
                LogUtil.logError("StreamAudioPlayer", "创建解码器失败");
                this.notifyError(10);
            }
            this.startDecodeThread();
        }
        // Back-pressure applies only after parameters are known, so header parsing is never
        // starved of bytes. The loop sleeps 100 ms at a time while rawQueue holds more than
        // maxQueueSize chunks, ends early on stop or interrupt, and drops the chunk if a stop was
        // requested.
        if (this.audioParam != null) {
            while (true) {
                final int size = this.rawQueue.chunks.size();
                if (!this.stopRequested && !Thread.interrupted() && size > this.maxQueueSize) {
                    LogUtil.logError("StreamAudioPlayer", "超标，正在等待：addRawDataItem::size=" + size);
                    if (sleepBriefly()) {
                        continue;
                    }
                }
                if (!this.stopRequested) {
                    this.rawQueue.addChunk(this.obtainItem(buffer, length));
                }
                break;
            }
        }
        else {
            this.rawQueue.addChunk(this.obtainItem(buffer, length));
        }
        final int totalSize = this.rawQueue.totalSize();
        // Only parsers without seek support parse from raw bytes, and once audioParam is set this
        // step is skipped.
        if (this.audioParam == null && this.paramParser != null && !this.paramParser.supportsSeek()) {
            try {
                this.checkAudioParam(totalSize);
            }
            catch (IOException ex3) {
                ex3.printStackTrace();
                // A bad header is fatal only when the whole file is buffered or more than
                // maxBufferBytes has arrived. For example, 300000 of 500000 bytes buffered just
                // waits for more data.
                if ((totalSize >= this.fileLength && this.fileLength > 0L) || totalSize > this.maxBufferBytes) {
                    if (this.streamSource != null) {
                        try {
                            this.streamSource.cancel();
                        }
                        catch (IOException ex4) {
                            ex4.printStackTrace();
                        }
                    }
                    LogUtil.logError("jsmith", "文件没有有效头");
                    this.notifyError(-1);
                }
            }
        }
        if (this.fileLength <= 0L) {
            this.notifyProgress(0);
            return;
        }
        // Percentage of the file buffered: 250000 bytes of a 1000000-byte file reports 25.
        this.notifyProgress((int)(totalSize * 100L / this.fileLength));
    }

    /**
     * Marks the end of the source data, whatever the method name says. It stops header stripping
     * and raw-packet pooling, closes the recording, and forces a final header parse over
     * everything buffered.
     */
    @Override
    public final void onStart() {
        if (Logger.logFlag) {
            Logger.log().v(new StringBuilder("[").append("StreamAudioPlayer").append("]:").append("onDataSourceEnd: 数据下载完成了").toString());
        }
        this.endOfData = true;
        this.headerSkipped = true;
        this.recycledItems.clear();
        this.closeOutput();
        try {
            // A negative size makes checkAudioParam parse regardless of how much is buffered. A
            // parse failure here is only printed.
            this.checkAudioParam(-1);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // onDataEnd is suppressed when writing to recordStream failed earlier.
        if (this.dataEndListener != null && !this.writeFailed) {
            this.dataEndListener.onDataEnd();
        }
    }

    /**
     * Called after each decoded output, so a track is created as soon as the decoder can report
     * parameters, and only once.
     */
    private void ensureAudioParam() {
        if (this.paramParser != null && this.paramParser.supportsSeek() && this.audioParam == null) {
            final AudioParam audioParamFromDecoder = this.decoder.getAudioParamFromDecoder();
            if (audioParamFromDecoder != null) {
                this.createAudioTrack(audioParamFromDecoder);
            }
        }
    }

    /**
     * Synchronized so that onData and onStart cannot both build an AudioTrack. The whole raw queue
     * is flattened for the parser, and a null result throws.
     */
    private void checkAudioParam(final int bufferedSize) throws IOException {
        synchronized (this) {
            // A negative bufferedSize forces a parse of whatever is buffered, which is how the end-of-data
            // path uses it. Otherwise at least 8192 bytes must be queued before parsing is tried.
            // Once audioParam is set, later calls do nothing.
            if (this.audioParam == null && (bufferedSize < 0 || (bufferedSize >= 0 && bufferedSize >= 8192))) {
                final AudioParam parsedParam = this.paramParser.parseParam(this.rawQueue.toByteArray());
                if (parsedParam == null) {
                    throw new IOException("文件被破坏");
                }
                this.createAudioTrack(parsedParam);
            }
        }
    }

    /**
     * getSampleBit is passed as the sample-rate argument, getChannel as the channel configuration
     * and getFormat as the encoding. The buffer is twice the minimum, so a minimum of 8192 gives
     * 16384 bytes.
     */
    private void createAudioTrack(final AudioParam audioParam) {
        this.audioParam = audioParam;
        this.duration = this.paramParser.durationFromBytes(this.audioParam, this.fileLength);
        LogUtil.logError("StreamAudioPlayer", "Duration: " + this.duration);
        try {
            LogUtil.logError("StreamAudioPlayer", "创建AudioTrack");
            final int sampleBit = this.audioParam.getSampleBit();
            final int channel = this.audioParam.getChannel();
            final int format = this.audioParam.getFormat();
            this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleBit, channel, format, AudioTrack.getMinBufferSize(sampleBit, channel, format) * 2, AudioTrack.MODE_STREAM);
            if (this.volumeLeft >= 0.0f && this.volumeRight >= 0.0f) {
                this.audioTrack.setStereoVolume(this.volumeLeft, this.volumeRight);
            }
        }
        catch (Exception ex) {
            // audioParam is already set at this point, so later checks do not retry creating the
            // track.
            ex.printStackTrace();
            this.notifyError(-1);
            return;
        }
        if (this.audioTrackListener != null) {
            this.audioTrackListener.onAudioTrackReady(this);
        }
    }

    /**
     * Reports error code 0 to the error listener.
     */
    @Override
    public final void onEnd() {
        LogUtil.logError("StreamAudioPlayer", "网络连接出错");
        this.notifyError(0);
    }

    /**
     * Receives the total length of the stream, which the progress percentage and the mode-1
     * buffering threshold depend on.
     */
    @Override
    public final void onProgress(final long fileLength) {
        this.fileLength = fileLength;
        LogUtil.logError("StreamAudioPlayer", "文件长度：" + this.fileLength);
    }

    final class PlayTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.startPlayback();
        }
    }

    /**
     * Clears any deferred start and re-arms first-chunk decoder detection before queueing
     * startPlayback. In playMode 1, targetState stays unchanged until enough data has been
     * buffered.
     */
    public final boolean play() {
        this.pendingStart = false;
        this.needDecoderDetect = true;
        StreamAudioPlayer.executorService.execute(new PlayTask());
        if (this.playMode != 1) {
            this.targetState = PlayState.PLAYING;
        }
        return true;
    }

    /**
     * Runs on the executor and stores the URI and mode that prepareSource and the callbacks use
     * later.
     */
    final class OpenTask implements Runnable {
        String uri;
        int mode;

        OpenTask(final String uri, final int mode) {
            this.uri = uri;
            this.mode = mode;
        }

        @Override
        public final void run() {
            final StreamAudioPlayer player = StreamAudioPlayer.this;
            try {
                player.sourceUri = this.uri;
                player.decoderType = this.mode;
                // Reset so that allocateBuffers uses the new decoder's recommended size instead of
                // a size left from an earlier source.
                player.inputBufferSize = 0;
                // Modes 0 and 4 leave the decoder unchosen. Mode 0 is resolved from the reported
                // MIME type, and mode 4 from the first data chunk.
                if (player.decoderType != 0 && player.decoderType != 4) {
                    // If no enabled format matches, the decoder stays unset and reportSource falls
                    // back to the MIME-type lookup.
                    final AudioFormatRegistry.FormatEntry format = AudioFormatRegistry.getInstance().findEnabledFormat(player.decoderType);
                    if (format != null) {
                        player.paramParser = format.handler;
                        player.decoder = format.parser.create();
                        player.allocateBuffers();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final class PauseTask implements Runnable {
        @Override
        public final void run() {
            StreamAudioPlayer.this.pause();
        }
    }

    /**
     * Does anything only when prepared. PREPARE resets progress and falls through to the resume
     * path, while other states start nothing but still fire onStart outside mode 1 and return
     * true.
     */
    private boolean startPlayback() {
        boolean success = false;
        try {
            if (this.prepared) {
                LogUtil.logError("StreamAudioPlayer", "开始播放");
                switch (this.state) {
                    case PREPARE: {
                        this.currentProgress = 0L;
                        this.previousProgress = 0L;
                    }
                    // falls through
                    case PAUSED: {
                        this.setState(PlayState.PLAYING);
                        this.startDecodeThread();
                        LogUtil.logError("StreamAudioPlayer", "启动播放线程");
                        // A play thread left over from a stop still has stopRequested set, so a
                        // new one replaces it.
                        if (this.playThread == null || this.stopRequested) {
                            this.stopRequested = false;
                            this.playThread = new PlayThread();
                            this.playThread.start();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (this.playMode != 1 && this.startListener != null) {
                    this.startListener.onStart();
                }
                success = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Only a PLAYING player moves to PAUSED. The play thread ends, but decoding continues, so
     * resuming continues from decodedQueue. Any prepared state returns true.
     */
    public final boolean pause() {
        boolean success = false;
        try {
            if (this.prepared) {
                if (this.state == PlayState.PLAYING) {
                    this.setState(PlayState.PAUSED);
                    this.stopThreads(false);
                }
                success = true;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return success;
    }

    /**
     * Before the source is open, this records pendingStart and returns false, and prepareSource
     * calls it again after opening. Once prepared, it sets targetState to READY and queues
     * releaseResources.
     */
    public final boolean replay() {
        boolean success = true;
        if (!this.prepared) {
            this.pendingStart = true;
            success = false;
        }
        else {
            this.targetState = PlayState.READY;
            StreamAudioPlayer.executorService.execute(new InitTask());
        }
        return success;
    }

    /**
     * Returns false when interrupted. The exception clears the interrupt flag, so callers also
     * check stopRequested or decodeAborted to notice a stop.
     */
    private static boolean sleepBriefly() {
        try {
            Thread.sleep(100L);
            return true;
        }
        catch (InterruptedException ex) {
            return false;
        }
    }

    /**
     * Output sink for decoders that run their own loop. Writes of a single byte are ignored.
     */
    class DecodeOutputStream extends OutputStream {
        @Override
        public final void write(final int n) throws IOException {
        }

        @Override
        public final void write(final byte[] data) throws IOException {
            // Each decoded block becomes one packet tagged with the decoder's progress and is
            // offered to decodedQueue every 100 ms until it fits, or until the decode is aborted
            // or interrupted.
            if (!StreamAudioPlayer.this.decodeAborted && !Thread.interrupted() && StreamAudioPlayer.this.decoder != null && StreamAudioPlayer.this.decodedQueue != null) {
                if (StreamAudioPlayer.this.duration <= 0) {
                    StreamAudioPlayer.this.duration = (int)StreamAudioPlayer.this.decoder.getDuration();
                    // Only the decoder's value -6 triggers computing the duration from bytes, and
                    // only once audio parameters exist.
                    if (StreamAudioPlayer.this.duration == -6 && StreamAudioPlayer.this.audioParam != null) {
                        StreamAudioPlayer.this.duration = StreamAudioPlayer.this.paramParser.durationFromBytes(StreamAudioPlayer.this.audioParam, StreamAudioPlayer.this.fileLength);
                    }
                }
                StreamAudioPlayer.this.ensureAudioParam();
                final DataPacket packet = StreamAudioPlayer.this.obtainPlayItem(data, data.length);
                packet.progress = StreamAudioPlayer.this.decoder.getDecoderProgress();
                while (!StreamAudioPlayer.this.decodeAborted && !Thread.interrupted()) {
                    if (StreamAudioPlayer.this.decodedQueue.addChunk(packet)) {
                        break;
                    }
                    if (sleepBriefly()) {
                        continue;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Input for decoders that run their own loop. It keeps the current packet and its offset
     * between calls, so a packet can be split across reads.
     */
    class DataBufferInputStream extends InputStream {
        private DataPacket mCurDataItem;
        private int mPosition = 0;

        @Override
        public int read(final byte[] buffer) throws IOException {
            if (StreamAudioPlayer.this.rawQueue != null) {
                // Runs once. For example, with a 1000-byte header and chunks of 600 and 800 bytes,
                // the first chunk is removed and the second is shifted down to its last 400 bytes.
                if (!StreamAudioPlayer.this.headerSkipped && StreamAudioPlayer.this.audioParam != null) {
                    final ChunkBuffer queue = StreamAudioPlayer.this.rawQueue;
                    int fileHeaderLength = StreamAudioPlayer.this.audioParam.getFileHeaderLength();
                    // drop the file header from the front of the raw queue
                    synchronized (queue.chunks) {
                        while (!queue.chunks.isEmpty() && fileHeaderLength > 0) {
                            final DataPacket dataPacket = queue.chunks.get(0);
                            final int length = dataPacket.length;
                            if (length <= fileHeaderLength) {
                                queue.chunks.remove(0);
                                fileHeaderLength -= length;
                                continue;
                            }
                            if (fileHeaderLength < dataPacket.length && fileHeaderLength < dataPacket.data.length) {
                                final int remaining = dataPacket.length - fileHeaderLength;
                                System.arraycopy(dataPacket.data, fileHeaderLength, dataPacket.data, 0, remaining);
                                dataPacket.length = remaining;
                            }
                            break;
                        }
                    }
                }
                StreamAudioPlayer.this.headerSkipped = true;
                if (StreamAudioPlayer.this.playMode == 1) {
                    // wait until a fifteenth of the file is buffered, or all of it has arrived
                    while (StreamAudioPlayer.this.bufferWaiting && !StreamAudioPlayer.this.endOfData && !StreamAudioPlayer.this.decodeAborted && !Thread.interrupted() && StreamAudioPlayer.this.rawQueue.totalSize() < StreamAudioPlayer.this.fileLength / 15L) {}
                    // Fires onStart only on the first read in mode 1.
                    if (StreamAudioPlayer.this.bufferWaiting) {
                        StreamAudioPlayer.this.targetState = PlayState.PLAYING;
                        if (StreamAudioPlayer.this.startListener != null) {
                            StreamAudioPlayer.this.startListener.onStart();
                        }
                    }
                    StreamAudioPlayer.this.bufferWaiting = false;
                }
                final int length = buffer.length;
                int read = 0;
                // Fills the whole buffer unless the data runs out. While the source is still
                // delivering, an empty queue is retried every 100 ms. At end of data the count
                // read so far is returned, which may be 0.
                while (read < length && !StreamAudioPlayer.this.decodeAborted && !Thread.interrupted()) {
                    if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.length) {
                        this.mCurDataItem = StreamAudioPlayer.this.rawQueue.pollChunk();
                        if (this.mCurDataItem == null) {
                            if (!StreamAudioPlayer.this.endOfData && sleepBriefly()) {
                                continue;
                            }
                            return read;
                        }
                        this.mPosition = 0;
                    }
                    final int available = this.mCurDataItem.length - this.mPosition;
                    // The current packet can finish the request. For example, with a 4096-byte
                    // buffer, 3000 bytes read and 1500 left in the packet, 1096 bytes are copied,
                    // the offset moves by 1096 and 4096 is returned.
                    if (available >= length - read) {
                        System.arraycopy(this.mCurDataItem.data, this.mPosition, buffer, read, length - read);
                        if (available == length - read) {
                            StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                            this.mCurDataItem = null;
                            this.mPosition = 0;
                        }
                        else {
                            this.mPosition += length - read;
                        }
                        return read + (length - read);
                    }
                    // The packet is drained completely, so it goes back to the pool and the loop
                    // fetches the next one.
                    System.arraycopy(this.mCurDataItem.data, this.mPosition, buffer, read, available);
                    read += available;
                    this.mPosition = 0;
                    StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                }
                return read;
            }
            return 0;
        }

        @Override
        public int read() throws IOException {
            // Single-byte reads always return 0 and consume nothing.
            return 0;
        }

        /**
         * Consumes n bytes across packets, waiting 100 ms whenever the queue is empty, even after
         * end of data. It returns n on success and 0, not a partial count, when aborted or
         * interrupted. For example, n=5000 with packets of 3000 and 4000 recycles the first and
         * leaves the offset at 2000 in the second.
         */
        @Override
        public long skip(final long n) throws IOException {
            long skipped = 0L;
            while (skipped < n) {
                if (StreamAudioPlayer.this.decodeAborted || Thread.interrupted()) {
                    return 0L;
                }
                if (this.mCurDataItem == null || this.mPosition >= this.mCurDataItem.length) {
                    this.mCurDataItem = StreamAudioPlayer.this.rawQueue.pollChunk();
                    if (this.mCurDataItem == null) {
                        if (!sleepBriefly()) {
                            return 0L;
                        }
                        continue;
                    }
                    this.mPosition = 0;
                }
                final int available = this.mCurDataItem.length - this.mPosition;
                if (available + skipped < n) {
                    skipped += (long)available;
                    this.mPosition = 0;
                    StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                    continue;
                }
                if (available + skipped == n) {
                    this.mPosition = 0;
                    StreamAudioPlayer.this.recycleItem(this.mCurDataItem);
                    this.mCurDataItem = null;
                }
                else {
                    // The new offset is the bytes still to skip plus the old offset.
                    this.mPosition = (int)(n - skipped + this.mPosition);
                }
                return n;
            }
            // Reached only when n is zero or negative, since every other path returns inside the
            // loop, so the result is 0.
            return skipped;
        }
    }

    /**
     * Decoder mode 1 makes this thread pull raw chunks and call decode itself. Any other mode
     * hands the two streams to the decoder and blocks in its loop. Both paths set decodeFinished,
     * which PlayThread needs before it can exit.
     */
    final class DecodeThread extends Thread {
        @Override
        public final void run() {
            if (StreamAudioPlayer.this.decoder == null) {
                return;
            }
            if (StreamAudioPlayer.this.decoder.getDecoderMode() == 1) {
                if (StreamAudioPlayer.this.decoder != null) {
                    while (!StreamAudioPlayer.this.decodeAborted) {
                        // Polls only when decodedQueue has room, so the decoder never runs more
                        // than one packet past the queue's capacity.
                        if (!StreamAudioPlayer.this.decodedQueue.isFull() && !StreamAudioPlayer.this.rawQueue.chunks.isEmpty()) {
                            final DataPacket chunk = StreamAudioPlayer.this.rawQueue.pollChunk();
                            if (chunk != null && chunk.data != null && chunk.data.length > 0) {
                                if (chunk.data.length <= StreamAudioPlayer.this.inputBufferSize) {
                                    final int decodedLength = StreamAudioPlayer.this.decoder.decode(chunk.data, chunk.data.length, StreamAudioPlayer.this.decodeOutput, false);
                                    if (StreamAudioPlayer.this.decodeOutput != null && decodedLength > 0) {
                                        StreamAudioPlayer.this.ensureAudioParam();
                                        final DataPacket packet = StreamAudioPlayer.this.obtainPlayItem(StreamAudioPlayer.this.decodeOutput, decodedLength);
                                        packet.progress = StreamAudioPlayer.this.decoder.getDecoderProgress();
                                        while (!StreamAudioPlayer.this.decodeAborted && !StreamAudioPlayer.this.decodedQueue.addChunk(packet)) {
                                            LogUtil.logError("StreamAudioPlayer", "填充满了，正在等待");
                                            if (sleepBriefly()) {
                                                continue;
                                            }
                                            // An interrupt while waiting for room ends decoding
                                            // altogether.
                                            StreamAudioPlayer.this.decodeAborted = true;
                                            break;
                                        }
                                    }
                                }
                                else {
                                    // decode oversized chunks in pieces of the input buffer size
                                    int offset = 0;
                                    // For example, with an inputBufferSize of 4096, a 10000-byte
                                    // chunk is decoded as pieces of 4096, 4096 and 1808 bytes.
                                    while (offset < chunk.data.length) {
                                        final int pieceLength = Math.min(chunk.data.length - offset, StreamAudioPlayer.this.inputBufferSize);
                                        System.arraycopy(chunk.data, offset, StreamAudioPlayer.this.chunkBuffer, 0, pieceLength);
                                        offset += pieceLength;
                                        final int pieceDecodedLength = StreamAudioPlayer.this.decoder.decode(StreamAudioPlayer.this.chunkBuffer, pieceLength, StreamAudioPlayer.this.decodeOutput, false);
                                        if (pieceDecodedLength > 0) {
                                            StreamAudioPlayer.this.ensureAudioParam();
                                            final DataPacket piecePacket = StreamAudioPlayer.this.obtainPlayItem(StreamAudioPlayer.this.decodeOutput, pieceDecodedLength);
                                            piecePacket.progress = StreamAudioPlayer.this.decoder.getDecoderProgress();
                                            while (!StreamAudioPlayer.this.decodeAborted && !StreamAudioPlayer.this.decodedQueue.addChunk(piecePacket)) {
                                                LogUtil.logError("StreamAudioPlayer", "填充满了，正在等待");
                                                if (!sleepBriefly()) {
                                                    StreamAudioPlayer.this.decodeAborted = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The raw chunk returns to the pool only after all of its pieces have
                            // been decoded.
                            StreamAudioPlayer.this.recycleItem(chunk);
                        }
                        else {
                            // No work is possible now. Decoding ends only when the source has
                            // finished and rawQueue is empty. Otherwise the loop sleeps 100 ms and
                            // checks again.
                            if (StreamAudioPlayer.this.endOfData && StreamAudioPlayer.this.rawQueue.chunks.isEmpty()) {
                                StreamAudioPlayer.this.decodeAborted = true;
                                break;
                            }
                            sleepBriefly();
                        }
                    }
                    StreamAudioPlayer.this.decodeFinished = true;
                    LogUtil.logDebug("StreamAudioPlayer", "DecodeThread complete...");
                }
            }
            else if (StreamAudioPlayer.this.decoder != null) {
                StreamAudioPlayer.this.decoder.registerDataSource(new DataBufferInputStream());
                StreamAudioPlayer.this.decoder.registerDataSkin(new DecodeOutputStream());
                // Blocks until the decoder's loop returns, which happens once the streams report
                // end of data or an abort.
                LogUtil.logError("StreamAudioPlayer", "startDecoderLoop返回值：" + StreamAudioPlayer.this.decoder.startDecoderLoop());
                StreamAudioPlayer.this.decodeFinished = true;
                LogUtil.logDebug("StreamAudioPlayer", "DecodeThread complete...");
            }
        }
    }

    /**
     * Writes decoded packets to the AudioTrack until a stop is requested or the data is used up,
     * then posts a completion task to the handler.
     */
    final class PlayThread extends Thread {
        final StreamAudioPlayer player = StreamAudioPlayer.this;

        @Override
        public final void run() {
            try {
                int emptyPolls = 0;
                // Requires the AudioTrack built by createAudioTrack. A failure to play lands in
                // the outer catches as error 9.
                StreamAudioPlayer.this.audioTrack.play();
                while (!StreamAudioPlayer.this.stopRequested) {
                    try {
                        final DataPacket packet = StreamAudioPlayer.this.decodedQueue.pollChunk();
                        if (packet != null && packet.data != null) {
                            StreamAudioPlayer.this.playing = true;
                            StreamAudioPlayer.this.state = PlayState.PLAYING;
                            StreamAudioPlayer.this.previousProgress = StreamAudioPlayer.this.currentProgress;
                            StreamAudioPlayer.this.currentProgress = packet.progress;
                            if (StreamAudioPlayer.this.frameListener != null) {
                                final PlaybackMonitor frameListener2 = StreamAudioPlayer.this.frameListener;
                            }
                            // In stream mode, this write blocks until the track accepts the data,
                            // which paces the loop to playback speed.
                            StreamAudioPlayer.this.audioTrack.write(packet.data, 0, packet.data.length);
                            if (StreamAudioPlayer.this.frameListener != null) {
                                final PlaybackMonitor frameListener3 = StreamAudioPlayer.this.frameListener;
                            }
                            // return the packet to the play pool, kept sorted by position
                            if (packet.getPosition() != 0 && !StreamAudioPlayer.this.decodeFinished) {
                                synchronized (StreamAudioPlayer.this.recycledPlayItems) {
                                    final int size = StreamAudioPlayer.this.recycledPlayItems.size();
                                    final int position = packet.getPosition();
                                    int index = 0;
                                    while (true) {
                                        if (index >= size) {
                                            StreamAudioPlayer.this.recycledPlayItems.add(packet);
                                            break;
                                        }
                                        // The packet goes before the first pooled packet whose
                                        // position is equal or greater. For example, position 5
                                        // into [2, 5, 9] lands at index 1.
                                        if (StreamAudioPlayer.this.recycledPlayItems.get(index).getPosition() >= position) {
                                            StreamAudioPlayer.this.recycledPlayItems.add(index, packet);
                                            break;
                                        }
                                        ++index;
                                    }
                                }
                            }
                            continue;
                        }
                        StreamAudioPlayer.this.playing = false;
                        // The first three conditions only check whether playback has finished.
                        // Short-circuiting means emptyPolls counts only empty polls made while all end
                        // conditions hold. emptyPolls is never reset, so the thread exits on the fourth
                        // such poll.
                        if (!StreamAudioPlayer.this.endOfData || !StreamAudioPlayer.this.rawQueue.chunks.isEmpty() || !StreamAudioPlayer.this.decodeFinished || ++emptyPolls <= 3) {
                            continue;
                        }
                        LogUtil.logDebug("StreamAudioPlayer", "PlayAudioThread exit...");
                        if (StreamAudioPlayer.this.frameListener != null) {
                            final PlaybackMonitor frameListener = StreamAudioPlayer.this.frameListener;
                        }
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        StreamAudioPlayer.this.stopThreads(true);
                        if (StreamAudioPlayer.this.state != PlayState.PAUSED) {
                            StreamAudioPlayer.this.setState(PlayState.PREPARE);
                            StreamAudioPlayer.this.targetState = PlayState.PREPARE;
                        }
                        LogUtil.logDebug("StreamAudioPlayer", "PlayAudio onPlayComplete ...");
                    }
                    break;
                }
                if (StreamAudioPlayer.this.audioTrack != null) {
                    StreamAudioPlayer.this.audioTrack.stop();
                }
                // The completion task is posted only when playback ended by itself, not when
                // stopThreads ended it.
                if (!StreamAudioPlayer.this.stopRequested) {
                    StreamAudioPlayer.this.handler.post(new PlaybackTask(this));
                }
                LogUtil.logDebug("StreamAudioPlayer", "PlayAudioThread complete...");
            }
            catch (IllegalStateException ex2) {
                ex2.printStackTrace();
                StreamAudioPlayer.this.notifyError(9);
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
                StreamAudioPlayer.this.notifyError(9);
            }
        }
    }

    /**
     * Listeners are called on whichever thread detected the error: the executor, the source's
     * thread, or the play thread.
     */
    private void notifyError(final int errorCode) {
        if (this.errorListener != null) {
            this.errorListener.onError(errorCode);
        }
    }

    private void notifyProgress(final int percent) {
        if (this.progressListener != null) {
            this.progressListener.onProgress(percent);
        }
    }

    /**
     * The field is cleared even if closing fails, so each stream is closed at most once.
     */
    public final void closeOutput() {
        if (this.recordStream != null) {
            try {
                this.recordStream.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            finally {
                this.recordStream = null;
            }
        }
    }

    /**
     * Reuses the first pooled packet whose matches check accepts this data and length, and
     * otherwise allocates a new packet.
     */
    private DataPacket obtainItem(final byte[] data, final int length) {
        synchronized (this.recycledItems) {
            for (int size = this.recycledItems.size(), i = 0; i < size; ++i) {
                final DataPacket dataPacket = this.recycledItems.get(i);
                if (dataPacket.matches(data, length)) {
                    this.recycledItems.remove(i);
                    return dataPacket;
                }
            }
        }
        return new DataPacket(data, length);
    }

    /**
     * Pooling stops once endOfData is set, because onStart has already emptied this pool and no
     * more raw chunks will arrive.
     */
    private void recycleItem(final DataPacket dataPacket) {
        if (dataPacket != null && !this.endOfData) {
            synchronized (this.recycledItems) {
                this.recycledItems.add(dataPacket);
            }
        }
    }

    /**
     * Same reuse rule for decoded packets, taken from the pool that PlayThread keeps sorted by
     * position.
     */
    private DataPacket obtainPlayItem(final byte[] data, final int length) {
        synchronized (this.recycledPlayItems) {
            for (int size = this.recycledPlayItems.size(), i = 0; i < size; ++i) {
                final DataPacket dataPacket = this.recycledPlayItems.get(i);
                if (dataPacket.matches(data, length)) {
                    this.recycledPlayItems.remove(i);
                    return dataPacket;
                }
            }
        }
        return new DataPacket(data, length);
    }

    /**
     * Fired when playback starts, either from startPlayback or, in mode 1, after the first read
     * has buffered enough data.
     */
    public interface OnStartListener
    {
        void onStart();
    }

    /**
     * Fired by releaseResources after the threads have stopped.
     */
    public interface OnResetListener
    {
        void onReset();
    }

    /**
     * Receives the share of fileLength buffered in rawQueue, as an integer percentage, or 0 when
     * the length is unknown.
     */
    public interface OnProgressListener
    {
        void onProgress(final int percent);
    }

    /**
     * Receives the codes used above: 10 when no decoder is created, -1 for a bad header or a
     * failed track, 0 from onEnd, and 9 from the play thread.
     */
    public interface OnErrorListener
    {
        void onError(final int errorCode);
    }

    public interface OnDataEndListener
    {
        /**
         * Fired once the source finishes, unless writing to recordStream failed.
         */
        void onDataEnd();
    }

    public interface OnAudioTrackListener
    {
        /**
         * Fired with this player right after a new AudioTrack is created.
         */
        void onAudioTrackReady(final StreamAudioPlayer player);
    }

    public interface OnReadyListener
    {
        /**
         * Fired by completePlayback after everything has been stopped.
         */
        void onReady();
    }
}
