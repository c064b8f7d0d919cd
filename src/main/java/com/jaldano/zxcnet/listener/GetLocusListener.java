/*
 * Callback that hands a loaded LocusHistory back to its caller.
 */
package com.jaldano.zxcnet.listener;

import com.jaldano.zxcnet.beabs.LocusHistory;

public interface GetLocusListener {
    public void getLocusHistory(LocusHistory locusHistory);
}
