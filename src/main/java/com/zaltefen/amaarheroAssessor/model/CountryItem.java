package com.zaltefen.amaarheroAssessor.model;

/**
 * The item type CalculatorActivity declares for its (unused) country list.
 */
public class CountryItem {
}
