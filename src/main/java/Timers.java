import java.io.BufferedReader;

/**
 * Reads the "port int_type" lines of a %timer section and registers one myTimer per line. It has
 * no window.
 */
public class Timers
{
	public Timers(String dfn, BufferedReader dat)
	{
		String input;
		try
		{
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
				int port = IO.read_integer(tmp[0]);
				int int_type = IO.read_integer(tmp[1]);
				IO.addDevice(port, dfn, new myTimer(dfn, port, int_type));
			}
		} catch (Exception e)
		{
			System.out.println("problem reading file " + dfn);
			System.out.println(e);
		}
	}
}
