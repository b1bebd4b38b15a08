import java.io.BufferedReader;

public class Logger
{
	public static int num, port, mask;

	public static myLogger l;

	/**
	 * Every data line overwrites port and mask, so only the last one counts. Exactly one logger is
	 * built after reading stops at "%" or at the end of the file; a bad line builds none.
	 */
	public Logger(String dfn, BufferedReader dat)
	{
		String input = "";
		try 
		{
			// reading Logger file
			while (dat.ready()) 
			{
				input = dat.readLine();
				input = input.trim().replaceAll("\\s+", " ");
				if (input.equals("")) continue;
				if (input.substring(0,1).equals("#")) continue;
				if (input.substring(0,1).equals("%")) 
				{
					jsim.tmpline_devicefile = input;			// saving current device
					break;
				}

				// All seems well, process this line
				String[] tmp = input.split(" ");
				port = IO.read_integer(tmp[0]);
				mask = IO.read_integer(tmp[1]);
			}

		} catch (Exception e) 
		{
			System.out.println("problem reading file " + dfn);
			System.out.println(e);
			return;
		}

		l = new myLogger(port, mask);
		IO.addDevice(port, "Logger", l);
	}
}
