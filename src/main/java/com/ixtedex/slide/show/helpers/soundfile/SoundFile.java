/*
 * Decodes an audio file into memory and writes chosen parts of it back out. create runs an FFmpeg
 * grabber in short-sample mode, appends each frame's samples to one growing interleaved array and
 * reports progress by timestamp. Later calls address the audio in fixed frames of 1024 samples per
 * channel. range turns a frame span into array indices; WriteFile re-encodes that span with
 * FFmpeg, while WriteWAVFile writes a 16-bit PCM WAV by hand. Both writers reuse the sample rate
 * and channel count found while decoding.
 */
package com.ixtedex.slide.show.helpers.soundfile;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * A whole song decoded to 16-bit samples (interleaved channels), cut into frames of
 * getSamplesPerFrame() samples per channel so a range of it can be written out.
 */
public class SoundFile {
    /**
     * A frame holds this many samples per channel, which is mChannels times this many array
     * entries.
     */
    private static final int SAMPLES_PER_FRAME = 1024;

    public interface ProgressListener {
        /**
         * @return false to stop decoding
         */
        boolean reportProgress(double fractionComplete);
    }

    private int mSampleRate;
    private int mChannels;
    /**
     * The capacity can exceed the decoded data; only the first mNumSamples entries are valid.
     */
    private short[] mSamples = new short[0];
    private int mNumSamples;

    private SoundFile() {
    }

    /**
     * Decodes the file with FFmpeg; null when the listener stops it.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
        // SHORT mode makes the grabber deliver 16-bit samples, which the ShortBuffer cast below
        // relies on.
        grabber.setSampleMode(FrameGrabber.SampleMode.SHORT);
        try {
            grabber.start();
            soundFile.mSampleRate = grabber.getSampleRate();
            // Clamped to 1 so the frame-to-index arithmetic and the WAV header never use a channel
            // count of zero.
            soundFile.mChannels = Math.max(1, grabber.getAudioChannels());
            long length = grabber.getLengthInTime();
            Frame frame;
            while ((frame = grabber.grabSamples()) != null) {
                // Only samples[0] is read, taken as holding every channel interleaved.
                soundFile.append((ShortBuffer) frame.samples[0]);
                // Progress is the timestamp over the total length, both in microseconds, clamped
                // to 1. When the length is unknown (0 or less), no progress is reported. Returning
                // null here skips grabber.stop, but the finally block still releases the grabber.
                if (listener != null && length > 0 && !listener.reportProgress(Math.min(1.0, grabber.getTimestamp() / (double) length)))
                    return null;
            }
            grabber.stop();
        } finally {
            grabber.release();
        }
        return soundFile;
    }

    private void append(ShortBuffer buffer) {
        int count = buffer.remaining();
        if (mNumSamples + count > mSamples.length)
            mSamples = Arrays.copyOf(mSamples, Math.max(mSamples.length * 2, mNumSamples + count));
        buffer.get(mSamples, mNumSamples, count);
        mNumSamples += count;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getChannels() {
        return mChannels;
    }

    /** Samples (all channels) of numFrames frames from startFrame, cut to what the song has. */
    private short[] range(int startFrame, int numFrames) {
        // Stereo example: startFrame 10 gives from = 10*1024*2 = 20480, and numFrames 5 adds 10240
        // for to = 30720; both are cut down to mNumSamples. Negative inputs count as 0, and a
        // start past the end gives an empty array instead of throwing.
        int from = Math.min(mNumSamples, Math.max(0, startFrame) * SAMPLES_PER_FRAME * mChannels);
        int to = Math.min(mNumSamples, from + Math.max(0, numFrames) * SAMPLES_PER_FRAME * mChannels);
        return Arrays.copyOfRange(mSamples, from, to);
    }

    /**
     * Encodes the range with FFmpeg in the format the file's name gives (16-bit PCM for .wav).
     */
    public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
        // This channel count must match the interleaving of the samples recorded below.
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(outputFile, mChannels);
        recorder.setSampleRate(mSampleRate);
        // Only .wav forces a codec; any other name leaves the codec to the recorder.
        if (outputFile.getName().endsWith(".wav"))
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_PCM_S16LE);
        try {
            recorder.start();
            // The first argument is the rate of the given samples, which here matches the rate set
            // on the recorder.
            recorder.recordSamples(mSampleRate, mChannels, ShortBuffer.wrap(range(startFrame, numFrames)));
            recorder.stop();
        } finally {
            recorder.release();
        }
    }

    /**
     * Writes the range as a plain WAV file: a RIFF header and 16-bit little-endian samples.
     */
    public void WriteWAVFile(File outputFile, int startFrame, int numFrames) throws IOException {
        short[] samples = range(startFrame, numFrames);
        // Two bytes per 16-bit sample.
        int dataLength = samples.length * 2;
        DataOutputStream out = new DataOutputStream(new FileOutputStream(outputFile));
        try {
            out.writeBytes("RIFF");
            // RIFF fields are little-endian while DataOutputStream writes big-endian, so every
            // number is byte-reversed. The RIFF size is the 36 header bytes after this field plus
            // the data.
            out.writeInt(Integer.reverseBytes(36 + dataLength));
            out.writeBytes("WAVEfmt ");
            // The fmt chunk body is 16 bytes long and starts with format 1, plain PCM.
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) mChannels));
            out.writeInt(Integer.reverseBytes(mSampleRate));
            // Byte rate and block align, for example 44100 Hz stereo gives 44100*2*2 = 176400
            // bytes per second and 4 bytes per sample frame.
            out.writeInt(Integer.reverseBytes(mSampleRate * mChannels * 2));
            out.writeShort(Short.reverseBytes((short) (mChannels * 2)));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataLength));
            for (short sample : samples)
                out.writeShort(Short.reverseBytes(sample));
        } finally {
            // Closing in the finally block also closes the underlying FileOutputStream, even when
            // a write fails.
            out.close();
        }
    }
}
