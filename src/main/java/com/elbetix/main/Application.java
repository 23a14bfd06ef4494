/*
 * Starts the program from the command line. It loads the configuration file given after -c, then
 * starts the background worker and opens the start screen.
 */
package com.elbetix.main;

import com.elbetix.common.Configs;
import com.elbetix.gui.Logo;
import com.elbetix.worker.Worker;

import java.io.IOException;

public class Application 
{
	private Logo logo = null;
	private Worker worker = null;

	private Application(String path)
	{
		try
		{
			Configs.setPath(path);
			// Loading happens in the constructor, before run creates Logo, whose field initializer
			// calls Configs.getInstance().
			Configs.getInstance(path);
		}catch(IOException e)
		{
			e.printStackTrace();
		}

	}
	public void run() {
		worker = new Worker();
		worker.start();
		logo = new Logo();
	}

	public static void main( String[] args )
	{
		// Only exactly two arguments with -c first are accepted; anything else prints the usage
		// text.
		if(args.length == 2 && "-c".equals(args[0])){
			Application app = new Application(args[1]);
			app.run();
		}else{
			String progName = System.getProperty("sun.java.command");
			System.out.println(  "Usage : " + progName +" [-c config] [-f path]\n" +
					             "Example : \n"+
					             "\tjava -jar "+progName+" -c /etc/ateam.conf\n"+
					             "\tjava -jar "+progName+" -f /etc/ateam.conf\n");
		}
	}
}
