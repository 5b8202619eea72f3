/*
 * Converts between weight, height and BMI as weight divided by height squared. It also maps a BMI
 * to a localized category name using the ascending threshold constants. The month and year charts
 * use these to place and label their BMI lines.
 */
package net.cachapa.weightwatch;

import net.cachapa.weightwatch.util.L;

public class Bmi {

	public static final double
			STARVATION = 0, 
			SEVERELY_UNDERWEIGHT = 16,
			UNDERWEIGHT = 17,
			NORMAL = 18.5,
			OVERWEIGHT = 25,
			OBESE_I = 30,
			OBESE_II = 35,
			OBESE_III = 40;
			
	public static double calculateBMI(double weight, double height) {
		return weight / (height * height);
	}
	
	public static double getWeight(double bmi, double height) {
		return bmi * height * height;
	}
	
	public static String getLevelName(double bmi) {
		if (bmi < SEVERELY_UNDERWEIGHT)
			return L.l("Starvation");
		else if (bmi < UNDERWEIGHT)
			return L.l("Severely underweight");
		else if (bmi < NORMAL)
			return L.l("Underweight");
		else if (bmi < OVERWEIGHT)
			return L.l("Normal");
		else if (bmi < OBESE_I)
			return L.l("Overweight");
		else if (bmi < OBESE_II)
			return L.l("Obese class I");
		else if (bmi < OBESE_III)
			return L.l("Obese class II");
		else
			return L.l("Obese class III");
	}

	public static double getAverageWeight(double userHeight) {
		// Midpoint of the normal band, 18.5 + 6.5 / 2 = 21.75; for a height of 1.8 this gives
		// 21.75 * 3.24 = 70.47.
		double avgBmi = NORMAL + ((OVERWEIGHT - NORMAL) / 2);
		return Bmi.getWeight(avgBmi, userHeight);
	}
}
