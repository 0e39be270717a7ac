/*
 * Gives callers the Fidelity instance bound to the application, with no context of their own.
 */
package com.dorderex.phoenix.book.pub.global;

import com.dorderex.phoenix.book.pub.PubApplication;
import com.dorderex.phoenix.book.pub.common.fidelity.Fidelity;

public class FidelityApp {
    public static Fidelity getInstance() {
        return Fidelity.getInstance(PubApplication.getApp());
    }
}
