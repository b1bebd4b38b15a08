/**
 * Dummy port: keeps the last value written and requests interrupt int_type on each write.
 */
public class myDummy
{
	private int value;
	private int int_type;

	public myDummy(int port, int int_type)
	{
		this.int_type = int_type;
	}

	public void setValue(int v)
	{
		value = v;
		// queued at most once while it is still pending, as Buttons does
		if (int_type != 0 && !IO.interruptQueue.contains(int_type))
			IO.interruptQueue.offer(int_type);
	}

	public int getValue()
	{
		return value;
	}
}
