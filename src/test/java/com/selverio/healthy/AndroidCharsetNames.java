package com.selverio.healthy;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Android looks charsets up by loosely matched names (ICU ignores case and punctuation), so the ID
 * card parser's "UTF16-LE" is UTF-16LE on a phone; the JVM the tests run on knows only exact names.
 */
public class AndroidCharsetNames extends CharsetProvider {
    @Override
    public Iterator<Charset> charsets() {
        // No charsets are listed as available; this provider only answers lookups by name.
        return Collections.emptyIterator();
    }

    @Override
    public Charset charsetForName(String name) {
        // Any other name gets null, which leaves the lookup to the JVM's own charsets.
        return "UTF16-LE".equalsIgnoreCase(name) ? StandardCharsets.UTF_16LE : null;
    }
}
