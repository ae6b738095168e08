// Stand-in for the text decoding library (com.thirdparty.text.TextDecoder) that talent descriptions
// from the server pass through. The encoding is not known here and the stand-in server sends plain
// text, so decode returns its input unchanged.
package com.thirdparty.text;

public final class TextDecoder
{
    private TextDecoder()
    {
    }

    public static String decode(String text)
    {
        return text;
    }
}
