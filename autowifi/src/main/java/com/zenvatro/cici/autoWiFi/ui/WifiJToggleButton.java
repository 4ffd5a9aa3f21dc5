package com.zenvatro.cici.autoWiFi.ui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Borderless-margin tool button with a black line border.
 */
public class WifiJToggleButton extends JButton {

	private static final long serialVersionUID = -6956118431654492522L;

	// control button margin
	final Insets insets = new Insets(0, 0, 0, 0);

	/**
	 * Zero margins keep the 16x16 icons tight, and the black line border replaces the
	 * look-and-feel border.
	 */
	public WifiJToggleButton() {
		setMargin(insets);
		setBorder(BorderFactory.createLineBorder(Color.BLACK));
	}

}
