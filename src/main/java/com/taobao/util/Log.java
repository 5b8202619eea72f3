/*
 * Prints messages to standard output through static methods that all use one shared instance.
 * Messages below the current level are dropped; the default DEBUG lets every level print.
 */
package com.taobao.util;

public class Log {
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	
	private int level = 1;
	private static Log instance = new Log();
	private int enabled = 1;
	
	public static void setLevel(int level) {
		instance.level = level;
	}
	
	public static int getLevel() {
		return instance.level;
	}
	
	public static void debug(Object message) {
		instance.output(message, 1);
	}
	
	public static void info(Object message) {
		instance.output(message, 2);
	}
	
	public static void warn(Object message) {
		instance.output(message, 3);
	}
	
	public static void error(Object message) {
		instance.output(message, 4);
	}
	
	public static void p( Object message, int level ) {
		instance.output(message, level);
	}
	
	/**
	 * A null message prints "null" before the enabled and level checks, so filtering never hides
	 * it; a Throwable prints its stack trace.
	 */
	protected void output( Object message, int level ) {
		if( null == message ) {
			System.out.println("null");
			return;
		}
		if( 0 == enabled ) {
			return;
		}
		if( this.level > level ) {
			return;
		}
		if( message instanceof Throwable ) {
			((Throwable)message).printStackTrace();
		} else {
			System.out.println( message.toString() );
		}
	}
}
