package com.elbetix.gui;

import static com.elbetix.TestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * Checks that JSSpinner's up and down buttons move its value field by the step held in its own
 * field, clamp at the bounds and fire a listener on each click.
 */
class JSSpinnerTest {
	@Test
	void upAndDownMoveByTheStepInItsFieldAndStopAtTheBounds() {
		// Numbers are shown with a dot, as they are read, under a comma-decimal locale too.
		Locale.setDefault(Locale.GERMANY);
		JSNumberFiled value = new JSNumberFiled(0);
		JSSpinner spinner = new JSSpinner(1.0, 0.0, 2.0, 0.75, value);
		AtomicInteger sent = new AtomicInteger();
		spinner.setUpJSActionListener(e -> sent.incrementAndGet());
		spinner.setDownJSActionListener(e -> sent.incrementAndGet());
		assertEquals("1.00", value.getText());

		click(button(spinner, "\u25B3"));
		assertEquals("1.75", value.getText());
		click(button(spinner, "\u25B3"));
		// 1.75 + 0.75 = 2.5, which is clamped to the maximum, 2.00.
		assertEquals("2.00", value.getText());

		// The first number field inside the spinner is its step: with 1.5, 2.00 - 1.5 = 0.50, then
		// 0.50 - 1.5 clamps to 0.00.
		find(spinner, JSNumberFiled.class, f -> true).setText("1.5");
		click(button(spinner, "\u25BD"));
		assertEquals("0.50", value.getText());
		click(button(spinner, "\u25BD"));
		assertEquals("0.00", value.getText());
		// Clamped clicks count too: two up and two down.
		assertEquals(4, sent.get());
	}
}
