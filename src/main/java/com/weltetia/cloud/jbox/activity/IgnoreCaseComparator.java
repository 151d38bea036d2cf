/*
 * Orders strings alphabetically with case ignored; compare casts both arguments to String, so it
 * works only on collections of strings.
 */
package com.weltetia.cloud.jbox.activity;

import java.util.Comparator;

public class IgnoreCaseComparator implements Comparator
{
    public IgnoreCaseComparator(final UploadFromAllActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public int compare(final Object fileA, final Object fileB)
    {
        return this.compareNames((String)fileA, (String)fileB);
    }

    public int compareNames(final String fileA, final String fileB)
    {
        // Names that differ only in case, such as a.txt and A.TXT, compare as 0.
        return fileA.compareToIgnoreCase(fileB);
    }

    final UploadFromAllActivity activity;
}
