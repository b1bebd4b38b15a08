// Named by Device and IO only: nothing creates a SysTickRegister or calls a member of it.
public class SysTickRegister
{
}
