/**
 * Pairs a flag's name with its bit mask.
 */
class Flag {
  public String name;
  public long mask;
  Flag(String n,int m) {
    name=n; mask=m;
  }
}
