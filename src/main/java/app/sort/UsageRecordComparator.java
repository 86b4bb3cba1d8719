/*
 * Sorts UsageRecord rows by timeUsed in descending order.
 */
package app.sort;

import java.util.Comparator;

import pay.model.UsageRecord;

/**
 * Orders usage rows by time used, the longest first.
 */
public class UsageRecordComparator implements Comparator<UsageRecord> {

    @Override
    public int compare(UsageRecord a, UsageRecord b) {
        // The arguments are swapped for descending order; Long.compare avoids subtraction
        // overflow, e.g. 5000 against 2000 puts 5000 first.
        return Long.compare(b.timeUsed, a.timeUsed);
    }
}
