// Stand-in for the maker's speech recogniser (com.iflytek.cloud.SpeechRecognizer): a plain engine
// stand-in. A session runs through the listener's calls as the real one does (begin of speech, end
// of speech when stopped), but with no engine behind it no speech is ever recognised, so each
// session closes with the "no data" error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    private RecognizerListener listener;

    private SpeechRecognizer()
    {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener)
    {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null)
        {
            recognizer.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    initListener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value)
    {
        parameters.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener l)
    {
        listener = l;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener == l)
                {
                    l.onBeginOfSpeech();
                }
            }
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening()
    {
        return listener != null;
    }

    public void stopListening()
    {
        final RecognizerListener l = listener;
        listener = null;
        if (l != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    l.onEndOfSpeech();
                    l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "no speech recognised"));
                }
            });
        }
    }

    public void cancel()
    {
        listener = null;
    }

    public boolean destroy()
    {
        listener = null;
        return true;
    }
}
