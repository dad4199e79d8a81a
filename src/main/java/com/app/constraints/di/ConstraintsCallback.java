/*
 * Lets a component receive a RejectDialog through its single bind method.
 */
package com.app.constraints.di;

import com.app.constraints.reject.RejectDialog;

public interface ConstraintsCallback {
    void bind(RejectDialog view);
}
