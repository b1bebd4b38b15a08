/**
 * One port of the Keyboard: offset 0 is the data register, offset 1 the state register. The
 * name, port and int_type are kept by Keyboard itself.
 */
public class kRegister
{
	private int offset;
	private Keyboard keyboard;

	public kRegister(String name, int port, int int_type, int offset, Keyboard keyboard)
	{
		this.offset = offset;
		this.keyboard = keyboard;
	}

	public int getValue()
	{
		return keyboard.getValue(offset);
	}
}
