/*
 * Exposes three observable flags that tell the UI whether live set controls are enabled.
 */
package com.app.liveset.ui;

import androidx.databinding.ObservableBoolean;

/**
 * Доступность элементов управления живым сборником
 */
public interface ControlStates {

	ObservableBoolean micControl();

	ObservableBoolean speakerControl();

	ObservableBoolean recommendControl();
}
