/*
 * Wraps a double scale factor and applies it to values.
 */
package com.ibm.form.webform.translator.printing;

public class Fraction
{
	private double x;
	public Fraction(int n ) {x = n;}
	public Fraction( double n, double d ) {x = n/d; }
	/**
	 * Truncates toward zero: new Fraction(1, 3).multiply(10) gives 3, where multiplyPrecis(10)
	 * gives about 3.333.
	 */
	public int multiply( int val ) { return ( int ) ( val * x ); }
	public double multiplyPrecis( int val ) { return  val * x ; }
	public int multiply( double val ) { return ( int ) ( val * x ); }
	public boolean isLessThan( Fraction rhs ) { return x < rhs.x; }
	public void setFraction( double x ) { this.x = x; }
	public double getFraction() { return x; }
}
