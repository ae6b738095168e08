// Stand-in for the content codec library (com.content.codec.ContentDecoder) that comment texts from
// the server pass through. The encoding is not known here and the stand-in server sends plain
// text, so decode returns its input unchanged.
package com.content.codec;

public final class ContentDecoder
{
    private ContentDecoder()
    {
    }

    public static String decode(String content)
    {
        return content;
    }
}
