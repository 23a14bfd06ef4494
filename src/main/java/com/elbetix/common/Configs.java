/*
 * Holds the application's settings as three groups of public fields that share one static props
 * object. getInstance builds a single instance lazily. Its constructor creates props from path,
 * runs each group's reload to fill the fields, and logs every value. Keys are the group name, a
 * dot and the field name. Callers edit the public fields and then call store, which runs every
 * group's sync to copy the fields into props before writing to path.
 */
package com.elbetix.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Configs {
	/**
	 * Shared by every group through the static helpers below. The constructor creates it before
	 * any group is built.
	 */
	private static Properties props = null;
	/**
	 * Read once by the constructor when props is created, and again on every store when the output
	 * stream is opened.
	 */
	private static String path = "config.properties";
	private static Configs instance = null;
	private OutputStream out = null;
	@SuppressWarnings("unused")
	private InputStream in;
	/**
	 * An instance field initializer runs before the constructor body, so the log is ready when the
	 * groups' reload methods, called from the constructor, log through it.
	 */
	private Log log = new Log(this.getClass());

	/**
	 * Affects which path the constructor reads only if called before the first getInstance. After
	 * that it changes only where later store calls write.
	 */
	public static void setPath( String _path ) {
		path = _path;
	}

	public static String getPath() {
		return path;
	}
	/**
	 * Builds the dotted key. For example, group "Worker" and key "comPort" give "Worker.comPort".
	 */
	private static void setProperty( String group, String key, String value ) {
		String _key = group + "." + key;
		props.setProperty( _key, value );
	}
	/**
	 * Uses the same dotted key as setProperty and hands defaultProperty on to props unchanged.
	 */
	private static String getProperty( String group, String key, String defaultProperty ) {
		String _key = group + "." + key;
		return props.getProperty( _key, defaultProperty );
	}
	/**
	 * Each group's fields are copied back into props before writing, so edits made to public
	 * fields reach the file only through here.
	 */
	public synchronized void store() throws IOException {
		version.sync();
		worker.sync();
		c3vModel.sync();
		// Opened fresh on each call and reads path at that moment, so a setPath between two stores
		// sends the second write elsewhere.
		out = new FileOutputStream( path );
		props.store( out, "" );
		out.close();
	}
	/**
	 * Unlike the other groups, reload sets fixed values instead of reading props. Unless a caller
	 * changes the fields, each store writes "1.0" and "Beta" for this group over whatever the file
	 * held.
	 */
	public class Version {
		private String group = "Version";
		public String software;
		public String softwareDescription;

		public void reload() {
			log.info( "[" + group + "]" );

			software = "1.0";
			log.info( "software=" + software );
			softwareDescription = "Beta";
			log.info( "softwareDescription=" + softwareDescription );
			log.info( "" );
		}

		public void sync() {
			setProperty( group, "software", software );
			setProperty( group, "softwareDescription", softwareDescription );
		}
	}
	/**
	 * The group name is "Model", not the class name, so keys look like "Model.dev2010VcomMax". It
	 * holds Vcom and Icom limits for three device models plus a temperature range.
	 */
	public class C3vModel {
		private String group = "Model";
		public double dev2010VcomMin;
		public double dev2010VcomMax;
		public double dev2010IcomMin;
		public double dev2010IcomMax;
		public double dev4005VcomMin;
		public double dev4005VcomMax;
		public double dev4005IcomMin;
		public double dev4005IcomMax;
		public double dev6003VcomMin;
		public double dev6003VcomMax;
		public double dev6003IcomMin;
		public double dev6003IcomMax;
		public double devTemperatureMax;
		public double devTemperatureMin;

		public void reload() {
			log.info( "[" + group + "]" );

			// A stored value that is not a number makes Double.valueOf throw
			// NumberFormatException. That is not an IOException, so it passes straight through
			// both getInstance methods.
			dev2010VcomMin = Double.valueOf( getProperty( group, "dev2010VcomMin", "0" ) );
			log.info( "dev2010VcomMin=" + dev2010VcomMin );
			dev2010VcomMax = Double.valueOf( getProperty( group, "dev2010VcomMax", "20" ) );
			log.info( "dev2010VcomMax=" + dev2010VcomMax );
			dev2010IcomMin = Double.valueOf( getProperty( group, "dev2010IcomMin", "0" ) );
			log.info( "dev2010IcomMin=" + dev2010IcomMin );
			dev2010IcomMax = Double.valueOf( getProperty( group, "dev2010IcomMax", "9.99" ) );
			log.info( "dev2010IcomMax=" + dev2010IcomMax );
			dev4005VcomMin = Double.valueOf( getProperty( group, "dev4005VcomMin", "0" ) );
			log.info( "dev4005VcomMin=" + dev4005VcomMin );
			dev4005VcomMax = Double.valueOf( getProperty( group, "dev4005VcomMax", "40" ) );
			log.info( "dev4005VcomMax=" + dev4005VcomMax );
			dev4005IcomMin = Double.valueOf( getProperty( group, "dev4005IcomMin", "0" ) );
			log.info( "dev4005IcomMin=" + dev4005IcomMin );
			dev4005IcomMax = Double.valueOf( getProperty( group, "dev4005IcomMax", "5" ) );
			log.info( "dev4005IcomMax=" + dev4005IcomMax );
			dev6003VcomMin = Double.valueOf( getProperty( group, "dev6003VcomMin", "0" ) );
			log.info( "dev6003VcomMin=" + dev6003VcomMin );
			dev6003VcomMax = Double.valueOf( getProperty( group, "dev6003VcomMax", "60" ) );
			log.info( "dev6003VcomMax=" + dev6003VcomMax );
			dev6003IcomMin = Double.valueOf( getProperty( group, "dev6003IcomMin", "0" ) );
			log.info( "dev6003IcomMin=" + dev6003IcomMin );
			dev6003IcomMax = Double.valueOf( getProperty( group, "dev6003IcomMax", "3.5" ) );
			log.info( "dev6003IcomMax=" + dev6003IcomMax );
			devTemperatureMin = Double.valueOf( getProperty( group, "devTemperatureMin", "0" ) );
			log.info( "devTemperatureMin=" + devTemperatureMin );
			devTemperatureMax = Double.valueOf( getProperty( group, "devTemperatureMax", "100" ) );
			log.info( "devTemperatureMax=" + devTemperatureMax );
			log.info( "" );
		}

		/**
		 * String.valueOf on a double always adds a decimal part. A default read as "20" is written
		 * back as "20.0", so after the first store the file shows every limit in that form.
		 */
		public void sync() {
			setProperty( group, "dev2010VcomMin", String.valueOf( dev2010VcomMin ) );
			setProperty( group, "dev2010VcomMax", String.valueOf( dev2010VcomMax ) );
			setProperty( group, "dev2010IcomMin", String.valueOf( dev2010IcomMin ) );
			setProperty( group, "dev2010IcomMax", String.valueOf( dev2010IcomMax ) );
			setProperty( group, "dev4005VcomMin", String.valueOf( dev4005VcomMin ) );
			setProperty( group, "dev4005VcomMax", String.valueOf( dev4005VcomMax ) );
			setProperty( group, "dev4005IcomMin", String.valueOf( dev4005IcomMin ) );
			setProperty( group, "dev4005IcomMax", String.valueOf( dev4005IcomMax ) );
			setProperty( group, "dev6003VcomMin", String.valueOf( dev6003VcomMin ) );
			setProperty( group, "dev6003VcomMax", String.valueOf( dev6003VcomMax ) );
			setProperty( group, "dev6003IcomMin", String.valueOf( dev6003IcomMin ) );
			setProperty( group, "dev6003IcomMax", String.valueOf( dev6003IcomMax ) );
			setProperty( group, "devTemperatureMin", String.valueOf( devTemperatureMin ) );
			setProperty( group, "devTemperatureMax", String.valueOf( devTemperatureMax ) );
		}
	}
	/**
	 * Serial link settings plus the two integers the worker reads, under keys such as
	 * "Worker.interval".
	 */
	public class Worker {
		private String group = "Worker";
		public String comType;
		public String comPort;
		public int interval;
		public int maxDevices;

		public void reload() {
			log.info( "[" + group + "]" );

			comType = getProperty( group, "comType", "RS232" );
			log.info( "comType=" + comType );
			comPort = getProperty( group, "comPort", "UNKNOWN" );
			log.info( "comPort=" + comPort );
			// Integer.valueOf accepts only whole numbers. A stored "1.5" throws
			// NumberFormatException here rather than being rounded.
			interval = Integer.valueOf( getProperty( group, "interval", "1" ) );
			log.info( "interval=" + interval );
			maxDevices = Integer.valueOf( getProperty( group, "maxDevices", "5" ) );
			log.info( "maxDevices=" + maxDevices );
			log.info( "" );
		}

		public void sync() {
			setProperty( group, "comType", comType );
			setProperty( group, "comPort", comPort );
			setProperty( group, "interval", String.valueOf( interval ) );
			setProperty( group, "maxDevices", String.valueOf( maxDevices ) );
		}
	}

	public Version version;
	public C3vModel c3vModel;
	public Worker worker;
	/**
	 * Order matters: props must exist before any reload, and store must come after every group is
	 * built because store syncs them all. The trailing store writes the defaults back, so a
	 * first run creates a complete file.
	 */
	private Configs() throws IOException {
		props = new Properties( path );
		version = new Version();
		version.reload();
		worker = new Worker();
		worker.reload();
		c3vModel = new C3vModel();
		c3vModel.reload();
		store();
	}

	/**
	 * Unlike the no-argument form, an IOException from the first build reaches the caller instead
	 * of being printed.
	 */
	public static synchronized Configs getInstance( String path ) throws IOException {
		if ( instance == null ) {
			instance = new Configs();
		}
		return instance;
	}

	public static synchronized Configs getInstance() {
		if ( instance == null ) {
			// If construction fails, the trace is printed and null is returned. The instance stays
			// null, so the next call tries to build it again.
			try {
				instance = new Configs();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
		}
		return instance;
	}
}
