// Stand-in for ExoPlayer r1's DashChunkSource (obfuscated com.google.android.a.c.a_2), which can't be
// had: from the first period it takes the representations of the adaptation sets its track selector
// picks, lets the format evaluator choose one (highest bitrate first) and plays that representation's
// media from start to end.
package com.google.android.a.c;

import android.net.Uri;

import com.google.android.a.b.q;
import com.google.android.a.b.s;
import com.google.android.a.b.u;
import com.google.android.a.b.y;
import com.google.android.a.c.a.d_2;
import com.google.android.a.c.a.i;
import com.google.android.a.g.p;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class a_2 {

    private final p dataSource;
    private Uri uri;

    public a_2(d_2 manifest, k trackSelector, p dataSource, s formatEvaluator) {
        this.dataSource = dataSource;
        List<i> representations = new ArrayList<>();
        if (manifest.getPeriodCount() > 0) {
            for (com.google.android.a.c.a.a_2 adaptationSet : manifest.a(0).c) {
                if (adaptationSet.b == trackSelector.adaptationSetType) {
                    representations.addAll(adaptationSet.c);
                }
            }
        }
        if (representations.isEmpty()) {
            return;
        }
        Collections.sort(representations, new Comparator<i>() {
            @Override
            public int compare(i first, i second) {
                return second.c.c - first.c.c;
            }
        });
        q[] formats = new q[representations.size()];
        for (int n = 0; n < formats.length; n++) {
            formats[n] = representations.get(n).c;
        }
        u evaluation = new u();
        formatEvaluator.a(Collections.<y>emptyList(), 0, formats, evaluation);
        for (i representation : representations) {
            if (representation.c == evaluation.c) {
                uri = representation.uri;
            }
        }
    }

    public Uri getUri() {
        return uri;
    }

    public p getDataSource() {
        return dataSource;
    }
}
