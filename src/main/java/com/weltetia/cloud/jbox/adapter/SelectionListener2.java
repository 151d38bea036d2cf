/*
 * Callback given the whole selection list each time it changes.
 */
package com.weltetia.cloud.jbox.adapter;

import java.util.ArrayList;

public abstract interface SelectionListener2
{
    public abstract void onSelectionChanged(ArrayList paramArrayList);
}
