// Stand-in for ExoPlayer r1's MediaPresentationDescriptionParser (obfuscated
// com.google.android.a.c.a.e_2), which can't be had. It reads what the MediaPlayer-backed player can
// play: Period, AdaptationSet (type from mimeType or contentType), Representation (id, bandwidth,
// width, height, mimeType) and BaseURL at any level, resolved against the manifest's address; segment
// templates and lists are not read.
package com.google.android.a.c.a;

import android.net.Uri;
import android.util.Xml;

import com.google.android.a.b.q;
import com.google.android.a.h.g.Parser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Builds periods, adaptation sets and representations in one pass over the manifest XML, keeping a
 * stack of base addresses in which each element pushes its parent's base, a BaseURL replaces the
 * top, and a Representation's end tag takes the top as its media address. Sets with no mimeType or
 * contentType take the type of their first representation. Unlike the library's parser, it keeps
 * no duration, presentation type or segment index.
 */
public class e_2 implements Parser<d_2> {

    @Override
    public d_2 a(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            List<g> periods = new ArrayList<>();
            List<a_2> adaptationSets = null;
            List<i> representations = null;
            int setType = -1;
            String setMime = null;
            String id = null;
            String mime = null;
            int bandwidth = 0;
            int width = -1;
            int height = -1;
            Deque<String> bases = new ArrayDeque<>();
            bases.push(connectionUrl);
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if ("BaseURL".equals(name)) {
                        String base = bases.pop();
                        bases.push(URI.create(base).resolve(xml.nextText().trim()).toString());
                        continue;
                    }
                    bases.push(bases.peek());
                    if ("Period".equals(name)) {
                        adaptationSets = new ArrayList<>();
                        periods.add(new g(adaptationSets));
                    } else if ("AdaptationSet".equals(name) && adaptationSets != null) {
                        setMime = xml.getAttributeValue(null, "mimeType");
                        setType = typeOf(setMime != null ? setMime : xml.getAttributeValue(null, "contentType"));
                        representations = new ArrayList<>();
                        adaptationSets.add(new a_2(setType, representations));
                    } else if ("Representation".equals(name) && representations != null) {
                        id = xml.getAttributeValue(null, "id");
                        mime = xml.getAttributeValue(null, "mimeType");
                        if (mime == null) {
                            mime = setMime;
                        }
                        bandwidth = intAttribute(xml, "bandwidth", 0);
                        width = intAttribute(xml, "width", -1);
                        height = intAttribute(xml, "height", -1);
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    String base = bases.pop();
                    if ("Representation".equals(xml.getName()) && representations != null) {
                        representations.add(new i(new q(id, mime, bandwidth, width, height), Uri.parse(base)));
                    }
                }
            }
            fixTypes(periods);
            return new d_2(periods);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    private static void fixTypes(List<g> periods) {
        for (g period : periods) {
            for (int n = 0; n < period.c.size(); n++) {
                a_2 set = period.c.get(n);
                if (set.b == -1 && !set.c.isEmpty()) {
                    period.c.set(n, new a_2(typeOf(set.c.get(0).c.b), set.c));
                }
            }
        }
    }

    private static int typeOf(String mimeOrContentType) {
        if (mimeOrContentType == null) {
            return -1;
        } else if (mimeOrContentType.startsWith("video")) {
            return 0;
        } else if (mimeOrContentType.startsWith("audio")) {
            return 1;
        } else if (mimeOrContentType.startsWith("text") || mimeOrContentType.startsWith("application")) {
            return 2;
        }
        return -1;
    }

    private static int intAttribute(XmlPullParser xml, String name, int defaultValue) {
        String value = xml.getAttributeValue(null, name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }
}
