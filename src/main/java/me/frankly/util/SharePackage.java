/*
 * Holds a share target's name, its accepted and total counts, and a rank. compareTo sorts by the
 * ratio accepted/total in ascending order, treating a total of 0 as ratio 0, and breaks ties by
 * the smaller total first; for example, 1/2 sorts before 3/4, and 1/2 sorts before 2/4. equals
 * compares names only, and rank plays no part in the ordering.
 */
package me.frankly.util;

import android.util.Log;

public class SharePackage implements Comparable {
    public String name;
    public int accepted;
    public int total, rank;

    @Override
    public int compareTo(Object another) {
        return compareRatio((SharePackage) another);
    }

    public SharePackage(String name, int rank, int accepted, int total) {
        this.name = name;
        this.accepted = accepted;
        this.total = total;
        this.rank = rank;
    }

    public int compareRatio(SharePackage o) {
        float thisRatio = 0, anotherRatio = 0;
        if (total != 0) {
            thisRatio = ((float) accepted) / total;
        }
        if (o.total != 0) {
            anotherRatio = ((float) o.accepted) / o.total;
        }

        // Logs each comparison at error level.
        Log.e("share_package_compare_", "thisRatio " + thisRatio + " anotherRatio: " + anotherRatio + " diff " + (thisRatio - anotherRatio));

        if (anotherRatio > thisRatio) {
            return -1;
        } else if (anotherRatio < thisRatio) {
            return 1;
        } else {
            return total - o.total;
        }
    }

    @Override
    public boolean equals(Object packageName) {
        SharePackage sharePackage = (SharePackage) packageName;
        return name.equals(sharePackage.name);
    }

    @Override
    public String toString() {
        return name + "--" + accepted + "--" + total;
    }
}
