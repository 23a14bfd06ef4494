/*
 * Builds a numeric spinner panel: a wide text field holding the step size, followed by an up
 * button and a down button. Each button press rereads the step from that field, moves nowValue by
 * it, and clamps the result to minValue or maxValue. It then writes the result into the separate
 * field passed in as txfRelationValue and calls the optional listener for that direction. The
 * relation field must be supplied, because initialize and both button handlers write to it without
 * a null check.
 */
package com.elbetix.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class JSSpinner extends JPanel {
	private double nowValue = 0;
	/**
	 * Until the constructor or setMaxMinValue replaces them, the limits default to the int range
	 * held as doubles.
	 */
	private double maxValue = Integer.MAX_VALUE;
	private double minValue = Integer.MIN_VALUE;
	private double step=0;

	private JButton btnUp = null;
	private JSNumberFiled txfValue = null;
	private JButton btnDown = null;
	private GridBagLayout gridBagLayout = null;
	private GridBagConstraints gbc = null;
	private JSNumberFiled txfRelationValue = null;
	private JSActionListener upActionListener = null;
	private JSActionListener downActionListener = null;
	private DecimalFormat df = new DecimalFormat("0.00");

	public JSSpinner(double nowValue, double minValue,double maxValue,double step,JSNumberFiled txfRelationValue) {
		this.nowValue = nowValue;
		this.minValue=minValue;
		this.maxValue = maxValue;
		this.step=step;
		this.txfRelationValue = txfRelationValue;
		initialize();
	}
	/**
	 * Builds a pattern of "0." followed by val zeros, so 3 gives "0.000".
	 */
	public void setDecimals(int val) {
		String valString="0.";
		for (int i=0;i<val;i++) {
			valString+="0";
		}
		df=new DecimalFormat(valString);
	}

	/**
	 * Only the bounds change; nowValue is not pulled back into the new range until the next button
	 * press clamps it.
	 */
	public void setMaxMinValue(double minValue, double maxValue) {
		this.minValue=minValue;   	
		this.maxValue = maxValue;

	}

	/**
	 * Stores the value without clamping; the relation field is updated only when asked and only
	 * when it exists.
	 */
	public void setNowValue(double nowValue,boolean uptRelationValue) {
		this.nowValue = nowValue;
		if(this.txfRelationValue != null && uptRelationValue) {
			this.txfRelationValue.setValue(nowValue);
		}
	}

	public void setUpJSActionListener(JSActionListener actionListener) {
		this.upActionListener = actionListener;
	}

	public void setDownJSActionListener(JSActionListener actionListener) {
		this.downActionListener = actionListener;
	}
	private void initialize()
	{

		gridBagLayout = new GridBagLayout();
		setLayout(gridBagLayout);
		// Most of any extra width goes to the text field in column 0.
		gridBagLayout.columnWeights = new double[]{0.8, 0.1, 0.1};

		Font font = new Font("Serif", Font.BOLD, 18);
		txfValue=new JSNumberFiled(step); 
		txfValue.setFont(font);
		txfValue.setHorizontalAlignment(JTextField.CENTER);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(txfValue,gbc);



		btnUp = new JButton("\u25B3");
		btnUp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
				step=txfValue.getValue();
				double tmp = nowValue+step;
				// Clamp at the top: with nowValue 9.5, step 1 and maxValue 10, the sum 10.5
				// exceeds the limit, so nowValue becomes 10.
				if(tmp<= maxValue) {
					nowValue = tmp ;
				}else {
					nowValue = maxValue;
				}

				txfRelationValue.setValue(nowValue);   			
				if(upActionListener != null)
					upActionListener.actionPerformed(e);
			}
		});
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 1;
		gbc.gridy = 0;
		add(btnUp,gbc);

		btnDown = new JButton("\u25BD");
		btnDown.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e){
				step=txfValue.getValue();
				double tmp = nowValue-step;
				if(tmp>= minValue) {
					nowValue = tmp ;
				}else {
					nowValue = minValue;
				}
				txfRelationValue.setValue(nowValue);
				if(downActionListener != null)
					downActionListener.actionPerformed(e);  			
			}
		});
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 2;
		gbc.gridy = 0;
		add(btnDown,gbc);	

		txfRelationValue.setValue(nowValue);
	}
}
