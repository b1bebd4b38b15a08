import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Static registry of ports, devices, pending interrupts and the SVC call numbers shared by the
 * whole simulator.
 */
public class IO
{
	// maps an instruction address to a command
	public static HashMap<Long, String> mapCmd = new HashMap<Long, String>();

	// maps a port number to a slot in the array of devices
	private static HashMap<Integer, Integer> mapPort = new HashMap<Integer, Integer>();

	// implements a queue for active interrupt requests
	public static Queue<Integer> interruptQueue = new LinkedList<Integer>();

	// creates an array with up to 30 devices
	public static Device Devices[] = new Device[30];

	private static int numDevices = 0; // number of attached devices

	enum deviceType
	{
		DISPLAY, TBUTTON, JBUTTON, LEDS, MIXEDLEDS, TIMER, KEYBOARD, SLIDER, SYSTICK, ALPHADISPLAY, LOGGER, DUMMY
	}

	public static final byte SYSREAD = 0x03; // system call 3 (read) [R0=0]

	public static final byte SYSWRITE = 0x04; // system call 4 (write) [R0=1 -stdout, R0=2 -stderr]

	public static final byte SYSEXIT = 0x01; // system call 1 (exit)

	//functions below are not system calls, they act as system calls. 
	public static final byte SYSPRINTF = 0x21; // system call 21 (prints on screen a string)

	public static final byte SYSSCANF = 0x21; // system call 21 (reads a string)

	public static final byte SYSPUTC = 0x22; // system call 22 (prints on screen a char)

	/**
	 * Parses "0x"-prefixed text as hex and anything else as decimal, so "0x1F" gives 31 and "31"
	 * gives 31. Only a lowercase "0x" is recognised, and text longer than two characters is needed
	 * for the hex branch. Hex is an unsigned 32-bit value, so "0xf0000000" gives the int with those
	 * bits (-268435456), as port lookup uses the low 32 bits. Bad input throws
	 * NumberFormatException.
	 */
	public static int read_integer(String s)
	{
		int v;
		if (s.length() > 2 && s.substring(0, 2).equals("0x"))
			v = (int) Long.parseLong(s.substring(2, s.length()), 16);
		else
			v = Integer.parseInt(s);
		return v;
	}

	// tells whether a device has this port; only the low 32 bits count
	public static boolean isPort(long n)
	{
		return mapPort.containsKey((int) n);
	}

