/**
 * One port of an AlphaDisplay: type 0 is the data register, type 1 the instruction register.
 */
public class dRegister
{
	private int type;
	private AlphaDisplay display;

	public dRegister(String name, int port, int type, AlphaDisplay display)
	{
		this.type = type;
		this.display = display;
	}

	/* Data writes a character, an instruction goes to the controller */
	public void setValue(int v)
	{
		if (type == 0)
			display.setDataValue(v);
		else
			display.setValue(v);
	}

	/* Data reads the character at the address; the instruction register reads the address,
	 * with the busy flag (bit 7) always clear */
	public int getValue()
	{
		if (type == 0)
			return display.getDataValue();
		else
			return display.getAddress();
	}
}
