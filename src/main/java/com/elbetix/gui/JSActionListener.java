/*
 * Marker interface that adds nothing to ActionListener.
 */
package com.elbetix.gui;

import java.awt.event.ActionListener;

public interface JSActionListener extends ActionListener {
}
