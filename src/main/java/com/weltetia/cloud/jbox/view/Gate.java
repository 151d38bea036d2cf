/*
 * Interface pairing a boolean check, canProceed, with an action, proceed.
 */
package com.weltetia.cloud.jbox.view;

public interface Gate {
    boolean canProceed();

    void proceed();
}
