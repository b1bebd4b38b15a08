/**
 * Logger port: each write prints one line with the port, the value masked and the clock cycle.
 */
public class myLogger
{
	private int port, mask;

	public myLogger(int port, int mask)
	{
		this.port = port;
		this.mask = mask;
	}

	public void setValue(int v)
	{
		System.out.printf("logger %08x: %08x at clock %d\n", port, v & mask, Arm.clock);
	}
}
