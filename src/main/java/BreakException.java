/**
 * Checked exception for a breakpoint stop; toString shows the address in hex plus any symbol name
 * jsim.UserAddrLookup finds for it.
 */
class BreakException extends Exception {
  private long addr;  			// address of instr causing
  						// breakpoint exception 
  private String diag;

  BreakException(String d, long a) {
    addr = a;
    diag = d;
  }
  @Override
  public String toString() {
    String tag = jsim.UserAddrLookup(addr);
    if (!tag.equals("")) tag = " (" + tag + ")";
    return "*** " + diag + " at 0x"+
       Integer.toHexString((int)addr) + tag;
  }
}
