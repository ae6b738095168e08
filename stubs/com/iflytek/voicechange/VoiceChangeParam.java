// Stand-in for the maker's voice-change parameters (com.iflytek.voicechange.VoiceChangeParam):
// pitch shift in semitones, speed change in percent (octaves), and the quick-seek switch.
package com.iflytek.voicechange;

public class VoiceChangeParam
{
    public int semitones;
    public int octaves;
    public int quickseek;
}