	// adds a button-like device
	public static void addDevice(int port, String name, deviceType type, myButton button)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, type, button);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a slider-like device
	public static void addDevice(int port, String name, mySlider slider)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, slider);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a timer-like device
	public static void addDevice(int port, String name, myTimer timer)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, timer);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a keyboard-like device
	public static void addDevice(int port, String name, kRegister register)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, register);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a LED-like device
	public static void addDevice(int port, String name, Leds leds)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, leds);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a LED-like device
	public static void addDevice(int port, String name, MixedLeds leds)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, leds);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a 7-segment display-like device
	public static void addDevice(int port, String name, SegDisp disp)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, disp);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a systick-like device
	public static void addDevice(int port, String name, SysTickRegister register)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, register);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a dregister-like device
	public static void addDevice(int port, String name, dRegister register)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, register);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a logger-like device
	public static void addDevice(int port, String name, myLogger logger)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, logger);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	// adds a dummy-like device
	public static void addDevice(int port, String name, myDummy dummy)
	{
		if (mapPort.containsKey(port))
			System.err.printf("Port number %08x already in use, device %s not installed\n", port, name);
		else
		{
			mapPort.put(port, numDevices);
			Devices[numDevices++] = new Device(name, dummy);
			if (!mapPort.containsKey(port))
				System.err.printf("Port number %08x problem, device %s not installed\n", port, name);
		}
	}

	/**
	 * Handles an SVC. Number 0x55 selects a simulator service chosen by R7. Any other number
	 * enters the supervisor exception at vector 0x08.
	 */
	public static void svc(int i) throws BreakException, IOException
	{
		int a; byte c;
		if (i == 0x55)
			switch (Arm.Registers[7].getValue())
			{
				case SYSPRINTF:																               
	   				int a2 = Arm.Registers[1].getValue();	// first parameter
					int a3 = Arm.Registers[2].getValue();	// second parameter
					int a4 = Arm.Registers[3].getValue();	// third parameter

					// read the text
					a = Arm.Registers[0].getValue();
					
					// Bytes are read up to the zero terminator, which is not part of the text.
					String string = "";
					c = Memory.readbyte(a++);
					while (c != 0x00)
					{
						string += (char) c;
						c = Memory.readbyte(a++);
					}
					// R1 to R3 are passed to Java's String.format, so the guest string must use
					// Java format specifiers. More than three specifiers throw
					// MissingFormatArgumentException.
					jsim.Console.write_str_to_console(String.format(string, a2, a3, a4));
					Arm.Registers[0].setValue(0);
					break;
				case SYSPUTC:
	   				a = Arm.Registers[1].getValue(); // first parameter
					jsim.Console.write_to_console((byte)a);
					break;
				// R1 is the buffer address and R2 the byte count. R0 returns the count written, or
				// -1 for any descriptor other than 1 or 2. A count of zero or less writes nothing.
				case SYSWRITE: // r0=1 - stdout, r0=2 - stderr
					if (Arm.Registers[0].getValue() == 1 || Arm.Registers[0].getValue() == 2)
					{
						a = Arm.Registers[1].getValue();
						int length = Arm.Registers[2].getValue();
						for (int j=0; j<length; j++)
						{                    
						   c = Memory.readbyte(a);
						   jsim.Console.write_to_console(Memory.readbyte(a++));
						}
						Arm.Registers[0].setValue(length);
					}
					else
					{
						Arm.Registers[0].setValue(-1);
					}
					break;
				// At most R2 characters of one console line are copied to R1, each cut to its low
				// byte, with no terminator. R0 returns the number copied. When R0 is not 0, every
				// register is left as it was.
				case SYSREAD: // r0=0 -stdin
					if (Arm.Registers[0].getValue() == 0)
					{
						a = Arm.Registers[1].getValue();
						int length = Arm.Registers[2].getValue();
						String input = jsim.Console.read_from_console();
						if (length > input.length())
						{
							length = input.length();
						}
						for (int j=0; j < length; j++)
						{
							Memory.writebyte(a++, (byte) input.charAt(j));
						}
						Arm.Registers[0].setValue(length);
					}
					break;
				case SYSEXIT:
					// ip is moved past the 4-byte SVC before throwing, so a resumed run continues
					// after it. The exception still reports the SVC's own address.
					Arm.ip += 4;
					throw new BreakException("EXIT ", Arm.ip - 4);
				default:
					Arm.ip += 4;
					throw new BreakException("SVC 0x55", Arm.ip - 4);
			}
		else
		{
			// 0x02 << 2 gives vector address 0x08.
			int vec = 0x02;					// exception vector address
			// get the cpsr value
			int tmp = Arm.cpsr.getValue();

			// update R15 with the exception vector address
			Arm.ip = vec << 2;

			// save the old value of r15 as the return address
			int npc = Arm.Registers[15].getValue();

			// The CPSR in tmp and the return address are both read before the mode change, so SPSR
			// and R14 receive the caller's values.
			Arm.setProcessorMode("supervisor");

			// jump to the vector and store the return address in r14 (link register)
			Arm.Registers[15].setValue(vec << 2);
			Arm.Registers[14].setValue(npc);

			// update cpsr (modified)
			Arm.cpsr.setSpsrValue(tmp);
			// After the caller's CPSR is saved in SPSR, the Arm.IF mask bit is set in CPSR;
			// dosetValue takes the whole word, as setValue would keep only the top four flags.
			tmp = (int) (Arm.cpsr.getValue() | Arm.IF.mask);
			Arm.cpsr.dosetValue(tmp);
		}
	}

	/**
	 * In replay, the line comes from the journal and is echoed so the output matches an
	 * interactive run. Otherwise up to 200 bytes are taken from stdin, and trim strips the zero
	 * padding left in the buffer. When journaling is on, the line is written with a "%" prefix.
	 */
	public static String getInputString() throws IOException
	{
		String s = "";
		byte[] b= new byte[200];
		// read a string from the corresponding source
		if (jsim.inJournalFile)
			s = jsim.journal_datareader.readLine();
		else
		{
			System.in.read(b, 0, 200);
			s = new String(b).trim();
		}
		
		if (jsim.inJournalFile)
			System.out.println(s);
		// is there anything to be written to the journal file?
		if (jsim.journal_on)
			jsim.journal_writer.write("%" + s + "\n");
		return s;
	}

	/**
	 * Records one console character in the journal when journaling is on.
	 */
	public static void cjournal(byte c) /* change on console */
	{
		if (jsim.journal_on)
			jsim.journal_writer.write((char) c);
	}

	/**
	 * Port lookup uses only the low 32 bits of n. An unmapped port stops the run at the current
	 * ip.
	 */
	public static byte inb(long n) throws IOException, BreakException
	{
		if (!mapPort.containsKey((int) n))
			throw new BreakException("Non-existent IO at instruction", Arm.ip);
		else
		{
			int index = mapPort.get((int) n);
			// The device value is cut to its low 8 bits.
			return (byte) Devices[index].getValue();
		}
	}

	public static long inw(long n) throws IOException, BreakException
	{
		if (!mapPort.containsKey((int) n))
			throw new BreakException("Non-existent IO at instruction", Arm.ip);
		else
		{
			int index = mapPort.get((int) n);
			// The int device value is sign-extended to long.
			return Devices[index].getValue();
		}
	}

	public static void outb(long n, byte v) throws IOException, BreakException
	{
		if (!mapPort.containsKey((int) n))
			throw new BreakException("Non-existent IO at instruction", Arm.ip);
		else
		{
			int index = mapPort.get((int) n);
			// Masking makes the byte unsigned, so (byte)0x80 is stored as 128, not -128.
			Devices[index].setValue(v & 0x0ff);
		}
	}

	public static void outw(long n, int v) throws IOException, BreakException
	{
		if (!mapPort.containsKey((int) n))
			throw new BreakException("Non-existent IO at instruction", Arm.ip);
		else
		{
			int index = mapPort.get((int) n);
			Devices[index].setValue(v);
		}
	}
}
